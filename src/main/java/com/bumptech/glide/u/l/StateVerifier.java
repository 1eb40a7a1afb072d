package com.bumptech.glide.u.l;

/**
 * Records whether a pooled object is currently back in its pool; FactoryPools sets it on acquire and
 * release.
 */
public class StateVerifier {
    private volatile boolean isReleased;

    public void setRecycled(boolean isRecycled) {
        this.isReleased = isRecycled;
    }
}
