/*
 * Serves two kinds of row in one list. A tag row has only keyword_name, filled by parsing. An ad
 * row is built in code with setNativeAd(true) and its ad object passed to setNativeAdG.
 */
package com.beldarex.covers.postermaker.model;

/**
 * A trending tag, or a native-ad row among the tags when nativeAd is set.
 */
public class TrendingModel {
    private String keyword_name;
    private String postId;
    private boolean nativeAd;
    /**
     * Typed Object, so a reader must cast it back to whatever ad type was stored.
     */
    private Object nativeAdG;

    public String getKeyword_name() {
        return keyword_name;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean getNativeAd() {
        return nativeAd;
    }

    public void setNativeAdG(Object nativeAdG) {
        this.nativeAdG = nativeAdG;
    }

    public Object getNativeAdG() {
        return nativeAdG;
    }
}
