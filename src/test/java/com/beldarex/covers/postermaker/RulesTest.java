package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.beldarex.covers.postermaker.customView.template.CoverDatabase;
import com.beldarex.covers.postermaker.customView.template.CoverItem;
import com.beldarex.covers.postermaker.utilityApp.BitmapUtils;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The rules the jobs rest on: ad frequency, server statuses, the design store, the eraser's bitmaps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends AppTestBase {

    @Test
    public void anAdShowsOnEveryNthClickAfterTheFirst() {
        boolean[] shown = new boolean[5];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = MyApplicationClass.getInstance().shouldShowAd(2);
        }
        assertArrayEquals(new boolean[]{false, false, true, false, true}, shown);
    }

    @Test
    public void aStatusThatIsNotANumberIsAFailure() {
        assertEquals(1, JsonUtils.getStatusCode("1"));
        assertEquals(0, JsonUtils.getStatusCode("ok"));
        assertEquals(0, JsonUtils.getStatusCode(null));
    }

    @Test
    public void theDesignStoreListsATypeNewestFirstAndDeletesById() {
        CoverDatabase db = CoverDatabase.getInstance(RuntimeEnvironment.getApplication());
        long first = db.insertCover("USER", "/a/raw_1.dat");
        db.insertCover("OTHER", "/a/raw_2.dat");
        long third = db.insertCover("USER", "/a/raw_3.dat");
        ArrayList<CoverItem> designs = db.getCoverList("USER");
        assertEquals(2, designs.size());
        assertEquals(third, designs.get(0).getId());
        assertTrue(db.deleteCover((int) first));
        assertFalse(db.deleteCover((int) first));
        assertEquals(1, db.getCoverList("USER").size());
    }

    @Test
    public void theCutOutKeepsTheOriginalWhereTheEraserLeftPixels() {
        Bitmap original = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.BLUE);
        Bitmap erased = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        erased.setPixel(0, 0, Color.RED);
        Bitmap result = BitmapUtils.overlayBitmaps(original, erased);
        assertEquals(Color.BLUE, result.getPixel(0, 0));
        assertEquals(0, Color.alpha(result.getPixel(1, 0)));
        Bitmap fitted = BitmapUtils.scaleBitmap(original, 2, 100);
        assertEquals(2, fitted.getWidth());
        assertEquals(1, fitted.getHeight());
    }
}
