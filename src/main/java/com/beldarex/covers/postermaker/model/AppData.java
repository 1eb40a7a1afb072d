/*
 * Holds the remote app and ad configuration that Gson maps from JSON, each field bound to its
 * snake_case key by @SerializedName and marked @Expose for Gson builds that honor that annotation.
 * Most fields have an initializer, such as empty ad unit ids, 3 open ads, 1 native ad and 2 ads
 * per click. Gson builds the object through the implicit no-arg constructor, so a key missing from
 * the JSON keeps that initial value, while an explicit JSON null sets the field to null. The
 * accessors only read or write single fields and never check or combine values.
 */
package com.beldarex.covers.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppData {

    @SerializedName("ad_disable")
    @Expose
    private String ad_disable = "";

    /**
     * No initializer, so id stays null when the key is absent, and unboxing getId() into an int
     * then throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("app_version")
    @Expose
    private Integer app_version = 1;

    /**
     * Gson binds this field only under the exact key app_chnage_link, so the JSON must use that
     * spelling.
     */
    @SerializedName("app_chnage_link")
    @Expose
    private String app_chnage_link = "";

    @SerializedName("admob_open_ads_count")
    @Expose
    private Integer admob_open_ads_count = 3;

    @SerializedName("admob_open_ads")
    @Expose
    private String admob_open_ads = "";

    @SerializedName("native_ads_count")
    @Expose
    private Integer native_ads_count = 1;

    @SerializedName("ads_per_click")
    @Expose
    private Integer ads_per_click = 2;

    @SerializedName("review")
    @Expose
    private Integer review = 0;

    @SerializedName("in_appreview")
    @Expose
    private Integer inAppreview = 0;


    @SerializedName("admob_native")
    @Expose
    private String admob_native = "";

    @SerializedName("admob_native_1")
    @Expose
    private String admob_native_1 = "";

    @SerializedName("admob_native_2")
    @Expose
    private String admob_native_2 = "";

    @SerializedName("admob_banner")
    @Expose
    private String admob_banner = "";

    @SerializedName("admob_interstitial")
    @Expose
    private String admob_interstitial = "";

    @SerializedName("admob_interstitial_1")
    @Expose
    private String admob_interstitial_1 = "";


    @SerializedName("admob_rewarded")
    @Expose
    private String admob_rewarded = "";

    @SerializedName("admob_rewarded_interstitial")
    @Expose
    private String admob_rewarded_interstitial = "";


    public Integer getAds_per_click() {
        return ads_per_click;
    }

    public Integer getNative_ads_count() {
        return native_ads_count;
    }
    public Integer getInAppreview() {
        return inAppreview;
    }

    public String getAdmob_open_ads() {
        return admob_open_ads;
    }

    public String getAdmob_rewarded_interstitial() {
        return admob_rewarded_interstitial;
    }



    public Integer getReview() {
        return review;
    }

    /**
     * The parameter is named review, but it sets inAppreview, not the review field.
     */
    public void setInAppreview(Integer review) {
        this.inAppreview = review;
    }

    public void setReview(Integer review) {
        this.review = review;
    }

    public String getAd_disable() {
        return ad_disable;
    }

    /**
     * The parameter is named app_id, but the value goes into ad_disable.
     */
    public void setAd_disable(String app_id) {
        this.ad_disable = app_id;
    }

    public String getApp_chnage_link() {
        return app_chnage_link;
    }

    public void setAdmob_rewarded(String admob_rewarded) {
        this.admob_rewarded = admob_rewarded;
    }

    public void setAdmob_native(String admob_native) {
        this.admob_native = admob_native;
    }

    public void setAdmob_native_1(String admob_native) {
        this.admob_native_1 = admob_native;
    }

    public void setAdmob_native_2(String admob_native) {
        this.admob_native_2 = admob_native;
    }

    public void setAdmob_banner(String admob_banner) {
        this.admob_banner = admob_banner;
    }

    public String getAdmob_native() {
        return admob_native;
    }

    public String getAdmob_native_1() {
        return admob_native_1;
    }

    public String getAdmob_native_2() {
        return admob_native_2;
    }

    public String getAdmob_banner() {
        return admob_banner;
    }

    public String getAdmob_interstitial() {
        return admob_interstitial;
    }

    /**
     * The accessor name drops the underscore that the field and key keep. Gson reads and writes
     * fields directly, so accessor names do not affect parsing.
     */
    public String getAdmob_interstitial1() {
        return admob_interstitial_1;
    }

    public String getAdmob_rewarded() {
        return admob_rewarded;
    }

    public void setAdmob_open_ads(String admob_open_ads) {
        this.admob_open_ads = admob_open_ads;
    }

    public void setAdmob_rewarded_interstitial(String admob_rewarded_interstitial) {
        this.admob_rewarded_interstitial = admob_rewarded_interstitial;
    }

    public void setAds_per_click(Integer ads_per_click) {
        this.ads_per_click = ads_per_click;
    }

    public void setNative_ads_count(Integer native_ads_count) {
        this.native_ads_count = native_ads_count;
    }


    public void setApp_chnage_link(String app_chnage_link) {
        this.app_chnage_link = app_chnage_link;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getApp_version() {
        return app_version;
    }

    public void setApp_version(Integer app_version) {
        this.app_version = app_version;
    }

    public void setAdmob_interstitial(String admob_id) {
        this.admob_interstitial = admob_id;
    }

    public void setAdmob_interstitial1(String admob_id) {
        this.admob_interstitial_1 = admob_id;
    }

}
