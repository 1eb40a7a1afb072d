// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

/** Native ads never fill here, so there is never video content. */
public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Callbacks dropped; the SDK stores them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
