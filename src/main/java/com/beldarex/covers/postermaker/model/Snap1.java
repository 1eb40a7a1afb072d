/*
 * Holds one row of a poster list, either a category strip with its thumbnails and ratios or an ad
 * row. Ad rows come from the empty constructor followed by setNativeAd and setNativeAdG, so their
 * category fields stay at their defaults.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * A row of a poster list: a category strip, or a native-ad row when nativeAd is set.
 */
public class Snap1 {
    private int gravity;
    private String text;
    private ArrayList<ThumbnailThumbFull> posterThumbFulls;
    private int cat_id;
    private String ratio;
    /**
     * Starts as "" so that both constructors leave it non-null.
     */
    private String ratioSearch = "";
    private int isBusiness;
    private String postId;
    private boolean nativeAd;
    /**
     * Kept as Object, so the row carries its ad without depending on an ad type.
     */
    private Object nativeAdG;

    public Snap1() {
    }

    /** ratioSearch is the category's banner ratio; a missing one reads as "". */
    public Snap1(int gravity, String text, ArrayList<ThumbnailThumbFull> posterThumbFulls, int cat_id, String ratio, String ratioSearch, int isBusiness) {
        this.gravity = gravity;
        this.text = text;
        this.posterThumbFulls = posterThumbFulls;
        this.cat_id = cat_id;
        this.ratio = ratio;
        // A null ratio becomes "", so callers can compare it without a null check.
        this.ratioSearch = ratioSearch == null ? "" : ratioSearch;
        this.isBusiness = isBusiness;
    }

    public String getText() {
        return text;
    }

    public ArrayList<ThumbnailThumbFull> getPosterThumbFulls() {
        return posterThumbFulls;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getRatio() {
        return ratio;
    }

    public String getRatioSearch() {
        return ratioSearch;
    }

    public int getIsBusiness() {
        return isBusiness;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public boolean getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Object getNativeAdG() {
        return nativeAdG;
    }

    public void setNativeAdG(Object nativeAdG) {
        this.nativeAdG = nativeAdG;
    }
}
