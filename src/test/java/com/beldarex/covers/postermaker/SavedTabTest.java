/*
 * Covers the saved tab's two lists. One holds finished posters, read as image files from the
 * saved-posters folder; the other holds editable designs, read from CoverDatabase rows that point
 * at serialized CoverData files. Each test seeds disk or database before startApp so the tab loads
 * them. It then opens the tab, checks the list and the matching full-screen list activity, and
 * walks the click, long-press and dialog flows that share, edit or delete an entry. Seeded files
 * are deleted by the end so the folder carries nothing into other tests.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.MyEditPosterListActivity;
import com.beldarex.covers.postermaker.activity.MySavePosterListActivity;
import com.beldarex.covers.postermaker.activity.ShareActivity;
import com.beldarex.covers.postermaker.customView.template.CoverData;
import com.beldarex.covers.postermaker.customView.template.CoverDatabase;
import com.beldarex.covers.postermaker.fragment.SavedPostersFragment;
import com.beldarex.covers.postermaker.util.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SavedTabTest extends AppTestBase {

    /**
     * Writes a 40 by 50 JPEG into DCIM/Poster Design and sets its modified time, which the list
     * orders by. The size comes back later as the ratio "40:50".
     */
    static File poster(String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Poster Design");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static View savedTab(HomeActivity home) {
        // Clicking the saved tab first makes it the current tab before its fragment is looked up
        // by tag.
        home.findViewById(R.id.saved).performClick();
        return home.getSupportFragmentManager().findFragmentByTag(SavedPostersFragment.TAG).requireView();
    }

    @Test
    public void savedPostersListNewestFirstAndOpenTheShareScreen() throws IOException {
        File older = poster("a.jpg", 1_000_000L);
        File newer = poster("b.jpg", 2_000_000L);
        HomeActivity home = startApp();
        RecyclerView list = savedTab(home).findViewById(R.id.recyclerViewSave);
        // Both seeded files must be listed before any row is clicked.
        waitFor("the saved posters", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 0 holds the newer file (2,000,000 ms against 1,000,000 ms), showing the list is
        // newest first.
        find(list.getLayoutManager().findViewByPosition(0), android.widget.ImageView.class).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), share.getStringExtra("uri"));
        // The ratio is the image's width and height, 40 and 50, as poster() wrote it.
        assertEquals("40:50", share.getStringExtra("ratio"));

        // The full list screen reads the same folder and shows the same two files.
        MySavePosterListActivity more = Robolectric.buildActivity(MySavePosterListActivity.class).setup().get();
        RecyclerView grid = find(more.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, grid.getAdapter().getItemCount());

        // A long press asks to delete: cancel keeps the file, delete removes it and its row.
        find(list.getLayoutManager().findViewByPosition(0), android.widget.ImageView.class).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(newer.exists());
        // The latest dialog is fetched again because each long press opens a new one.
        find(list.getLayoutManager().findViewByPosition(0), android.widget.ImageView.class).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The older file is removed by hand so the folder is left empty.
        assertTrue(older.delete());
    }

    @Test
    public void aSavedDesignShowsItsPreviewOpensInTheEditorAndDeletes() throws IOException {
        // A minimal design: a ratio, no texts or stickers, and an empty preview image.
        CoverData data = new CoverData();
        data.ratio = "1:1";
        data.texts = new ArrayList<>();
        data.stickers = new ArrayList<>();
        data.preview = new byte[0];
        File file = new File(ImageUtils.getImageDirPath(), "raw_test.dat");
        // Serialized with Java object streams into the image folder, the form the design list
        // reads back.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        }
        // The database row under "USER" points at the serialized file by absolute path.
        CoverDatabase.getInstance(MyApplicationClass.getAppContext()).insertCover("USER", file.getAbsolutePath());

        HomeActivity home = startApp();
        View tab = savedTab(home);
        RecyclerView designs = tab.findViewById(R.id.recyclerViewEdit);
        waitFor("the saved design", () -> designs.getAdapter() != null && designs.getAdapter().getItemCount() == 1);
        // With one design listed, the empty-state text is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tvNoEdit).getVisibility());
        assertEquals(1, find(Robolectric.buildActivity(MyEditPosterListActivity.class).setup().get().getWindow().getDecorView(), RecyclerView.class)
                .getAdapter().getItemCount());

        designs.getLayoutManager().findViewByPosition(0).findViewById(R.id.header).performClick();
        // Tapping a design opens an options dialog, and its edit button starts the editor with the
        // design's list position.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(CoverEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("position", -1));

        designs.getLayoutManager().findViewByPosition(0).findViewById(R.id.header).performClick();
        // Deleting goes through two dialogs. The options dialog's delete opens a confirmation,
        // whose own delete removes the row, the file and the database entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(0, designs.getAdapter().getItemCount());
        assertFalse(file.exists());
        assertTrue(CoverDatabase.getInstance(MyApplicationClass.getAppContext()).getCoverList("USER").isEmpty());
    }
}
