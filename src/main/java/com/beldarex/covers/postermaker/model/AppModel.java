/*
 * Holds server path prefixes and ad-frequency settings that Gson maps from JSON, each field bound
 * to its key by @SerializedName. No field has an initializer, so every key missing from the JSON
 * leaves null. Every Integer getter therefore needs a null check before it is unboxed. The
 * accessors only move single values.
 */
package com.beldarex.covers.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppModel {
    /**
     * isAdEnable is an Integer here, but AppSettings stores its ad switch as a String, so any
     * caller copying it across must convert it.
     */
    @SerializedName("is_ad_enable")
    @Expose
    private Integer isAdEnable;

    @SerializedName("prefix_api")
    @Expose
    private String prefixApi;

    @SerializedName("prefix_assets")
    @Expose
    private String prefixAssets;

    @SerializedName("prefix_assets_data")
    @Expose
    private String prefixAssetsData;

    @SerializedName("base_url")
    @Expose
    private String baseUrl;

    @SerializedName("prefix_fonts")
    @Expose
    private String prfixFonts;
    @SerializedName("prefix_banner_thumb")
    @Expose
    private String prfixBannerThumb;

    @SerializedName("prefix_path")
    @Expose
    private String prefixPath;

    /**
     * nativeAdLoad and adCountFreq are nullable Integers. Reading them into an int without a null
     * check throws when the JSON omitted them.
     */
    @SerializedName("native_ad_load")
    @Expose
    private Integer nativeAdLoad;
    @SerializedName("prefix_banner_social_thumb")
    @Expose
    private String prfixBannerSocialThumb;

    @SerializedName("ad_count_freq")
    @Expose
    private Integer adCountFreq;

    public Integer getAdCountFreq() {
        return adCountFreq;
    }

    public void setAdCountFreq(Integer adCountFreq) {
        this.adCountFreq = adCountFreq;
    }

    public String getPrefixAssetsData() {
        return prefixAssetsData;
    }

    public void setPrefixAssetsData(String prefixAssetsData) {
        this.prefixAssetsData = prefixAssetsData;
    }

    public String getPrefixPath() {
        return prefixPath;
    }

    public void setPrefixPath(String prefixPath) {
        this.prefixPath = prefixPath;
    }

    public Integer getIsAdEnable() {
        return isAdEnable;
    }

    public String getPrfixBannerThumb() {
        return prfixBannerThumb;
    }

    public String getPrfixBannerSocialThumb() {
        return prfixBannerSocialThumb;
    }

    public void setPrfixBannerThumb(String prfixBannerThumb) {
        this.prfixBannerThumb = prfixBannerThumb;
    }

    public void setPrfixBannerSocialThumb(String prfixBannerSocialThumb) {
        this.prfixBannerSocialThumb = prfixBannerSocialThumb;
    }

    public void setIsAdEnable(Integer isAdEnable) {
        this.isAdEnable = isAdEnable;
    }

    public String getPrefixApi() {
        return prefixApi;
    }

    public void setPrefixApi(String prefixApi) {
        this.prefixApi = prefixApi;
    }

    public String getPrefixAssets() {
        return prefixAssets;
    }

    public void setPrefixAssets(String prefixAssets) {
        this.prefixAssets = prefixAssets;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPrfixFonts() {
        return prfixFonts;
    }

    public void setPrfixFonts(String prfixFonts) {
        this.prfixFonts = prfixFonts;
    }



    public Integer getNativeAdLoad() {
        return nativeAdLoad;
    }

    public void setNativeAdLoad(Integer nativeAdLoad) {
        this.nativeAdLoad = nativeAdLoad;
    }
}
