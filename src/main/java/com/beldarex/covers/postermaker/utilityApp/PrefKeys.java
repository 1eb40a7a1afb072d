/*
 * Holds static constants and mutable static fields that screens read and write as shared memory
 * within one process. The mutable values return to their defaults when the process restarts. The
 * import fields must be filled before StickerEraseActivity opens.
 */
package com.beldarex.covers.postermaker.utilityApp;

import android.graphics.Bitmap;

/**
 * Preference keys and process-wide values shared between screens.
 */
public class PrefKeys {
    /** The cached body of the fonts endpoint. */
    public static final String SERVER_DATA = "SERVER_DATA";

    /** Divisors of MyApplicationClass.shouldShowAd for the screens that open a poster. */
    public static final int DOWNLOAD_POSTER = 2;
    public static final int AD_COUNT = 2;
    public static final int DOWNLOAD_AD = 2;

    /** Interstitial click divisor; the server's ads_per_click replaces it at start. */
    public static int adClickInterval = 2;

    public static boolean isAppFlag = false;

    /** The image handed to StickerEraseActivity: a file path, a drawable name, or a bitmap. */
    public static String importPath = "";
    public static String importResName = "";
    /**
     * A static reference keeps this bitmap in memory until it is replaced or set to null.
     */
    public static Bitmap importBitmap;
}
