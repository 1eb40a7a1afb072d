/*
 * Stateless helpers that decode and resize drawable resources, fit a bitmap inside a box, and cut
 * one bitmap by another's alpha. dpToPx converts layout sizes for the current screen density.
 */
package com.beldarex.covers.postermaker.utilityApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Bitmap and dimension helpers.
 */
public class BitmapUtils {
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap loadResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The resource stretched to exactly width x height. */
    public static Bitmap loadScaledResource(Context context, int resId, int width, int height) {
        // Aspect ratio is not kept, and filtering is on so the stretch is smoothed.
        return Bitmap.createScaledBitmap(loadResource(context, resId), width, height, true);
    }

    /** Scales to fit inside maxWidth x maxHeight, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio keeps both sides inside the box. A 400x200 bitmap in a 100x100 box
        // gives min(0.25, 0.5) = 0.25, so the result is 100x50.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Clamped to 1 because a very thin bitmap could round to 0, which createScaledBitmap
        // rejects.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The original's pixels where the erased bitmap still has them; transparent where it was erased. */
    public static Bitmap overlayBitmaps(Bitmap original, Bitmap erased) {
        // ARGB_8888 keeps an alpha channel, which the mask step needs for its transparent holes.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Paint mask = new Paint();
        // DST_IN keeps what is already drawn, the original, and multiplies its alpha by the mask's
        // alpha, so erased pixels become transparent.
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The erased bitmap is first scaled to the original's size so its pixels line up with the
        // original's pixels.
        canvas.drawBitmap(Bitmap.createScaledBitmap(erased, original.getWidth(), original.getHeight(), true), 0, 0, mask);
        return result;
    }
}
