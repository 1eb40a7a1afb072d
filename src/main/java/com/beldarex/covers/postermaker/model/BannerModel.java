/*
 * A banner entry parsed by Gson from JSON: an id, a span_count, text, an image reference, a ratio
 * and a size, each bound to its key by @SerializedName. No field has an initializer, so any key
 * missing from the JSON leaves null, and the Integer getters need a null check before unboxing.
 */
package com.beldarex.covers.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerModel {
    @SerializedName("banner_id")
    @Expose
    private Integer bannerId;

    /**
     * Unlike its camelCase siblings, this field keeps the JSON spelling as its Java name, so
     * getSpan_count may return null.
     */
    @SerializedName("span_count")
    @Expose
    private Integer span_count;

    @SerializedName("banner_text")
    @Expose
    private String bannerText;

    @SerializedName("banner_image")
    @Expose
    private String bannerImage;
    /**
     * The ratio and the size are plain Strings. Nothing here checks their format.
     */
    @SerializedName("banner_ratio")
    @Expose
    private String bannerRatio;

    @SerializedName("banner_size")
    @Expose
    private String bannerSize;

    public Integer getBannerId() {
        return bannerId;
    }

    public void setBannerId(Integer bannerId) {
        this.bannerId = bannerId;
    }

    public Integer getSpan_count() {
        return span_count;
    }

    public void setSpan_count(Integer span_count) {
        this.span_count = span_count;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerRatio() {
        return bannerRatio;
    }

    public void setBannerRatio(String bannerRatio) {
        this.bannerRatio = bannerRatio;
    }

    public String getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(String bannerSize) {
        this.bannerSize = bannerSize;
    }
}
