// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    /**
     * Ignores width, which SDK uses.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
