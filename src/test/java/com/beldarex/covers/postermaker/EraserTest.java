/*
 * Drives the Personal sticker flow. A picked file travels from the editor's picker result to
 * StickerEraseActivity, where strokes erase and restore pixels on the StickerView. The save dialog
 * then returns the cut-out to the editor as a new layer. Stroke positions are worked out from the
 * bitmap's centred place in the view plus the view's offset, and the checks read alpha straight
 * from the final bitmap.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.activity.StickerEraseActivity;
import com.beldarex.covers.postermaker.adapter.BackgroundSnapAdapter;
import com.beldarex.covers.postermaker.customView.eraser.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Native graphics give real pixel values, so alpha can be read after each stroke.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest extends AppTestBase {

    @Before
    public void hostMediaStore() {
        // Registered before each test, so the app's media queries under MediaStore's authority are
        // answered by HostMediaStore.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The sticker panel's Personal add button, with the picker answering the given file. */
    private static StickerEraseActivity pickForEraser(CoverEditActivity editor, File picked) {
        editor.findViewById(R.id.btn_sticker).performClick();
        waitFor("the Personal row", () -> EditorTest.panelList(editor) != null && EditorTest.panelList(editor).getLayoutManager().findViewByPosition(0) != null);
        EditorTest.panelList(editor).getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_add_sticker).performClick();
        // The add button starts a get-content picker for a result; the test answers it with the
        // picked file's URI as the user's choice.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StickerEraseActivity eraser = follow(editor, StickerEraseActivity.class);
        // Runs tasks posted with delays of up to one second, so the eraser can load its image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return eraser;
    }

    private static void stroke(StickerView view, float y) {
        long t = SystemClock.uptimeMillis();
        // The bitmap is centred in the view, so its left edge is half the spare width: a 120-wide
        // bitmap in a 720-wide view starts at 300.
        float left = (view.getWidth() - view.getFinalBitmap().getWidth()) / 2f;
        // getOffset is added on top of the centring so the touch lands on bitmap row y.
        float top = (view.getHeight() - view.getFinalBitmap().getHeight()) / 2f + y + view.getOffset();
        // The stroke runs from 10 px inside the left edge to 10 px inside the right, so it crosses
        // the centre column sampled by alphaAt.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + 10, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + view.getFinalBitmap().getWidth() - 10, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + view.getFinalBitmap().getWidth() - 10, top, 0));
    }

    private static int alphaAt(StickerView view, float y) {
        Bitmap bitmap = view.getFinalBitmap();
        // Samples the centre column, which every stroke crosses, at row y.
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, Math.round(y)));
    }

    @Test
    public void aPersonalStickerIsCutOutSavedAndAddedToTheEditor() throws IOException {
        // A fully opaque 120x120 red PNG, so any alpha of 0 can only come from erasing.
        File picked = File.createTempFile("pick", ".png");
        Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CoverEditActivity editor = EditorTest.editTemplate();
        StickerEraseActivity eraser = pickForEraser(editor, picked);
        waitFor("the image in the eraser", () -> eraser.stickerView != null && eraser.stickerView.getWidth() > 0);
        StickerView view = eraser.stickerView;
        float middle = view.getFinalBitmap().getHeight() / 2f;
        // Fully opaque before any stroke.
        assertEquals(255, alphaAt(view, middle));

        eraser.findViewById(R.id.btn_erase).performClick();
        stroke(view, middle);
        // Erase clears alpha on the stroked row; restore brings it back to 255, and a final erase
        // leaves the hole the save must keep.
        assertEquals(0, alphaAt(view, middle));
        eraser.findViewById(R.id.btn_restore).performClick();
        stroke(view, middle);
        assertEquals(255, alphaAt(view, middle));
        eraser.findViewById(R.id.btn_erase).performClick();
        stroke(view, middle);

        eraser.findViewById(R.id.save_image_btn).performClick();
        // The dialog's add button finishes the eraser with RESULT_OK and a result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        Intent result = shadowOf(eraser).getResultIntent();
        // The first personal sticker path is the one just saved, and its centre pixel keeps the
        // erased alpha of 0.
        File personal = new File(BackgroundSnapAdapter.getStickerPaths(editor).get(0));
        Bitmap saved = BitmapFactory.decodeFile(personal.getAbsolutePath());
        assertEquals(0, Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));

        int layers = CoverEditActivity.layerContainer.getChildCount();
        // The editor started the eraser for a result; feeding the eraser's result back to it adds
        // exactly one layer.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(layers + 1, CoverEditActivity.layerContainer.getChildCount());
    }

    @Test
    public void anImageThatCannotBeDecodedGivesTheImportErrorAndCloses() throws IOException {
        File picked = File.createTempFile("broken", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Bytes that no decoder accepts, named .png so that only decoding can fail.
            out.write("not an image".getBytes());
        }
        CoverEditActivity editor = EditorTest.editTemplate();
        StickerEraseActivity eraser = pickForEraser(editor, picked);
        // The eraser finishes by itself and shows the import_error text as a toast.
        waitFor("the eraser to close", eraser::isFinishing);
        assertEquals(eraser.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }
}
