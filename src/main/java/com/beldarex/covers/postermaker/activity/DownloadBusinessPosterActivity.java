/*
 * Shows one poster template with the user's business details laid over it in five selectable
 * styles, lets the user edit or save it, and lists more posters of the same category in a paged
 * grid. onCreate reads ids, ratio and category from the intent and calls reloadCategory, which
 * loads the preview, runs the storage-permission check, fetches the template, downloads its images
 * and requests page 1 of the category. currentPage, lastPage and isLoading are shared by
 * loadNextPage, its response handler and the scroll listener. A long press goes through
 * showRewardedAd's ad fallback chain before fetching. Saving captures mainLayout, writes a JPEG to
 * DCIM and opens the share screen.
 */
package com.beldarex.covers.postermaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.adapter.HomeAdapter;
import com.beldarex.covers.postermaker.listener.ThumbnailListener;
import com.beldarex.covers.postermaker.model.Sticker_info;
import com.beldarex.covers.postermaker.model.Text_info;
import com.beldarex.covers.postermaker.model.ThumbnailCo;
import com.beldarex.covers.postermaker.model.ThumbnailDataList;
import com.beldarex.covers.postermaker.model.ThumbnailInfo;
import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;
import com.beldarex.covers.postermaker.model.ThumbnailWithList;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.ImageDownloader;
import com.beldarex.covers.postermaker.utilityApp.ImageLoader;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Implements EventListener so initConsent can register this activity on the EventNotifier channel
 * and receive onEvent calls.
 */
public class DownloadBusinessPosterActivity extends BaseActivity implements EventListener {
    /**
     * Holds the inflated native ad view; loadNativeAd removes all children before adding, so the
     * container shows at most one ad view at a time.
     */
    FrameLayout adContainer;

    /**
     * Download list for the current template: entry 0 is the background image URL and each later
     * entry is a sticker image URL in sticker order, skipping stickers whose image name is empty.
     * onComplete in fetchPosterById depends on exactly this order when it maps downloaded paths
     * back.
     */
    ArrayList<String> imageUrls;
    /**
     * screenView is an overlay kept until the template download completes; the edit button ignores
     * taps while it is visible. The five demo images are the style tabs that selectDemo
     * highlights.
     */
    ImageView screenView, previewImage,demoImage1,demoImage2,demoImage3,demoImage4,demoImage5;
    /**
     * parentId is refreshed from every category response; businessFlag comes from the isBusiness
     * intent extra, 0 when absent, and is handed to HomeAdapter.
     */
    int parentId, businessFlag;
    /**
     * Set by the reward listeners of the rewarded ads and read when the ad closes; showRewardedAd
     * resets it to false at the start of every ad flow so an earlier reward is not reused.
     */
    boolean rewardEarned = false;

    /**
     * Set by saveImage to the path of the written JPEG and sent to ShareActivity by
     * openShareScreen, so saveImage must assign it before openShareScreen runs.
     */
    public String savedImagePath;
    /**
     * Result of the JPEG compress on the pre-Android-10 save path.
     */
    boolean saved;
    public AppPrefs prefManager;
    HomeAdapter posterAdapter;
    /**
     * Sticker layers of the first template; onComplete replaces their non-empty image names with
     * local file paths before the editor receives them.
     */
    public ArrayList<Sticker_info> stickerInfos;
    /**
     * Text layers of the first template, passed unchanged to CoverEditActivity by the edit button.
     */
    public ArrayList<Text_info> textInfos;
    /**
     * Snapshot of mainLayout made by the save button just before the permission check; saveImage
     * writes this bitmap, so it is null until the save button has been tapped.
     */
    Bitmap posterBitmap;
    /**
     * Templates from the cover response; only element 0 is used, for its background, ratio and
     * layers.
     */
    public ArrayList<ThumbnailCo> thumbnails;

