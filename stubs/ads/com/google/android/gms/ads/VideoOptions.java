// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /**
         * Ignored; the SDK records this flag.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
