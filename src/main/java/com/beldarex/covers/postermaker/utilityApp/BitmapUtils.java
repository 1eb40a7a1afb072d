package com.beldarex.covers.postermaker.utilityApp;

import android.content.Context;

/**
 * Bitmap and dimension helpers.
 */
public class BitmapUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