    /**
     * Template 0 of the latest cover response, kept for building the download URLs from its
     * filename and background.
     */
    ThumbnailCo selectedThumbnail;
    RelativeLayout layoutPanel1,layoutPanel2,layoutPanel3,layoutPanel4,layoutPanel5;
    LinearLayout editButton, saveButton;
    LottieAnimationView loadingView;
    /**
     * Category of the poster on screen; reloadCategory, fetchPosterDetails and grid long presses
     * each overwrite it.
     */
    String category = "";
    /**
     * Sent as Search_Category in the analytics event logged by fetchPosterDetails.
     */
    String searchCategory;
    /**
     * Ids of the poster being shown. reloadCategory and long presses overwrite them, and the ad
     * callbacks in showRewardedAd read them when they finally fetch the poster.
     */
    int categoryId = 0, postId = 0;
    /**
     * Next category page to request. setupPosterGrid increments it after applying a page and
     * reloadCategory resets it to 1; its value being 1 is also what makes setupPosterGrid rebuild
     * the grid instead of appending.
     */
    int currentPage = 1;
    /**
     * Set first to the number of data entries in a response, then replaced by setupPosterGrid with
     * the response's total.
     */
    int totalCount = -1;
    /**
     * Last page number reported by the latest response. loadNextPage sends nothing once
     * currentPage is above it; starting at 1 lets the first request for page 1 go out.
     */
    private int lastPage = 1;
    /**
     * Grid of posters from the same category, paged by the scroll listener set up in onCreate.
     */
    RecyclerView recyclerView;
    /**
     * Category name from the latest page response.
     */
    String categoryName = "";
    /**
     * Backing list shared with HomeAdapter: cleared and refilled when page 1 arrives, while later
     * pages are appended through posterAdapter.addItems.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Poster aspect ratio as "width:height". Being static, it is shared by every instance of this
     * activity; onCreate sets it from the intent, fetchPosterById from the template and long
     * presses from the item. applyAspectRatio needs a colon, which the initial "0" lacks, so it
     * must be replaced before any sizing.
     */
    static String ratio = "0";
    RelativeLayout mainLayout;
    private FirebaseAnalytics analytics;
    /**
     * Created with two columns when page 1 arrives; the scroll listener reads its counts, so it is
     * null until then.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Outer scroll container; a tap on a grid item scrolls it to the top.
     */
    NestedScrollView scrollView;
    /**
     * True while a category page request is in flight, so a burst of scroll events queues one
     * request. Both the response handler and the error handler clear it.
     */
    private boolean isLoading = false;
    /**
     * Image path of the last long-pressed grid item.
     */
    String pendingPosterId = "";
    /**
     * Volley success handler for cover_by_category. It parses the JSON into ThumbnailWithList and
     * passes the first data entry's poster list to setupPosterGrid. Any exception, including an
     * empty data list, is printed and dropped; if it is thrown before isLoading is cleared,
     * isLoading stays true and scrolling sends no further page requests.
     */
    private void parseCategoryPosters(String response) {
        Log.e("cover_by_category: ", "" + response);
        try {
            Gson gson = new Gson();
            ThumbnailWithList posterResponse = gson.fromJson(response, ThumbnailWithList.class);
            totalCount = posterResponse.getData().size();
            isLoading = false;
            // Only data entry 0 is read; getData holds ThumbnailDataList objects, hence the cast.
            setupPosterGrid(posterResponse, ((ThumbnailDataList) posterResponse.getData().get(0)).getPoster_list());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page request failure only clears isLoading; currentPage was not advanced, so the next scroll
     * to the end asks for the same page again.
     */
    private void onRequestError(VolleyError error) {
        isLoading = false;
    }

    /**
     * Binds a cached native ad to the inflated ad layout: registers each asset view on the
     * NativeAdView, fills or hides each by whether the ad supplies that asset, and finally hands
     * the ad to the view with setNativeAd, which comes after all asset views are registered and
     * filled.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing body, call-to-action, price, store, rating or advertiser turns INVISIBLE and
        // keeps its space; a missing icon turns GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Store and price are hidden after the checks above regardless of their values, so this
        // layout never shows them.
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.setNativeAd(nativeAd);

        // Video lifecycle callbacks are attached only when the ad's media has video content.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }
    /**
     * Registers this activity on the EventNotifier as the EventListener; its result arrives through
     * onEvent.
     */
    private void initConsent() {
        EventNotifier.getInstance().getChannel(4).register(this, 1000);
    }

    /**
     * Handler for the long-press watch option. With ads enabled the poster is fetched only from
     * showRewardedAd's callbacks; with ads disabled it is fetched at once and no interstitial
     * follows the download.
     */
    private void showRewardOrDownload() {
        if (AppSettings.isAdEnabled()) {
            showRewardedAd();
        } else {
            fetchPosterDetails(postId, categoryId, category, false);
        }
    }

    /**
     * Requests the storage permission and calls saveImage only when it is granted. From Android 10
     * (Q) on it asks for READ_EXTERNAL_STORAGE, below that WRITE_EXTERNAL_STORAGE, matching
     * saveImage's MediaStore and direct-file branches. onSameThread has Dexter deliver the
     * callbacks on the calling thread.
     */
    private void checkStoragePermissionForSave() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Dexter.withContext(this).withPermissions(permission)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            saveImage();
                        }
                        report.isAnyPermissionPermanentlyDenied();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // A Dexter error only shows a toast; the image is not saved.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Stores category, then checks the same storage permission before fetching the template. On
     * grant it calls onSubscriptionReady, starts FontDownloadTask when the SERVER_DATA preference
     * is non-empty or calls fetchFonts otherwise, logs a Search_Category_Poster analytics event,
     * and calls fetchPosterById. A permanent denial opens showPermissionDialog; a plain denial
     * does nothing, so the poster is not fetched and the edit button stays unclickable.
     */
    private void fetchPosterDetails(int postId, int catId, String category, boolean loadAd) {
        this.category = category;
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Dexter.withContext(this).withPermissions(permission)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            onSubscriptionReady();
                            String path = prefManager.getString(PrefKeys.SERVER_DATA, "");
                            // A null or empty preference value both lead to fetchFonts.
                            if ((path != null) && (!path.equals(""))) {
                                new FontDownloadTask().execute();
                            }else{
                                fetchFonts();}
                            // The ids are sent as strings prefixed with an empty string, e.g.
                            // postId 42 becomes "42".
                            Bundle params = new Bundle();
                            params.putString("Search_Category", searchCategory);
                            params.putString("Category", DownloadBusinessPosterActivity.this.category);
                            params.putString("Search_Category_ID", "" + catId);
                            params.putString("Search_Poster_ID", "" + postId);
                            analytics.logEvent("Search_Category_Poster", params);
                            // loadAd is passed through so onComplete may show an interstitial
                            // after the download; every caller in this class passes false.
                            fetchPosterById(postId, loadAd);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    /**
     * Switches the business-info style: resets all five tabs to the white background with zero
     * elevation and hides all five panels, then gives tab selectedIndex the black background and
     * elevation 6 and shows its panel. An index outside 1 to 5 leaves every panel hidden.
     * updateContactInfo then fills and sizes the chosen panel.
     */
    public void selectDemo(int selectedIndex) {
        ViewCompat.setElevation(demoImage1,0);
        ViewCompat.setElevation(demoImage2,0);
        ViewCompat.setElevation(demoImage3,0);
        ViewCompat.setElevation(demoImage4,0);
        ViewCompat.setElevation(demoImage5,0);
        demoImage1.setBackgroundResource(R.drawable.app_white_btn);
        demoImage2.setBackgroundResource(R.drawable.app_white_btn);
        demoImage3.setBackgroundResource(R.drawable.app_white_btn);
        demoImage4.setBackgroundResource(R.drawable.app_white_btn);
        demoImage5.setBackgroundResource(R.drawable.app_white_btn);
        layoutPanel1.setVisibility(View.GONE);
        layoutPanel2.setVisibility(View.GONE);
        layoutPanel3.setVisibility(View.GONE);
        layoutPanel4.setVisibility(View.GONE);
        layoutPanel5.setVisibility(View.GONE);
        if(selectedIndex==1)
        {
            demoImage1.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoImage1,6);
            layoutPanel1.setVisibility(View.VISIBLE);
        }else if(selectedIndex==2)
        {
            demoImage2.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoImage2,6);
            layoutPanel2.setVisibility(View.VISIBLE);
        }else if(selectedIndex==3)
        {
            demoImage3.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoImage3,6);
            layoutPanel3.setVisibility(View.VISIBLE);
        }else if(selectedIndex==4)
        {
            demoImage4.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoImage4,6);
            layoutPanel4.setVisibility(View.VISIBLE);

        }else if(selectedIndex==5)
        {
            demoImage5.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoImage5,6);
            layoutPanel5.setVisibility(View.VISIBLE);
        }
        updateContactInfo(selectedIndex);
    }

    /**
     * Requests page currentPage of categoryId by POST (Volley method 1) to cover_by_category,
     * handled by parseCategoryPosters and onRequestError. The lastPage check stops at the end:
     * with lastPage 3, pages 1 to 3 are fetched, setupPosterGrid then raises currentPage to 4, and
     * 3 >= 4 fails, so no request goes out.
     */
    public void loadNextPage() {
        Log.e("Page: ", "" + currentPage);
        if (lastPage >= currentPage) {
        // Set before queuing so the scroll listener does not queue the same page again while this
        // request runs.
        isLoading = true;
        StringRequest stringRequest = new StringRequest(
                1, AppSettings.getBase() + "cover_by_category",
                (String response) -> parseCategoryPosters(response), (VolleyError error) -> onRequestError(error)) {

            // Volley reads getParams when it builds the request body, so the page and category
            // sent are the field values at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", "" + currentPage);
                params.put("category_id", "" + categoryId);
                Log.e("cover_by_category: ", "Request page" + currentPage);
                Log.e("cover_by_category: ", "Request category_id" + categoryId);
                return params;
            }
        };

        // Queued on the shared request queue held by the application class.
        MyApplicationClass.getSyncInstance().addToRequestQueue(stringRequest);}
    }

    /**
     * Toasts that the image was saved and opens ShareActivity with the saved path, way "Poster",
     * the current ratio and hideBusinees true. When an interstitial is loaded and the app's ad
     * counter allows it, the start goes through startActivityWithAd; the slide-up transition is
     * applied either way.
     */
    public void openShareScreen() {
        Toast.makeText(DownloadBusinessPosterActivity.this, getString(R.string.txt_image_saved), Toast.LENGTH_SHORT).show();
        Intent downloadIntent = new Intent(DownloadBusinessPosterActivity.this, ShareActivity.class);
        downloadIntent.putExtra("uri", savedImagePath);
        downloadIntent.putExtra("way", "Poster");
        downloadIntent.putExtra("ratio", ratio);
        downloadIntent.putExtra("hideBusinees",true);
        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
            MyApplicationClass.getInstance().startActivityWithAd(DownloadBusinessPosterActivity.this, downloadIntent, false);
        } else {
            startActivity(downloadIntent);
        }
        overridePendingTransition(R.anim.slide_up1, R.anim.stay);
    }


    /**
     * POSTs post_id to the cover endpoint, takes template 0 from the response, builds imageUrls
     * from its background and sticker images and downloads them into a private app directory.
     * onComplete writes the local paths back into the template and stickers, hides the loading
     * views and enables the edit button. Parse failures and request errors are only logged, so the
     * loading views stay visible.
     */
    public void fetchPosterById(int postId, boolean loadAd) {
        String url = AppSettings.getBase()+"cover";
        StringRequest request;
        request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("cover: ",response);
                        try {
                            // Any parse error or empty data list lands in the catch below and
                            // leaves the previous template fields partly replaced.
                            ThumbnailInfo thumbnailInfo = new Gson().fromJson(response, ThumbnailInfo.class);
                                thumbnails = thumbnailInfo.getData();
                                textInfos = thumbnails.get(0).getText_info();
                                stickerInfos = thumbnails.get(0).getSticker_info();
                                selectedThumbnail = thumbnails.get(0);
                                // The template's ratio replaces the shared static ratio, which
                                // updateContactInfo and openShareScreen read afterwards.
                                ratio = selectedThumbnail.getRatio();
                                imageUrls = new ArrayList<>();
                                // Each URL has the shape demo base, "/", the template's filename,
                                // "/", image name.
                                imageUrls.add(AppSettings.getBaseDemo()+"/"+selectedThumbnail.getFilename() + "/" + selectedThumbnail.getBack_image());
                                Log.e("urlss",AppSettings.getBaseDemo()+"/"+selectedThumbnail.getFilename() + "/" + selectedThumbnail.getBack_image());
                                // Stickers with an empty image name get no URL, which is why
                                // onComplete skips such stickers when matching paths.
                                for (int i = 0; i < stickerInfos.size(); i++) {
                                    if(!stickerInfos.get(i).getSt_image().equals("")){
                                    imageUrls.add(AppSettings.getBaseDemo()+"/"+selectedThumbnail.getFilename() + "/" + stickerInfos.get(i).getSt_image());
                                     Log.e("urlss",AppSettings.getBaseDemo()+"/"+selectedThumbnail.getFilename() + "/" + stickerInfos.get(i).getSt_image());
                                    }
                                }

                                // The ".Resorces" directory is deleted recursively before each
                                // download so files from an earlier template do not remain;
                                // dirPath is taken from the same File object.
                                File directory = new ContextWrapper(DownloadBusinessPosterActivity.this).getDir(".Resorces", Context.MODE_PRIVATE);
                                if (directory.exists()) {
                                    ImageUtils.deleteRecursive(directory);
                                }
                                String dirPath = directory.getAbsolutePath();
                                // The downloader saves the files under dirPath and reports their
                                // local paths to onComplete, or reports a failure to onError.
                                ImageDownloader.getInstance(getApplicationContext())
                                        .download(new ImageDownloader.DownloadRequest(this, ImageDownloader.DownloadType.DOWNLOAD, imageUrls, dirPath, new ImageDownloader.DownloadListener() {

                                            @Override
                                            public void onComplete(ImageDownloader.DownloadRequest request, ArrayList<String> imagePaths) {
                                                // the first path is the background, the rest belong to the stickers
                                                int sticker = 0;
                                                for (int i = 0; i < imagePaths.size(); i++) {
                                                    // imagePaths is expected in the same order as
                                                    // imageUrls. Path 0 goes to the template background
                                                    // and each later path to the next sticker that has an
                                                    // image. A path with no matching sticker ends the loop
                                                    // and returns before the overlay is hidden.
                                                    try {
                                                        if (i == 0) {
                                                            // Path 0 becomes template 0's background, replacing
                                                            // the image name that built URL 0.
                                                            thumbnails.get(i).setBack_image(imagePaths.get(i));
                                                        } else {
                                                            while (stickerInfos.get(sticker).getSt_image().equals("")) sticker++;
                                                            // Example: sticker image names "a", "", "b" give
                                                            // URLs [background, a, b]. Path 1 goes to sticker 0,
                                                            // leaving the index at 1; for path 2 the loop skips
                                                            // sticker 1 and writes sticker 2, leaving the index
                                                            // at 3.
                                                            stickerInfos.get(sticker++).setSt_image(imagePaths.get(i));
                                                        }
                                                    } catch (IndexOutOfBoundsException e) {
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                }
                                                // Reached only when every path found a target;
                                                // hiding the overlay and enabling the button lets
                                                // the edit button open the editor.
                                                loadingView.setVisibility(View.GONE);
                                                screenView.setVisibility(View.GONE);
                                                editButton.setClickable(true);
                                                if (loadAd) {
                                                    // The interstitial appears only when loadAd is true,
                                                    // one is already loaded and shouldShowAd(1) allows
                                                    // it.
                                                    if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(1)) {
                                                        MyApplicationClass.getInstance().showBasicInterstitial(DownloadBusinessPosterActivity.this);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(ImageDownloader.DownloadError error) {
                                                Log.d(ImageDownloader.class.getSimpleName(), "Image save fail news " + error);
                                                Toast.makeText(getApplicationContext(), "Image save fail " + error, Toast.LENGTH_SHORT).show();

                                            }
                                        }));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DownloadPosterActivity", "Error: " + error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // post_id is captured from the method argument, not the field, so a later change
                // to postId does not alter this request.
                params.put("post_id", String.valueOf(postId));
                return params;
            }
        };
        MyApplicationClass.getSyncInstance().addToRequestQueue(request);
    }
    /**
     * Shows the first preloaded native ad from the application class, only for "basic" subscribers
     * with ads enabled. The list must be non-null, non-empty and have a non-null first entry;
     * otherwise the container keeps whatever it held. Runs from onCreate and again 500 ms after
     * event 1.
     */
    public void loadNativeAd() {
        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0 && MyApplicationClass.getInstance().getNativeAds().get(0) != null) {
                NativeAd nativeAd = (NativeAd) MyApplicationClass.getInstance().getNativeAds().get(0);
                NativeAdView adView = (NativeAdView) LayoutInflater.from(DownloadBusinessPosterActivity.this).inflate(R.layout.ad_download_native_ads, null);
                populateNativeAd(nativeAd, adView);
                // Old ad views are removed first so repeated calls do not stack ads in the
                // container.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }


    /**
     * Switches the screen to another poster: makes the edit button unclickable until the new
     * download finishes, resets paging to page 1, stores the ids and category, loads the preview
     * from path, fetches the poster and requests page 1 again so the grid is rebuilt for this
     * category.
     */
    public void reloadCategory(int postId, int categoryId, String category, String path) {
        editButton.setClickable(false);
        currentPage=1;
        this.postId = postId;
        this.categoryId = categoryId;
        this.category = category;
        // The preview is decoded as ARGB_8888, fitted inside the view and given high load
        // priority.
        new ImageLoader(previewImage, null).load(path,
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .fitCenter()
                        .priority(Priority.HIGH));
        reloadPoster(this.postId, this.categoryId, this.category);
      // With currentPage back at 1, the response clears items and builds a new adapter instead of
      // appending.
      loadNextPage();
    }

    /**
     * Shows an ad before the poster is fetched, falling back one step at a time: rewarded ad, then
     * rewarded interstitial, then plain interstitial, then no ad. Nearly every path ends in
     * fetchPosterDetails with loadAd false. Two paths leave the poster unfetched: a rewarded ad
     * closed without a reward, and a rewarded ad that fails to show while ads are still enabled. The app
     * flag stays true while an ad flow runs and is set false once it ends.
     */
    public void showRewardedAd() {
        AppSettings.setAppFlag(true);
        rewardEarned = false;
        Dialog dialog = new Dialog(DownloadBusinessPosterActivity.this);
        // The loading dialog opens before any check, and each branch that ends without showing an
        // ad dismisses it.
        showLoadingAdsDialog(dialog);
        // Ads disabled: close the dialog and fall through to the fetch at the end of the method.
        if (!AppSettings.isAdEnabled()) {
            AppSettings.setAppFlag(false);
            dialog.dismiss();
        } else {
            if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                // Offline: no ad is tried and the poster is fetched at once.
                if (!ImageUtils.isNetworkAvailable(DownloadBusinessPosterActivity.this)) {
                    AppSettings.setAppFlag(false);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    fetchPosterDetails(postId, categoryId, category, false);
                    return;
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // A null or empty rewarded unit id skips the ad and reaches the dismiss and fetch
                // at the end of the method.
                String adUnitId = MyApplicationClass.getAppData().getAdmob_rewarded();
                if (adUnitId != null) {
                    Log.e("Ads ", "RewardedAds adUnitId:  " + adUnitId);
                    if (!TextUtils.isEmpty(adUnitId)) {
                        RewardedAd.load(DownloadBusinessPosterActivity.this, adUnitId, adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                AppSettings.setAppFlag(false);
                                Log.e("Ads ", "RewardedAds Failed:  " + loadAdError.getMessage());
                                // Online: try a rewarded interstitial next. Offline: dismiss and
                                // fetch without another ad.
                                if (ImageUtils.isNetworkAvailable(DownloadBusinessPosterActivity.this)) {

                                    AdRequest rewardedAdRequest = new AdRequest.Builder().build();
                                    // Second step of the chain, using the rewarded-interstitial
                                    // unit id from the app data.
                                    String rewardedAdId = MyApplicationClass.getAppData().getAdmob_rewarded_interstitial();
                                    if (rewardedAdId != null) {
                                        Log.e("Ads ", "RewardedInterstitialAd adUnitId:  " + rewardedAdId);
                                        if (!TextUtils.isEmpty(rewardedAdId)) {
                                            RewardedInterstitialAd.load(DownloadBusinessPosterActivity.this, rewardedAdId, rewardedAdRequest, new RewardedInterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    AppSettings.setAppFlag(false);
                                                    Log.e("Ads ", "RewardedInterstitialAd onAdFailedToLoad: " + loadAdError.getMessage());

                                                    if (ImageUtils.isNetworkAvailable(DownloadBusinessPosterActivity.this)) {
                                                        AdRequest adRequest = new AdRequest.Builder().build();
                                                        // Third step: a plain interstitial, whose dismissal
                                                        // or show failure fetches the poster without any
                                                        // reward check.
                                                        String interstitialAdId = MyApplicationClass.getAppData().getAdmob_interstitial1();
                                                        if (interstitialAdId != null) {
                                                            Log.e("Ads ", "InterstitialAd adUnitId:  " + interstitialAdId);
                                                            if (!TextUtils.isEmpty(interstitialAdId)) {
                                                                InterstitialAd.load(DownloadBusinessPosterActivity.this, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
                                                                    @Override
                                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                                        AppSettings.setAppFlag(false);
                                                                        Log.e("Ads ", "InterstitialAd : onAdFailedToLoad: " + loadAdError.getMessage());
                                                                        // Every interstitial failure still fetches the
                                                                        // poster, so this step never blocks the download.
                                                                        if (dialog != null) {
                                                                            if (dialog.isShowing()) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                        fetchPosterDetails(postId, categoryId, category, false);
                                                                    }

                                                                    @Override
                                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                                        // The loading dialog closes before the interstitial
                                                                        // is shown over the activity.
                                                                        if (dialog.isShowing()) {
                                                                            dialog.dismiss();
                                                                        }
                                                                        Log.e("Ads ", "InterstitialAd: onAdLoaded");
                                                                        interstitialAd.show(DownloadBusinessPosterActivity.this);
                                                                        AppSettings.setAppFlag(true);
                                                                        // Both dismissal and show failure fetch the poster
                                                                        // and lower the flag, since a plain interstitial
                                                                        // carries no reward.
                                                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                            @Override
                                                                            public void onAdDismissedFullScreenContent() {
                                                                                Log.d("Ads", "InterstitialAd The ad was dismissed.");
                                                                                AppSettings.setAppFlag(false);
                                                                                fetchPosterDetails(postId, categoryId, category, false);
                                                                            }

                                                                            @Override
                                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                                Log.d("Ads", "InterstitialAd The ad failed to show.");
                                                                                AppSettings.setAppFlag(false);
                                                                                fetchPosterDetails(postId, categoryId, category, false);
                                                                            }

                                                                            @Override
                                                                            public void onAdShowedFullScreenContent() {
                                                                                AppSettings.setAppFlag(true);
                                                                                Log.d("Ads", "InterstitialAd ad was shown.");
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                                // Returning keeps the fetch below from running while
                                                                // the interstitial loads; its callbacks fetch
                                                                // instead.
                                                                return;
                                                            }
                                                        }
                                                        // Interstitial unit id null or empty: fetch without
                                                        // an ad.
                                                        dialog.dismiss();
                                                        fetchPosterDetails(postId, categoryId, category, false);
                                                        return;
                                                    }
                                                    // Offline after the rewarded interstitial failed:
                                                    // fetch without trying the interstitial.
                                                    AppSettings.setAppFlag(false);
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    fetchPosterDetails(postId, categoryId, category, false);
                                                }

                                                @Override
                                                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                                    Log.e("Ads ", "RewardedInterstitialAd onAdLoaded");
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    // The flag stays raised while the rewarded
                                                    // interstitial is on screen and drops in each
                                                    // closing callback.
                                                    AppSettings.setAppFlag(true);
                                                    rewardedInterstitialAd.show(DownloadBusinessPosterActivity.this, new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                            // Recorded so the dismissal handler knows whether to
                                                            // fetch the poster.
                                                            rewardEarned = true;
                                                        }
                                                    });
                                                    rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            AppSettings.setAppFlag(false);
                                                            // Closing without a reward leaves the poster
                                                            // unfetched; the user starts again from the long
                                                            // press.
                                                            if (rewardEarned) {
                                                                fetchPosterDetails(postId, categoryId, category, false);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            AppSettings.setAppFlag(false);
                                                            // If ads were switched off meanwhile, the failure
                                                            // counts as earned and the poster is fetched;
                                                            // otherwise the user only gets a retry toast.
                                                            if (AppSettings.isAdEnabled()) {
                                                                Toast.makeText(DownloadBusinessPosterActivity.this, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                rewardEarned = true;
                                                                fetchPosterDetails(postId, categoryId, category, false);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            AppSettings.setAppFlag(true);
                                                            if (dialog.isShowing()) {
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            // Return so the closing fetch waits for the rewarded
                                            // interstitial's callbacks.
                                            return;
                                        }
                                    }
                                    // Rewarded interstitial unit id null or empty: fetch without
                                    // an ad.
                                    dialog.dismiss();
                                    AppSettings.setAppFlag(false);
                                    fetchPosterDetails(postId, categoryId, category, false);
                                    return;
                                }
                                // Offline after the rewarded ad failed: fetch without trying
                                // further ads.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                AppSettings.setAppFlag(false);
                                fetchPosterDetails(postId, categoryId, category, false);
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                Log.e("Ads ", "Rewarded : onAdLoaded:");
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Same pattern as the rewarded interstitial: dialog closed, flag
                                // raised, reward recorded through the listener.
                                AppSettings.setAppFlag(true);
                                rewardedAd.show(DownloadBusinessPosterActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                        rewardEarned = true;
                                    }
                                });
                                // Dismissal fetches only after a reward; a show failure fetches
                                // only when ads have been disabled meanwhile, otherwise it toasts.
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AppSettings.setAppFlag(false);
                                        Log.e("Ads ", "Rewarded : onAdDismissedFullScreenContent:");
                                        if (rewardEarned) {
                                            fetchPosterDetails(postId, categoryId, category, false);
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AppSettings.setAppFlag(false);
                                        Log.e("Ads ", "Rewarded : onAdFailedToShowFullScreenContent:");
                                        if (AppSettings.isAdEnabled()) {
                                            Toast.makeText(DownloadBusinessPosterActivity.this, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                        } else {
                                            rewardEarned = true;
                                            fetchPosterDetails(postId, categoryId, category, false);
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AppSettings.setAppFlag(true);
                                        Log.e("Ads ", "Rewarded : onAdShowedFullScreenContent:");
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                        // Return so the fetch at the end runs only on branches where no ad load
                        // was started.
                        return;
                    }
                }
            }
            // Reached for non-"basic" subscribers and for a missing rewarded unit id: no ad,
            // direct fetch.
            dialog.dismiss();
            AppSettings.setAppFlag(false);
        }
        fetchPosterDetails(postId, categoryId, category, false);
    }

    /**
     * Fetches the poster with loadAd false, so no interstitial follows the download;
     * reloadCategory calls it.
     */
    public void reloadPoster(int postId, int categoryId, String category) {
        fetchPosterDetails(postId, categoryId, category, false);
    }


    /**
     * Opens this app's system details page, addressed by a "package:" URI built from the package
     * name, where a denied permission can be granted.
     */
    public void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Writes posterBitmap as a JPEG named "Photo_" plus the current milliseconds plus ".jpg", has
     * the media scanner index it and opens the share screen. From Android 10 (Q) the file goes
     * through MediaStore into DCIM/app_folder; below that it is written directly to DCIM/Poster
     * Design. Needs posterBitmap from the save button and the permission from
     * checkStoragePermissionForSave.
     */
    public void saveImage() {
        FileOutputStream fos = null;
        String fileName = "Photo_" + System.currentTimeMillis() + ".jpg";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Poster Design");
            // A folder that is missing and cannot be created stops the save with a toast;
            // savedImagePath keeps its old value.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d("", "Can't create directory to save image.");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                return;
            }
            // Example: DCIM/Poster Design/Photo_1700000000000.jpg for a save at that millisecond.
            savedImagePath = mediaStorageDir.getPath() + File.separator + fileName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The MediaStore entry gets the display name, JPEG MIME type and a relative path under
            // DCIM, and the bitmap is streamed into its Uri at quality 100.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_folder));
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                posterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
            Objects.requireNonNull(fos);
            // ShareActivity receives a path string, so one is rebuilt from the external storage
            // root, DCIM, the app folder and the same file name used for the MediaStore entry.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_folder));
            File image = new File(mediaStorageDir, fileName);
            savedImagePath = image.getAbsolutePath();
            // The scan result is only logged.
            MediaScannerConnection.scanFile(this, new String[]{image.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            String msg = "Scanned " + path + ":";
                            Log.i("ExternalStorage", "" + msg);
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            // The file is also announced by broadcast with a FileProvider Uri under the package
            // name plus ".provider" authority.
            String authority = getApplicationContext().getPackageName() + ".provider";
            Uri contentUri = FileProvider.getUriForFile(this, authority, image);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            openShareScreen();
        } else {
            File imageFile = new File(savedImagePath);
            try {
                // The file is created empty first when missing, then opened for writing.
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // JPEG stores no alpha, so the poster is drawn onto a white copy of the same size
                // and config and transparent areas come out white. The Android 10 branch
                // compresses posterBitmap directly without this step.
                Bitmap whiteCopy = Bitmap.createBitmap(posterBitmap.getWidth(), posterBitmap.getHeight(),
                        posterBitmap.getConfig());
                Canvas canvas = new Canvas(whiteCopy);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(posterBitmap, 0, 0, null);
                // saved holds whether compress succeeded; the share screen opens either way.
                saved = whiteCopy.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // The white copy is recycled right after compressing because only the written file
                // is needed.
                if (!whiteCopy.isRecycled()) {
                    whiteCopy.recycle();
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                // Scan and broadcast run after the stream is flushed and closed, so the indexed
                // file is complete.
                MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                String msg = "Scanned " + path + ":";
                                Log.i("ExternalStorage", "" + msg);
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        }
                );

                String authority = getApplicationContext().getPackageName() + ".provider";
                Uri contentUri = FileProvider.getUriForFile(this, authority, imageFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                openShareScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills style panel selectedIndex with the phone, email, address, website and logo from
     * AppSettings, then sizes that panel to the poster ratio. The views are looked up by id for
     * the chosen panel; the lookups before the branches use rel_main with the panel-1 views, and
     * those are what an index outside 1 to 5 gets.
     */
    public void updateContactInfo( int selectedIndex) {
        RelativeLayout mainLayout;
        TextView tvPhone, tvEmail, tvWebsite, tvAddress;
        ImageView ivLogo, ivAddress, ivWebsite;
        mainLayout    = (RelativeLayout) findViewById(R.id.rel_main);
        tvPhone       = findViewById(R.id.tvPhone1);
        tvEmail       = findViewById(R.id.tvEmail1);
        tvWebsite     = findViewById(R.id.tvWebsite1);
        ivLogo        = findViewById(R.id.ivLogo1);
        tvAddress     = findViewById(R.id.tvAddress1);
        ivAddress     = findViewById(R.id.ivAddress1);
        ivWebsite     = findViewById(R.id.ivWebsite1);
        // Each branch swaps in the views of one panel, whose ids end in the panel number.
        if (selectedIndex == 1) {
            mainLayout    = (RelativeLayout) findViewById(R.id.rel_main1);
            tvPhone       = findViewById(R.id.tvPhone1);
            tvEmail       = findViewById(R.id.tvEmail1);
            tvWebsite     = findViewById(R.id.tvWebsite1);
            ivLogo        = findViewById(R.id.ivLogo1);
            tvAddress     = findViewById(R.id.tvAddress1);
            ivAddress     = findViewById(R.id.ivAddress1);
            ivWebsite     = findViewById(R.id.ivWebsite1);
        } else if (selectedIndex == 2) {
            mainLayout    = (RelativeLayout) findViewById(R.id.rel_main2);
            tvPhone       = findViewById(R.id.tvPhone2);
            tvEmail       = findViewById(R.id.tvEmail2);
            tvWebsite     = findViewById(R.id.tvWebsite2);
            ivLogo        = findViewById(R.id.ivLogo2);
            tvAddress     = findViewById(R.id.tvAddress2);
        }else if (selectedIndex == 3) {
            mainLayout    = (RelativeLayout) findViewById(R.id.rel_main3);
            tvPhone       = findViewById(R.id.tvPhone3);
            tvEmail       = findViewById(R.id.tvEmail3);
            tvWebsite     = findViewById(R.id.tvWebsite3);
            ivLogo        = findViewById(R.id.ivLogo3);
            tvAddress     = findViewById(R.id.tvAddress3);
            ivAddress     = findViewById(R.id.ivAddress3);
            ivWebsite     = findViewById(R.id.ivWebsite3);
        }else if (selectedIndex == 4) {
            mainLayout    = (RelativeLayout) findViewById(R.id.rel_main4);
            tvPhone       = findViewById(R.id.tvPhone4);
            tvEmail       = findViewById(R.id.tvEmail4);
            tvWebsite     = findViewById(R.id.tvWebsite4);
            ivLogo        = findViewById(R.id.ivLogo4);
            tvAddress     = findViewById(R.id.tvAddress4);
            ivAddress     = findViewById(R.id.ivAddress4);
            ivWebsite     = findViewById(R.id.ivWebsite4);
        }else if (selectedIndex == 5) {
            mainLayout    = (RelativeLayout) findViewById(R.id.rel_main5);
            tvPhone       = findViewById(R.id.tvPhone5);
            tvEmail       = findViewById(R.id.tvEmail5);
            tvWebsite     = findViewById(R.id.tvWebsite5);
            ivLogo        = findViewById(R.id.ivLogo5);
            tvAddress     = findViewById(R.id.tvAddress5);
            ivAddress     = findViewById(R.id.ivAddress5);
            ivWebsite     = findViewById(R.id.ivWebsite5);
        }
        // The text views are filled unconditionally; an empty value leaves the label blank.
        tvPhone.setText(AppSettings.getPhoneNumber());
        tvEmail.setText(AppSettings.getEmail());
        tvAddress.setText(AppSettings.getAddress());
        tvWebsite.setText(AppSettings.getWebsite());
        // Only the icons are hidden when the value is empty; the empty text views keep their
        // space.
        if(ivAddress!=null) {
            if (AppSettings.getAddress().isEmpty())
                ivAddress.setVisibility(View.INVISIBLE);
        }
        if(ivWebsite!=null) {
            if (AppSettings.getWebsite().isEmpty())
                ivWebsite.setVisibility(View.INVISIBLE);
        }
        // Glide shows the launcher icon while the logo loads.
        Glide.with(this)
                .load(AppSettings.getLogo())
                .placeholder(R.mipmap.ic_launcher)
                .into(ivLogo);
        // The chosen panel is resized every time, so it follows a ratio changed by a newly fetched
        // template.
        applyAspectRatio(ratio, mainLayout);
    }

    /**
     * Sets view's layout height so it has the given ratio at nearly full screen width. The ratio
     * "w:h" is split at the colon, the width is the screen width minus 20 px, and the height is
     * that width divided by w/h. The ratio needs numbers on both sides of a colon or parsing
     * throws, and the view must already have layout params.
     */
    public void applyAspectRatio(String ratio, View view) {
        String[] ratioValues = ratio.split(":");

        // width is the first value and height is the second value
        float widthRatio = Float.parseFloat(ratioValues[0]);
        float heightRatio = Float.parseFloat(ratioValues[1]);

        // calculate aspect ratio
        float aspectRatio = widthRatio / heightRatio;

        // calculate the new height from the screen width and the aspect ratio
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen width comes from the default display's metrics in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int newWidth = displaymetrics.widthPixels-20;
        // Example: ratio "4:5" on a 1080 px screen gives width 1060 and aspect 0.8, so height 1060
        // / 0.8 = 1325 px; the cast drops any fraction.
        int newHeight = (int) (newWidth / aspectRatio);

        // set new height to the layout parameters
        view.getLayoutParams().height = newHeight;


    }

    /**
     * Applies one page of category posters. It stores the total, last page, parent id and category
     * name from the response. Page 1 clears items, builds a two-column grid and a new HomeAdapter
     * with the click listeners; later pages are appended through the adapter. currentPage is then
     * incremented, which lets loadNextPage ask for the following page.
     */
    public void setupPosterGrid( ThumbnailWithList posterResponse, ArrayList<ThumbnailThumbFull> posters) {
        // The posters are copied into a list of Object because items and the adapter hold mixed
        // view types.
        ArrayList<Object> newItems = new ArrayList<>();
        newItems.addAll(posters);
        totalCount = posterResponse.getTotal();
        lastPage = posterResponse.getLast_page();
        parentId = ((ThumbnailDataList) posterResponse.getData().get(0)).getParent_id();
        categoryName = ((ThumbnailDataList) posterResponse.getData().get(0)).getCat_name();

        // currentPage is 1 after onCreate or a reload, so the grid is rebuilt rather than appended
        // to.
        if (currentPage == 1) {
            items.clear();
            if(AppSettings.isAdEnabled()&&AppSettings.getUserSubscription().equalsIgnoreCase("basic")){
                if(AppSettings.isAdEnabled()&&AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                }
            }
            items.addAll(newItems);
            // A fresh two-column manager per rebuild; the scroll listener reads this field.
            gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            if (recyclerView != null) {

                // The adapter receives the same items list, so clearing and refilling items on a
                // later rebuild is followed by a new adapter instance.
                posterAdapter = new HomeAdapter(businessFlag,categoryId,items, ratio, DownloadBusinessPosterActivity.this, category, false, new ThumbnailListener() {
                    @Override
                    public void onItemsLoaded( ArrayList<ThumbnailThumbFull> templates, int position, String ratio, String path, String category, int categoryId) {

                    }

                    @Override
                    public void onItemClicked( int postId, int categoryId, String category, String ratio, String path, int position) {
                        // Scrolling down and then up leaves the scroll view at the top before the
                        // tapped poster loads.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        scrollView.fullScroll(View.FOCUS_UP);
                        reloadCategory(postId, categoryId, category, path);
                    }

                    @Override
                    public void onEmpty() {
                            // The adapter's empty callback opens MyBusinessActivity with a
                            // slide-in animation.
                            Intent intentBusiness = new Intent(DownloadBusinessPosterActivity.this, MyBusinessActivity.class);
                            startActivity(intentBusiness);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
                    }

                    @Override
                    public void onItemLongClicked( int postId, int categoryId, String category, String ratio, String path, int position) {
                        // A long press stores the poster's ids, category, ratio and path, then
                        // offers buying or watching an ad. The watch option acts only for "basic"
                        // subscribers. ratio is static, so this also changes the value every other
                        // instance sees.
                        DownloadBusinessPosterActivity.this.category = category;
                        DownloadBusinessPosterActivity.ratio = ratio;
                        DownloadBusinessPosterActivity.this.pendingPosterId = path;
                        DownloadBusinessPosterActivity.this.postId = postId;
                        DownloadBusinessPosterActivity.this.categoryId = categoryId;
                        // The option dialog has no title, closes on back or outside tap, wraps its
                        // content, sits centred and has a transparent window background.
                        Dialog dialog = new Dialog(DownloadBusinessPosterActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.dialog_purchase_poster_option);
                        Window window = dialog.getWindow();
                        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        window.setGravity(Gravity.CENTER);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // The purchase option closes the dialog and calls showDialogFragment.
                        dialog.findViewById(R.id.iv_purchase).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showDialogFragment();
                            }
                        });
                        dialog.findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if(AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                                    showRewardOrDownload();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
                // The grid is shown only once an adapter is attached.
                recyclerView.setAdapter(posterAdapter);
                recyclerView.setVisibility(View.VISIBLE);

                // Column spans for the two-column grid: view type 1 takes one column, types 2 and
                // 3 span both, and any other type throws IllegalStateException.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = posterAdapter.getItemViewType(position);
                        switch (viewType) {
                            case 1:
                                return 1;
                            case 2:
                                return 2;
                            case 3:
                                return 2;
                            default:

                                throw new IllegalStateException("internal error");
                        }
                    }
                });

            }

        } else {
            posterAdapter.addItems(newItems);
        }
        // Advanced on both branches, so a reload has to reset it to 1 before page 1 can be
        // requested again.
        currentPage++;
    }

    /**
     * Callback from the EventNotifier registration made in initConsent. Event id 1 loads the native ad
     * 500 ms later on the main thread and returns 2; any other id returns 3.
     */
    @Override
    public int onEvent(int id, Object data) {
        Log.e("Update: ", "eventNotify");
        // Default result 3 is returned for any event id other than 1.
        int success = 3;
        if (id == 1) {
            success = 2;
            Log.e("Update: ", "Case");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int delayMillis = 500; // Delay in milliseconds
                    // runOnUiThread runs this on the main thread, so myLooper is the main looper
                    // and loadNativeAd touches views on that thread.
                    Handler newHandler = new Handler(Looper.myLooper());
                    newHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNativeAd();
                        }
                    }, delayMillis);
                }
            });
        }
        return success;
    }
    /**
     * Shown when a storage permission is permanently denied: GOTO SETTINGS closes the dialog and
     * opens the app's settings page, Cancel only closes it.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // The slide-down exit animation is set right after super so it applies to the finishing
        // transition.
        super.onBackPressed();
          overridePendingTransition(0, R.anim.slide_down1);
    }
    /**
     * Sets up a full-screen window without a title, binds views, reads the intent extras, wires
     * the edit, save, scroll and style-tab handlers, sizes the poster views to the ratio, then
     * starts loading through reloadCategory and shows the first unseen guide. requestWindowFeature
     * must run before setContentView adds content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_businees_poster);

        adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // Registering first lets a later event 1 reload the native ad; the immediate loadNativeAd
        // uses an ad already cached.
        initConsent();
        loadNativeAd();

        // The grid, scroll view, analytics and preferences are bound before reloadCategory, whose
        // calls use them.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewPoster);
        scrollView = findViewById(R.id.nestedScrollView);
        this.analytics = FirebaseAnalytics.getInstance(this);
        prefManager = AppPrefs.getInstance();

        editButton = (LinearLayout) findViewById(R.id.btnEdit);
        demoImage1 = (ImageView) findViewById(R.id.demo1);
        demoImage2 = (ImageView) findViewById(R.id.demo2);
        demoImage3 = (ImageView) findViewById(R.id.demo3);
        demoImage4 = (ImageView) findViewById(R.id.demo4);
        demoImage5 = (ImageView) findViewById(R.id.demo5);
        // These five panels are the same views updateContactInfo finds for indexes 1 to 5.
        layoutPanel1 = (RelativeLayout) findViewById(R.id.rel_main1);
        layoutPanel2 = (RelativeLayout) findViewById(R.id.rel_main2);
        layoutPanel3 = (RelativeLayout) findViewById(R.id.rel_main3);
        layoutPanel4 = (RelativeLayout) findViewById(R.id.rel_main4);
        layoutPanel5 = (RelativeLayout) findViewById(R.id.rel_main5);

        saveButton = (LinearLayout) findViewById(R.id.btn_done);
        loadingView = (LottieAnimationView) findViewById(R.id.loadingView);
        screenView = (ImageView) findViewById(R.id.viewScreen);
        previewImage = (ImageView) findViewById(R.id.imageView);
        // Missing extras give 0 for the ids and flag and null for ratio and category; the
        // applyAspectRatio calls below need ratio set in "w:h" form.
        categoryId = getIntent().getIntExtra("cat_id", 0);
        postId = getIntent().getIntExtra("post_id", 0);
        businessFlag = getIntent().getIntExtra("isBusiness", 0);
        ratio = getIntent().getStringExtra("ratio");
        category = getIntent().getStringExtra("category");
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);

        // Stays unclickable until onComplete in fetchPosterById enables it.
        editButton.setClickable(false);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(screenView.getVisibility()==View.VISIBLE)
                    return;
                // Opens the editor with the template, text and sticker lists from the last cover
                // response and template 0's ratio, passed both as ratio and sizeposition.
                Intent intent = new Intent(DownloadBusinessPosterActivity.this, CoverEditActivity.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("template", thumbnails);
                args.putParcelableArrayList("text", textInfos);
                args.putParcelableArrayList("sticker", stickerInfos);
                intent.putExtras(args);
                intent.putExtra("profile", "Background");
                intent.putExtra("cat_id", 1);
                intent.putExtra("loadUserFrame", false);
                intent.putExtra("ratio", thumbnails.get(0).getRatio());
                intent.putExtra("sizeposition", thumbnails.get(0).getRatio());
                intent.putExtra("Temp_Type", "MY_TEMP");
                startActivity(intent);
            }
        });
        // Saving first copies mainLayout into posterBitmap and then runs the permission check,
        // which calls saveImage on grant.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache is enabled only long enough to copy it; createBitmap makes a
                // separate bitmap that stays valid after the cache is disabled.
                mainLayout.setDrawingCacheEnabled(true);
                posterBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                checkStoragePermissionForSave();

            }
        });

        // The main layout, the five panels, the preview and the overlay all get the same height
        // from the intent's ratio.
        applyAspectRatio(ratio, mainLayout);
        applyAspectRatio(ratio, layoutPanel1);
        applyAspectRatio(ratio, layoutPanel2);
        applyAspectRatio(ratio, layoutPanel3);
        applyAspectRatio(ratio, layoutPanel4);
        applyAspectRatio(ratio, layoutPanel5);
        applyAspectRatio(ratio, previewImage);
        applyAspectRatio(ratio, screenView);


        // Loads the next page when the last visible item reaches the end of the list. Example: 6
        // visible children starting at position 10 with 16 items gives 16 >= 16, so a request goes
        // out unless one is in flight. firstVisibleItem is -1 when nothing is laid out, which the
        // last condition excludes.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading && (visibleItemCount + firstVisibleItem) >= totalItemCount
                        && firstVisibleItem >= 0) {
                    loadNextPage();
                }

            }
        });

        // Starts the poster fetch and page 1 with the intent's ids and preview path.
        reloadCategory(postId, categoryId, category, getIntent().getStringExtra("path"));




        // Style 1 is shown first; each tab's click listener below switches to its own style.
        selectDemo(1);
        demoImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDemo(1);
            }
        });
        demoImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDemo(2);
            }
        });
        demoImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDemo(3);
            }
        });
        demoImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDemo(4);
            }
        });
        demoImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDemo(5);
            }
        });

        // Guides form a chain: options, then edit, then save. Each dismissal stores its seen flag
        // and starts the next unseen guide, and launch begins at the first guide not yet seen, so
        // each guide keeps appearing until dismissed once.
        if (!AppSettings.isGuideOptions()) {
            LinearLayout linearLayout = findViewById(R.id.rel_options);
            new GuideView.Builder(this)
                    .setTitle("Design for Business")
                    .setContentText("Choose different style to highlight your business information.")
                    .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                    .setTargetView(linearLayout)
                    .setDismissType(DismissType.anywhere)
                    .setGuideListener(new GuideListener() {
                                                      @Override
                                                      public void onDismiss(View view) {
                                                          // Stored on dismissal, so the options guide is not
                                                          // shown again on later launches.
                                                          AppSettings.setGuideOptions(true);
                                                          // The edit guide follows only if it has not been
                                                          // dismissed before.
                                                          if (!AppSettings.isGuideEdit()) {
                                                              new GuideView.Builder(DownloadBusinessPosterActivity.this)
                                                                      .setTitle("Edit Poster")
                                                                      .setContentText("Edit poster with different text and stickers.")
                                                                      .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                                                                      .setTargetView(editButton)
                                                                      .setDismissType(DismissType.anywhere)
                                                                      .setGuideListener(new GuideListener() {
                                                                          @Override
                                                                          public void onDismiss(View view) {
                                                                              AppSettings.setGuideEdit(true);
                                                                              if (!AppSettings.isGuideSave()) {
                                                                                  new GuideView.Builder(DownloadBusinessPosterActivity.this)
                                                                                          .setTitle("Save Poster")
                                                                                          .setContentText("Save posters to your gallery.")
                                                                                          .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                                                                                          .setTargetView(saveButton)
                                                                                          .setDismissType(DismissType.anywhere)
                                                                                          .setGuideListener(new GuideListener() {
                                                                                              @Override
                                                                                              public void onDismiss(View view) {
                                                                                                  AppSettings.setGuideSave(true);
                                                                                              }
                                                                                          })
                                                                                          .build()
                                                                                          .show();
                                                                              }

                                                                          }
                                                                      })
                                                                      .build()
                                                                      .show();


                                                          }

                                                      }
                                                  })
                    .build()
                    .show();
        }else if (!AppSettings.isGuideEdit()) {

            // Options guide already seen: the chain starts at the edit guide.
            new GuideView.Builder(this)
                    .setTitle("Edit Poster")
                    .setContentText("Edit poster with different text and stickers.")
                    .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                    .setTargetView(editButton)
                    .setDismissType(DismissType.anywhere)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            AppSettings.setGuideEdit(true);
                            if (!AppSettings.isGuideSave()) {
                                new GuideView.Builder(DownloadBusinessPosterActivity.this)
                                        .setTitle("Save Poster")
                                        .setContentText("Save posters to your gallery.")
                                        .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                                        .setTargetView(saveButton)
                                        .setDismissType(DismissType.anywhere)
                                        .setGuideListener(new GuideListener() {
                                            @Override
                                            public void onDismiss(View view) {
                                                AppSettings.setGuideSave(true);
                                            }
                                        })
                                        .build()
                                        .show();
                            }

                        }
                    })
                    .build()
                    .show();

        }else if (!AppSettings.isGuideSave()) {
            // Only the save guide is left unseen.
            new GuideView.Builder(this)
                    .setTitle("Save Poster")
                    .setContentText("Save posters to your gallery.")
                    .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                    .setTargetView(saveButton)
                    .setDismissType(DismissType.anywhere)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            AppSettings.setGuideSave(true);
                        }
                    })
                    .build()
                    .show();
        }

    }
}
