/*
 * Exercises the cover editor through its views. editTemplate goes from launch through the preview
 * of poster 201 and its Edit button to an editor holding three layers. Each test then clicks
 * panels, drags layers or saves. Layers are read from CoverEditActivity's static layerContainer
 * and layerPanel, so the checks always see the most recently created editor. Saved posters are
 * deleted at the end of a test so the shared folder does not carry files into the next one.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.activity.DownloadPosterActivity;
import com.beldarex.covers.postermaker.activity.ShareActivity;
import com.beldarex.covers.postermaker.customView.LayerView;
import com.beldarex.covers.postermaker.customView.LockableView;
import com.beldarex.covers.postermaker.customView.text.TextOverlayView;

import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics make drawing produce real pixels, which corner() and the saved-poster checks
 * read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestBase {

    /**
     * Returns an editor whose layers are, bottom first, the sticker and the two template texts.
     */
    static CoverEditActivity editTemplate() {
        // The home screen it returns is not used; only the launch it performs matters here.
        startApp();
        // The preview is built straight from an intent made by PosterScreensTest.poster, not by
        // clicking through the home lists.
        DownloadPosterActivity preview = Robolectric.buildActivity(DownloadPosterActivity.class,
                PosterScreensTest.poster(DownloadPosterActivity.class, 201, 2, "Festival", "4:5")).setup().get();
        // viewBlur is gone once the template files have been downloaded, after which Edit can open
        // the editor.
        waitFor("the template files", () -> preview.findViewById(R.id.viewBlur).getVisibility() == View.GONE);
        preview.findViewById(R.id.btnEdit).performClick();
        CoverEditActivity editor = follow(preview, CoverEditActivity.class);
        // Three children: the template's sticker and its two texts.
        waitFor("the layers", () -> CoverEditActivity.layerContainer.getChildCount() == 3);
        return editor;
    }

    /**
     * Presses at (10,10) in the view's own frame and moves by dx,dy in a single step within 100
     * ms; the events go straight to the view, bypassing its parents.
     */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    static RecyclerView panelList(CoverEditActivity editor) {
        // The panel's list exists only after a panel is opened, so callers check for null before
        // using it.
        return find(editor.findViewById(R.id.panel_container), RecyclerView.class);
    }

    @Test
    public void editOpensTheTemplatesBackgroundTextsAndSticker() {
        editTemplate();
        ViewGroup layers = CoverEditActivity.layerContainer;
        assertTrue(layers.getChildAt(0) instanceof LockableView);
        assertEquals("Diwali Lights", ((TextOverlayView) layers.getChildAt(1)).getTextView().getText().toString());
        assertEquals("Festival", ((TextOverlayView) layers.getChildAt(2)).getTextView().getText().toString());
        // A width above 0 is an explicit pixel size, since WRAP_CONTENT is -2 and MATCH_PARENT is
        // -1.
        assertTrue(layers.getChildAt(1).getLayoutParams().width > 0);
    }

    @Test
    public void aStickerFromThePanelIsListedInTheLayersPanelWhereLockingFreezesIt() {
        CoverEditActivity editor = editTemplate();
        editor.findViewById(R.id.btn_sticker).performClick();
        // Four category rows; the shapes row is at index 2.
        waitFor("the sticker rows", () -> panelList(editor) != null && panelList(editor).getAdapter() != null && panelList(editor).getAdapter().getItemCount() == 4);
        RecyclerView rows = panelList(editor);
        // findViewByPosition returns null for rows not laid out, so the list is scrolled to bring
        // row 2 in before waiting.
        rows.scrollToPosition(2);
        waitFor("the shapes row", () -> rows.getLayoutManager().findViewByPosition(2) != null);
        RecyclerView shapes = rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.recyclerView);
        waitFor("the shapes", () -> shapes.getLayoutManager().findViewByPosition(0) != null);
        // The first shape becomes a new layer above the three existing ones, at index 3.
        shapes.getLayoutManager().findViewByPosition(0).findViewById(R.id.imageView).performClick();
        assertEquals(4, CoverEditActivity.layerContainer.getChildCount());
        LayerView added = (LayerView) CoverEditActivity.layerContainer.getChildAt(3);

        editor.findViewById(R.id.btn_layers).performClick();
        // The layers panel becomes visible and lists all four layers.
        assertEquals(View.VISIBLE, CoverEditActivity.layerPanel.getVisibility());
        RecyclerView layerList = find(CoverEditActivity.layerPanel, RecyclerView.class);
        waitFor("the layer rows", () -> layerList.getAdapter() != null && layerList.getLayoutManager().findViewByPosition(0) != null);
        assertEquals(4, layerList.getAdapter().getItemCount());
        // Row 0 is the top layer, the sticker just added, so its lock icon is the one that freezes
        // that view.
        layerList.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_lock).performClick();
        assertFalse(added.editable);
        float x = added.getTranslationX();
        drag(added, 40, 0);
        // A 40-pixel drag of a locked layer must leave translationX unchanged within 0.01.
        assertEquals(x, added.getTranslationX(), 0.01f);
    }

    /** Background, then "more", then the background at that place of the list. */
    private static void pickMoreBackground(CoverEditActivity editor, int position) {
        editor.findViewById(R.id.btn_background).performClick();
        // The more button appears only once the background list has loaded.
        waitFor("the backgrounds", () -> editor.findViewById(R.id.btn_panel_more).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.btn_panel_more).performClick();
        // Waits until the row at that position is laid out, because the list fills asynchronously.
        waitFor("more backgrounds", () -> panelList(editor) != null && panelList(editor).getLayoutManager().findViewByPosition(position) != null);
        panelList(editor).getLayoutManager().findViewByPosition(position).findViewById(R.id.mainSquare).performClick();
    }

    private static int corner(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view into a new bitmap and samples pixel (1,1), one step inside the
        // top-left corner.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    private static boolean near(int expected, int actual) {
        // Sums the per-channel differences and ignores alpha. For example 0xffec407a against
        // 0xffea417c gives 2 + 1 + 2 = 5, which is below 12 and counts as near.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void eachMoreBackgroundPickedShowsOnTheCanvasAndTheSavedPoster() {
        CoverEditActivity editor = editTemplate();
        View canvas = editor.findViewById(R.id.main_canvas);
        // Positions 2 and 3 of the longer list are the pink 0xffec407a and the yellow 0xfffdd835.
        pickMoreBackground(editor, 2);
        waitFor("the pink background", () -> near(0xffec407a, corner(canvas)));
        pickMoreBackground(editor, 3);
        waitFor("the yellow background", () -> near(0xfffdd835, corner(canvas)));
        // Save starts the share screen with the poster path in the uri extra, and its top-left
        // pixel must show the last background picked.
        editor.findViewById(R.id.btn_save).performClick();
        File poster = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("uri"));
        assertTrue(near(0xfffdd835, BitmapFactory.decodeFile(poster.getAbsolutePath()).getPixel(1, 1)));
        // delete() returning true also proves the file existed, and it keeps the poster folder
        // empty for other tests.
        assertTrue(poster.delete());
    }

    @Test
    public void saveWritesThePosterAndTheDesignWhichReopensWithItsLayersInOrder() {
        CoverEditActivity editor = editTemplate();
        // Moves the first text 30 px down before saving, so the saved design holds a layer that
        // has been edited.
        drag(CoverEditActivity.layerContainer.getChildAt(1), 0, 30);
        // The layer panel lists the top layer first: the bottom row (the sticker) goes to the top.
        editor.findViewById(R.id.btn_layers).performClick();
        DragListView rows = find(CoverEditActivity.layerPanel, DragListView.class);
        // Row 2 is the bottom layer, the sticker.
        waitFor("the layer rows", () -> rows.getRecyclerView().getLayoutManager().findViewByPosition(2) != null);
        View bottom = rows.getRecyclerView().getLayoutManager().findViewByPosition(2);
        // Presses the row's centre, then moves up in ten steps of a tenth of that height each,
        // reaching y = 0. A centre at 250 moves 25 px per step.
        float x = bottom.getWidth() / 2f;
        float from = bottom.getTop() + bottom.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, from - step * from / 10, 0));
        }
        // Releasing at y = 0 drops the row at the top of the list, which makes the sticker the top
        // layer.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 0, 0));
        // The container holds layers bottom first, so the top layer is index 2.
        waitFor("the sticker on top", () -> CoverEditActivity.layerContainer.getChildAt(2) instanceof LockableView);
        editor.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File poster = new File(share.getStringExtra("uri"));
        assertTrue(poster.isFile());
        // Saved posters go into a folder named Poster Design.
        assertEquals("Poster Design", poster.getParentFile().getName());

        // Reopens the saved design at position 0 of MY_TEMP with loadUserFrame false.
        CoverEditActivity reopened = Robolectric.buildActivity(CoverEditActivity.class,
                new Intent().putExtra("position", 0).putExtra("loadUserFrame", false).putExtra("Temp_Type", "MY_TEMP")).setup().get();
        waitFor("the saved layers", () -> CoverEditActivity.layerContainer.getChildCount() == 3);
        assertNotNull(reopened);
        // The saved order holds: the texts at 0 and 1 and the sticker on top at 2.
        assertEquals("Diwali Lights", ((TextOverlayView) CoverEditActivity.layerContainer.getChildAt(0)).getTextView().getText().toString());
        assertEquals("Festival", ((TextOverlayView) CoverEditActivity.layerContainer.getChildAt(1)).getTextView().getText().toString());
        assertTrue(CoverEditActivity.layerContainer.getChildAt(2) instanceof LockableView);
        // The private background field holds the path of the saved background, a file ending in
        // .bg.
        File background = new File((String) readField(reopened, "background"));
        assertTrue(background.isFile() && background.getName().endsWith(".bg"));
        assertTrue(poster.delete());
    }

    private static Object readField(Object target, String name) {
        try {
            // Reads only fields declared on the target's own class; reflection errors become
            // AssertionError so the test fails at that point.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
