/*
 * Checks the poster view sizes that ImageUtils sets for each aspect-ratio string, in a small and a
 * large variant.
 */
package com.beldarex.covers.postermaker.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /**
     * Each call gets a fresh activity and a view with WRAP_CONTENT params, which the layout call
     * then overwrites.
     */
    private ImageView sized(String ratio, boolean large) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (large) {
            ImageUtils.setPosterLayoutLarge(activity, ratio, view);
        } else {
            ImageUtils.setPosterLayoutSmall(activity, ratio, view);
        }
        return view;
    }

    @Test
    public void smallLayoutFixesTheHeightByShapeAndScalesTheWidth() {
        // density 1 under Robolectric's default qualifiers: dp == px
        ImageView landscape = sized("16:9", false);
        // Width is height times the ratio: 90 × 16 / 9 = 160, and below that 150 × 4 / 5 = 120.
        assertEquals(90, landscape.getLayoutParams().height);
        assertEquals(160, landscape.getLayoutParams().width);
        // Height depends on shape: 3:1 gets 50, square 110, tall 4:5 150.
        assertEquals(50, sized("3:1", false).getLayoutParams().height);
        assertEquals(110, sized("1:1", false).getLayoutParams().height);
        ImageView portrait = sized("4:5", false);
        assertEquals(150, portrait.getLayoutParams().height);
        assertEquals(120, portrait.getLayoutParams().width);
    }

    @Test
    public void largeLayoutUsesTheLargerSizes() {
        // The large heights: 200 for 16:9, 100 for 4:1, 200 square, 300 for 2:3.
        assertEquals(200, sized("16:9", true).getLayoutParams().height);
        assertEquals(100, sized("4:1", true).getLayoutParams().height);
        assertEquals(200, sized("1:1", true).getLayoutParams().height);
        assertEquals(300, sized("2:3", true).getLayoutParams().height);
    }

}
