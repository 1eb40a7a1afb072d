// Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** Holds the views registered for each asset of a native ad. */
public class NativeAdView extends FrameLayout {
    private final Map<String, View> assets = new HashMap<>();

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing; the SDK registers this as the ad's image or video view.
     */
    public void setMediaView(MediaView mediaView) {
    }

    /**
     * Does nothing; the SDK binds the ad here for click and impression tracking.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }

    public void setHeadlineView(View view) {
        assets.put("Headline", view);
    }

    public View getHeadlineView() {
        return assets.get("Headline");
    }

    public void setBodyView(View view) {
        assets.put("Body", view);
    }

    public View getBodyView() {
        return assets.get("Body");
    }

    public void setCallToActionView(View view) {
        assets.put("CallToAction", view);
    }

    public View getCallToActionView() {
        return assets.get("CallToAction");
    }

    public void setIconView(View view) {
        assets.put("Icon", view);
    }

    public View getIconView() {
        return assets.get("Icon");
    }

    public void setPriceView(View view) {
        assets.put("Price", view);
    }

    public View getPriceView() {
        return assets.get("Price");
    }

    public void setStarRatingView(View view) {
        assets.put("StarRating", view);
    }

    public View getStarRatingView() {
        return assets.get("StarRating");
    }

    public void setStoreView(View view) {
        assets.put("Store", view);
    }

    public View getStoreView() {
        return assets.get("Store");
    }

    public void setAdvertiserView(View view) {
        assets.put("Advertiser", view);
    }

    public View getAdvertiserView() {
        return assets.get("Advertiser");
    }
}
