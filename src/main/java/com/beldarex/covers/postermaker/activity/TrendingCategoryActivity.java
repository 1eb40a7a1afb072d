/*
 * Shows cover search results for the keyword passed in the "searchKey" extra, and lets the user
 * open or unlock posters from them. onCreate wires the views and calls searchCovers. Its
 * "search_cover" response fills categories, which populateAdapter turns into rows. Scrolling to
 * the end calls loadNextPage, and each "related_cover" page goes through parseRelatedCovers into
 * appendPosterItems, which may interleave native-ad rows before adding them to the adapter. A long
 * click stores the chosen poster in shared fields (posterId, catId, category, ratio, path,
 * isBusiness) that tryUnlockPoster, the ad chain in showRewardedAd and
 * checkStoragePermissionAndOpen read later, so those fields must be set before the unlock flow
 * starts.
 */
package com.beldarex.covers.postermaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.adapter.HomeSnapAdapter;
import com.beldarex.covers.postermaker.listener.ThumbnailListener;
import com.beldarex.covers.postermaker.model.Snap1;
import com.beldarex.covers.postermaker.model.ThumbnailDataList;
import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;
import com.beldarex.covers.postermaker.model.ThumbnailWithList;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendingCategoryActivity extends BaseActivity implements EventListener {
    public String posterText = "";
    /**
     * Starts at -1 so the first getNextAdCount call returns 0; after that it cycles below
     * MyApplicationClass.adFrequency.
     */
    public int nativeAdCounter = -1;
    /**
     * True on a fresh start; otherwise restored from the "orientation" key that
     * onSaveInstanceState writes.
     */
    private boolean orientationFlag;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    HomeSnapAdapter snapAdapter;
    /**
     * Collects every entry of the search_cover response, and populateAdapter turns it into rows,
     * so it is only meaningful after searchCovers has filled it.
     */
    ArrayList<ThumbnailDataList> categories = new ArrayList<>();
    /**
     * Starts as "0" and is passed to every row populateAdapter builds; a long click overwrites it
     * with the clicked row's ratio, which is then sent on to the download screens.
     */
    String ratio = "0";
    /**
     * Rows built by populateAdapter from categories; they are copied into snapList before the
     * adapter is created.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Set by the reward listeners of the rewarded and rewarded-interstitial ads. Their dismiss
     * callbacks open the poster only when it is true, so showRewardedAd clears it at the start of
     * each attempt.
     */
    boolean rewardEarned = false;
    /**
     * Poster and category of the last long-clicked item, read by every path of the unlock flow.
     */
    int posterId = 0, catId = 0;
    String category = "";
    /**
     * page is the next related_cover page to request: it starts at 1 and rises only after a page
     * has been added, so a failed request repeats the same page. totalCount stays -1 until the
     * first related page is parsed.
     */
    int page = 1, totalCount = -1;
    /**
     * Taken from the first search result and sent with every related_cover request; they stay 0
     * and "" when the search returns no entries.
     */
    int parentId = 0;
    String categoryName = "";
    String path = "";
    /**
     * FIRST_PAGE is a compile-time constant, so it is already 0 here even though it is declared
     * below.
     */
    private Integer pageIndex = FIRST_PAGE;
    private static final int FIRST_PAGE = 0;

    /**
     * Called from the "watch" button, for basic subscribers only. With ads enabled, the poster
     * opens only through the showRewardedAd chain. Otherwise it opens at once, and passing true
     * still lets an interstitial appear if one is loaded and the AD_COUNT check allows it.
     */
    private void tryUnlockPoster() {
        if (AppSettings.isAdEnabled()) {
            showRewardedAd();
        } else {
            checkStoragePermissionAndOpen(posterId, catId, category, true);
        }
    }

    /**
     * The data size sits in totalCount only briefly, because appendPosterItems replaces it with
     * the response total. isLoading is cleared before the rows are added, so the scroll listener
     * can ask for the next page once this one is on screen.
     */
    private void parseRelatedCovers(String response) {
        Log.e("API: ", "related_cover: " + response);
        loadingView.setVisibility(View.GONE);
        try {
            Gson gson = new Gson();
            ThumbnailWithList listResponse = gson.fromJson(response, ThumbnailWithList.class);
            totalCount = listResponse.getData().size();
            isLoading = false;
            appendPosterItems(listResponse, listResponse.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing isLoading lets the next scroll retry; page was not advanced, so the same page is
     * requested again.
     */
    private void onRelatedCoversError(VolleyError error) {
        loadingView.setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * Registers this activity on channel 4 of the EventNotifier so that onEvent receives that
     * channel's events; called from onCreate.
     */
    private void setupAds() { EventNotifier.getInstance().getChannel(4).register(this, 1000); }

    /**
     * Opens a poster once the storage permission is granted: API 29 and up asks for read access,
     * older versions for write access. On grant it refreshes subscription state, makes sure font
     * data is present, logs the pick and opens the business or plain download screen. The screen
     * is chosen by the isBusiness field, not by a parameter, so the caller must have set it. The
     * categoryName argument is written to category first because the listener reads that field.
     */
    private void checkStoragePermissionAndOpen(final int postid, final int catid, final String categoryName, final boolean isInterstitial) {
        category = categoryName;
        String storagePermission = Build.VERSION.SDK_INT >= 29
                ? Manifest.permission.READ_EXTERNAL_STORAGE
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Dexter's onSameThread option, set at the end of this chain, makes the listener run on
        // the thread that calls check.
        Dexter.withContext(this).withPermissions(storagePermission).withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
            // No rationale is shown; the request just continues to the system dialog.
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) { token.continuePermissionRequest(); }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    onSubscriptionReady();
                    String fonts = preferenceHelper.getString(PrefKeys.SERVER_DATA, "");
                    // A null or empty SERVER_DATA preference means no cached font data, so it is
                    // fetched; otherwise FontDownloadTask runs on the stored data.
                    if (fonts == null || fonts.equals("")) { fetchFonts(); } else { new FontDownloadTask().execute(); }
                    Bundle bundle = new Bundle();
                    bundle.putString("Category", category);
                    bundle.putString("Search_Category_ID", "" + catid);
                    bundle.putString("Search_Poster_ID", "" + postid);
                    analytics.logEvent("Search_Category_Poster", bundle);
                    // isBusiness == 1 selects the business screen, which also receives the
                    // isBusiness extra; any other value opens DownloadPosterActivity.
                    if (isBusiness == 1) {
                        final Intent intent = new Intent(TrendingCategoryActivity.this, DownloadBusinessPosterActivity.class);
                        intent.putExtra("post_id", postid);
                        intent.putExtra("cat_id", catid);
                        intent.putExtra("category", category);
                        intent.putExtra("ratio", ratio);
                        intent.putExtra("path", path);
                        intent.putExtra("isBusiness", isBusiness);
                        // An interstitial runs before the screen only when the caller asked for
                        // one, an ad is loaded and the AD_COUNT counter allows it. showRewardedAd
                        // always passes false, so a user who just went through its ad chain gets
                        // no second ad here.
                        if (isInterstitial && MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(PrefKeys.AD_COUNT)) {
                            MyApplicationClass.getInstance().startActivityWithAd(TrendingCategoryActivity.this, intent, false);
                        } else { startActivity(intent); }
                    } else {
                        final Intent intent = new Intent(TrendingCategoryActivity.this, DownloadPosterActivity.class);
                        intent.putExtra("post_id", postid);
                        intent.putExtra("cat_id", catid);
                        intent.putExtra("category", category);
                        intent.putExtra("ratio", ratio);
                        intent.putExtra("path", path);
                        if (isInterstitial && MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(PrefKeys.AD_COUNT)) {
                            MyApplicationClass.getInstance().startActivityWithAd(TrendingCategoryActivity.this, intent, false);
                        } else { startActivity(intent); }
                    }
                    // Runs for both screens right after the start call, as a transition override
                    // must follow startActivity.
                    overridePendingTransition(R.anim.slide_up1, R.anim.stay);
                }
                // Checked apart from the grant, so a permanent denial leads to the settings dialog
                // instead of the poster.
                if (report.isAnyPermissionPermanentlyDenied()) { showPermissionDeniedDialog(); }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) { Toast.makeText(TrendingCategoryActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show(); }
        }).onSameThread().check();
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so that runs on a new thread, while
     * clearMemory must run on the main thread and is called directly. The runtime is then asked to
     * run finalisation and collect garbage. Errors, including OutOfMemoryError, are printed and
     * ignored; called from onDestroy.
     */
    public void clearImageCache() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try { Glide.get(TrendingCategoryActivity.this).clearDiskCache(); Thread.sleep(100); } catch (InterruptedException e1) { e1.printStackTrace(); }
                }
            }).start();
            Glide.get(this).clearMemory();
        } catch (OutOfMemoryError e2) { e2.printStackTrace(); } catch (Exception e3) { e3.printStackTrace(); }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Sends searchKey as the "keyword" field. Each returned entry is appended to categories, and
     * the first one supplies the parent_id and cat_name that later related_cover pages use.
     * populateAdapter runs even for an empty result, which still creates the adapter that
     * appendPosterItems adds to. Network errors are only logged.
     */
    public void searchCovers() {
        String url = AppSettings.getBase();
        MyApplicationClass app = MyApplicationClass.getSyncInstance();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "search_cover", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("API: ", "search_cover: " + response);
                try {
                    Gson gson = new Gson();
                    ThumbnailWithList listResponse = gson.fromJson(response, ThumbnailWithList.class);
                    for (int i = 0; i < listResponse.getData().size(); i++) { categories.add(listResponse.getData().get(i)); }
                    if (!listResponse.getData().isEmpty()) {
                        parentId = listResponse.getData().get(0).getParent_id();
                        categoryName = listResponse.getData().get(0).getCat_name();
                    }
                    // Runs inside the try, so a non-numeric cat_id that makes populateAdapter's
                    // Integer.parseInt throw is caught and printed here.
                    populateAdapter();
                } catch (Exception e2) { e2.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { Log.e("ThumbCatActivity", "Error: " + error.getMessage()); }
        }) {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> map = new HashMap<String, String>();
                map.put("keyword", searchKey);
                return map;
            }
        };
        app.addToRequestQueue(stringRequest);
    }

    /**
     * isLoading is set before the request is queued so that further scroll events do not queue the
     * same page twice; parseRelatedCovers or onRelatedCoversError clears it when Volley answers.
     */
    public void loadNextPage() {
        Log.e("Page: ", "" + page);
        isLoading = true;
        MyApplicationClass app = MyApplicationClass.getSyncInstance();
        StringRequest request = new StringRequest(Request.Method.POST, AppSettings.getBase() + "related_cover",
                response -> parseRelatedCovers(response),
                error -> onRelatedCoversError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", "" + page);
                params.put("parent_id", "" + parentId);
                params.put("category_name", "" + categoryName);
                return params;
            }
        };
        app.addToRequestQueue(request);
    }

    /**
     * Returns an app-wide native ad only when the application has one pending and its list is not
     * empty, picking the entry at the application's next rotation index. Otherwise it returns
     * null, which callers still store in the ad row.
     */
    public Object getNativeAd() {
        if (MyApplicationClass.getInstance().adPending) {
            if (MyApplicationClass.getInstance().hasNativeAds()) {
                NativeAd nativeAd = (NativeAd) MyApplicationClass.getInstance().getNativeAds().get(MyApplicationClass.getInstance().nextRotationIndex());
                return nativeAd;
            } else { return null; }
        } else { return null; }
    }

    /**
     * Wraps at MyApplicationClass.adFrequency. With a frequency of 3, successive calls return 0,
     * 1, 2, 0 and so on; with 0 or less, every call returns 0. The value becomes the post id of
     * each native-ad row.
     */
    public int getNextAdCount() {
        nativeAdCounter++;
        if (nativeAdCounter >= MyApplicationClass.adFrequency) { nativeAdCounter = 0; }
        Log.d("getNextCount", "" + nativeAdCounter + " " + MyApplicationClass.adFrequency);
        return nativeAdCounter;
    }

    /**
     * Opens the full poster list of one row; likeCount travels under the "mText" extra. This path
     * checks shouldShowAdCounter rather than the AD_COUNT check used by
     * checkStoragePermissionAndOpen, and slides in from the left.
     */
    public void openMorePosters(ArrayList<ThumbnailThumbFull> data, int catId, String likeCount, String ratio, String category, int isBusiness) {
        Intent intent = new Intent(TrendingCategoryActivity.this, MorePosterHomeActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("cat_id", catId);
        intent.putExtra("mText", likeCount);
        intent.putExtra("ratio", ratio);
        intent.putExtra("category", category);
        intent.putExtra("isBusiness", isBusiness);
        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
            MyApplicationClass.getInstance().startActivityWithAd(this, intent, false);
        } else { startActivity(intent); }
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
    }

    /**
     * Tries up to three ad types in turn: a rewarded ad, then a rewarded interstitial, then an
     * interstitial. Each fallback starts only when the previous load fails while the device is
     * online. Every path that cannot show an ad (ads disabled, non-basic subscription, offline, a
     * null or empty ad unit id, a final load failure) dismisses the loading dialog and opens the
     * poster with no further interstitial. The AppSettings app flag is raised at the start and
     * while an ad is on screen, and cleared when a load fails or an ad closes.
     */
    public void showRewardedAd() {
        AppSettings.setAppFlag(true);
        // Cleared here so that a reward from an earlier attempt cannot unlock this one.
        rewardEarned = false;
        final Dialog loadingAdsDialog = new Dialog(TrendingCategoryActivity.this);
        // The dialog stays up while ads load, and each outcome below dismisses it.
        showLoadingAdsDialog(loadingAdsDialog);
        if (!AppSettings.isAdEnabled()) {
            AppSettings.setAppFlag(false);
            loadingAdsDialog.dismiss();
            checkStoragePermissionAndOpen(posterId, catId, category, false);
        } else {
            // Only basic subscribers see ads; any other subscription falls to the last else branch
            // and opens the poster at once.
            if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                // Without a network connection the poster opens immediately, and the return skips
                // all ad loading.
                if (!ImageUtils.isNetworkAvailable(this)) {
                    AppSettings.setAppFlag(false);
                    if (loadingAdsDialog.isShowing()) { loadingAdsDialog.dismiss(); }
                    checkStoragePermissionAndOpen(posterId, catId, category, false);
                    return;
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // Ad unit ids come from MyApplicationClass.getAppData(); a null or empty id opens
                // the poster without an ad.
                String adUnitId = MyApplicationClass.getAppData().getAdmob_rewarded();
                if (adUnitId != null) {
                    Log.e("Ads ", "RewardedAds adUnitId:  " + adUnitId);
                    if (!TextUtils.isEmpty(adUnitId)) {
                        RewardedAd.load(TrendingCategoryActivity.this, adUnitId, adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                AppSettings.setAppFlag(false);
                                String errorMessage = error.getMessage();
                                Log.e("Ads ", "RewardedAds Failed:  " + errorMessage);
                                // The fallback is only tried online; offline, the poster opens at
                                // once.
                                if (ImageUtils.isNetworkAvailable(TrendingCategoryActivity.this)) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    String adUnitId = MyApplicationClass.getAppData().getAdmob_rewarded_interstitial();
                                    if (adUnitId != null) {
                                        Log.e("Ads ", "RewardedInterstitialAd adUnitId:  " + adUnitId);
                                        if (!TextUtils.isEmpty(adUnitId)) {
                                            // Second fallback, a rewarded interstitial, which
                                            // follows the same reward rules as the rewarded ad
                                            // further down.
                                            RewardedInterstitialAd.load(TrendingCategoryActivity.this, adUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    AppSettings.setAppFlag(false);
                                                    Log.e("Ads ", "RewardedInterstitialAd onAdFailedToLoad: " + loadAdError.getMessage());
                                                    if (ImageUtils.isNetworkAvailable(TrendingCategoryActivity.this)) {
                                                        AdRequest adRequest = new AdRequest.Builder().build();
                                                        // Last fallback, a plain interstitial. It grants no
                                                        // reward, so the poster opens whether the ad is
                                                        // closed or fails to show.
                                                        String adUnitId = MyApplicationClass.getAppData().getAdmob_interstitial1();
                                                        if (adUnitId != null) {
                                                            Log.e("Ads ", "InterstitialAd adUnitId:  " + adUnitId);
                                                            if (!TextUtils.isEmpty(adUnitId)) {
                                                                InterstitialAd.load(TrendingCategoryActivity.this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                                                                    @Override
                                                                    public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                                                        if (loadingAdsDialog.isShowing()) {
                                                                            loadingAdsDialog.dismiss();
                                                                        }
                                                                        Log.e("Ads ", "InterstitialAd: onAdLoaded");
                                                                        mInterstitialAd.show(TrendingCategoryActivity.this);
                                                                        AppSettings.setAppFlag(true);
                                                                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                            @Override
                                                                            public void onAdDismissedFullScreenContent() {
                                                                                Log.d("Ads", "InterstitialAd The ad was dismissed.");
                                                                                AppSettings.setAppFlag(false);
                                                                                checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                                            }

                                                                            @Override
                                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                                Log.d("Ads", "InterstitialAd The ad failed to show.");
                                                                                // A failed show clears the flag and opens the
                                                                                // poster, as a dismissal does.
                                                                                AppSettings.setAppFlag(false);
                                                                                checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                                            }

                                                                            @Override
                                                                            public void onAdShowedFullScreenContent() {
                                                                                AppSettings.setAppFlag(true);
                                                                                Log.d("Ads", "InterstitialAd ad was shown.");
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                                        // A failure of the last fallback opens the poster
                                                                        // anyway.
                                                                        AppSettings.setAppFlag(false);
                                                                        Log.e("Ads ", "InterstitialAd : onAdFailedToLoad: " + loadAdError.getMessage());
                                                                        if (loadingAdsDialog != null) {
                                                                            if (loadingAdsDialog.isShowing()) {
                                                                                loadingAdsDialog.dismiss();
                                                                            }
                                                                        }
                                                                        checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                                    }
                                                                });
                                                            } else {
                                                                loadingAdsDialog.dismiss();
                                                                checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                            }
                                                        } else {
                                                            loadingAdsDialog.dismiss();
                                                            checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                        }
                                                    } else {
                                                        AppSettings.setAppFlag(false);
                                                        if (loadingAdsDialog.isShowing()) {
                                                            loadingAdsDialog.dismiss();
                                                        }
                                                        checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                    }
                                                }

                                                @Override
                                                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                                    Log.e("Ads ", "RewardedInterstitialAd onAdLoaded");
                                                    if (loadingAdsDialog.isShowing()) {
                                                        loadingAdsDialog.dismiss();
                                                    }
                                                    AppSettings.setAppFlag(true);
                                                    // The reward listener only records the reward;
                                                    // unlocking waits for the dismiss callback below.
                                                    rewardedInterstitialAd.show(TrendingCategoryActivity.this, new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                            rewardEarned = true;
                                                        }
                                                    });
                                                    rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            // Closing without a reward unlocks nothing; the user
                                                            // stays on the list and has to start again.
                                                            AppSettings.setAppFlag(false);
                                                            if (rewardEarned) {
                                                                checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            // If ads were switched off in the meantime, the
                                                            // poster is granted; otherwise the user only sees a
                                                            // "try again" toast and nothing opens.
                                                            AppSettings.setAppFlag(false);
                                                            if (!AppSettings.isAdEnabled()) {
                                                                rewardEarned = true;
                                                                if (rewardEarned) {
                                                                    checkStoragePermissionAndOpen(posterId, catId, category, false);
                                                                }
                                                            } else {
                                                                Toast.makeText(TrendingCategoryActivity.this, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                            // Also closes the loading dialog in case it is still
                                                            // up when the ad appears.
                                                            AppSettings.setAppFlag(true);
                                                            if (loadingAdsDialog.isShowing()) {
                                                                loadingAdsDialog.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            loadingAdsDialog.dismiss();
                                            AppSettings.setAppFlag(false);
                                            checkStoragePermissionAndOpen(posterId, catId, category, false);
                                        }
                                    } else {
                                        loadingAdsDialog.dismiss();
                                        AppSettings.setAppFlag(false);
                                        checkStoragePermissionAndOpen(posterId, catId, category, false);
                                    }
                                } else {
                                    if (loadingAdsDialog.isShowing()) {
                                        loadingAdsDialog.dismiss();
                                    }
                                    AppSettings.setAppFlag(false);
                                    checkStoragePermissionAndOpen(posterId, catId, category, false);
                                }
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // The ad is shown as soon as it loads, with the loading dialog
                                // closed first.
                                Log.e("Ads ", "Rewarded : onAdLoaded:");
                                if (loadingAdsDialog.isShowing()) {
                                    loadingAdsDialog.dismiss();
                                }
                                AppSettings.setAppFlag(true);
                                rewardedAd.show(TrendingCategoryActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                        rewardEarned = true;
                                    }
                                });
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // As with the rewarded interstitial, only an earned reward
                                        // opens the poster.
                                        AppSettings.setAppFlag(false);
                                        Log.e("Ads ", "Rewarded : onAdDismissedFullScreenContent:");
                                        if (rewardEarned) {
                                            checkStoragePermissionAndOpen(posterId, catId, category, false);
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AppSettings.setAppFlag(false);
                                        Log.e("Ads ", "Rewarded : onAdFailedToShowFullScreenContent:");
                                        // The poster is granted only if ads have been switched off
                                        // meanwhile; otherwise a toast asks the user to try again.
                                        if (!AppSettings.isAdEnabled()) {
                                            rewardEarned = true;
                                            if (rewardEarned) {
                                                checkStoragePermissionAndOpen(posterId, catId, category, false);
                                            }
                                        } else {
                                            Toast.makeText(TrendingCategoryActivity.this, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AppSettings.setAppFlag(true);
                                        Log.e("Ads ", "Rewarded : onAdShowedFullScreenContent:");
                                        if (loadingAdsDialog.isShowing()) {
                                            loadingAdsDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        loadingAdsDialog.dismiss();
                        AppSettings.setAppFlag(false);
                        checkStoragePermissionAndOpen(posterId, catId, category, false);
                    }
                } else {
                    loadingAdsDialog.dismiss();
                    AppSettings.setAppFlag(false);
                    checkStoragePermissionAndOpen(posterId, catId, category, false);
                }
            } else {
                loadingAdsDialog.dismiss();
                AppSettings.setAppFlag(false);
                checkStoragePermissionAndOpen(posterId, catId, category, false);
            }
        }
    }

    /**
     * Opens this app's system details page, addressed by a "package" URI of its own package name,
     * where denied permissions can be granted.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Does nothing for non-basic users. When billing is ready the purchase flow starts; otherwise
     * setupBillingClient is called instead.
     */
    public void unlockBasicPlan() {
        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            if (billingReady) {
                launchPurchaseFlow();
            } else {
                setupBillingClient();
            }
        }
    }

    /**
     * Builds one row per category with a non-empty poster list, each using the activity's ratio.
     * It then copies the rows into snapList and creates the HomeSnapAdapter with a listener that
     * routes clicks, long clicks, the empty case and "more" requests. A new adapter replaces the
     * old one on each call, and the loading view is hidden at the end.
     */
    public void populateAdapter() {
        for (int i = 0; i < categories.size(); i++) {
            // A category with no posters gets no row; Integer.parseInt throws for a non-numeric
            // cat_id, and the exception reaches the catch in searchCovers.
            if (categories.get(i).getPoster_list().size() != 0)
                items.add(new Snap1(Gravity.START, categories.get(i).getCat_name(), categories.get(i).getPoster_list(), Integer.parseInt(categories.get(i).getCat_id()),
                        ratio, categories.get(i).getBanner_ratio(), categories.get(i).getIsBusiness()));
        }
        if (items != null) {
            snapList = new ArrayList<>();
            snapList.addAll(items);
            snapAdapter = new HomeSnapAdapter(0, snapList, ratio, TrendingCategoryActivity.this, category, true, new ThumbnailListener() {
                @Override
                public void onItemClicked(int postid, int catid, String category, String ratio, String type, int isBusiness) {
                    if (isBusiness == 1) {
                        final Intent intent = new Intent(TrendingCategoryActivity.this, DownloadBusinessPosterActivity.class);
                        intent.putExtra("post_id", postid);
                        intent.putExtra("cat_id", catid);
                        intent.putExtra("category", category);
                        intent.putExtra("ratio", ratio);
                        intent.putExtra("path", type);
                        intent.putExtra("isBusiness", isBusiness);
                        // Gated by shouldShowAdCounter, as in openMorePosters.
                        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                            MyApplicationClass.getInstance().startActivityWithAd(TrendingCategoryActivity.this, intent, false);
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        final Intent intent = new Intent(TrendingCategoryActivity.this, DownloadPosterActivity.class);
                        intent.putExtra("post_id", postid);
                        intent.putExtra("cat_id", catid);
                        intent.putExtra("category", category);
                        intent.putExtra("ratio", ratio);
                        intent.putExtra("path", type);
                        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                            MyApplicationClass.getInstance().startActivityWithAd(TrendingCategoryActivity.this, intent, false);
                        } else {
                            startActivity(intent);
                        }
                    }
                    overridePendingTransition(R.anim.slide_up1, R.anim.stay);
                }

                @Override
                public void onItemLongClicked(final int posterid, final int catid, final String category, final String ratio, String path, int isBusiness) {
                    // The clicked poster is stored in the activity fields first, because the
                    // dialog buttons, the ad callbacks and checkStoragePermissionAndOpen read
                    // those fields later, not these parameters.
                    TrendingCategoryActivity.this.isBusiness = isBusiness;
                    TrendingCategoryActivity.this.catId = catid;
                    TrendingCategoryActivity.this.posterId = posterid;
                    TrendingCategoryActivity.this.category = category;
                    TrendingCategoryActivity.this.ratio = ratio;
                    TrendingCategoryActivity.this.path = path;
                    final Dialog dialog = new Dialog(TrendingCategoryActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_purchase_poster_option);
                    Window window = dialog.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                    // The transparent window background lets the dialog layout's own background
                    // show instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.findViewById(R.id.iv_purchase).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The purchase button closes the dialog and hands over to
                            // showDialogFragment.
                            showDialogFragment();
                        }
                    });
                    dialog.findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Only basic subscribers start the unlock flow; for anyone else the
                            // button just closes the dialog.
                            if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                                tryUnlockPoster();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onEmpty() {
                    // Called by the adapter for its empty case and opens MyBusinessActivity.
                    startActivity(new Intent(TrendingCategoryActivity.this, MyBusinessActivity.class));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
                }

                @Override
                public void onItemsLoaded(ArrayList<ThumbnailThumbFull> data, int catid, String likeCount, String ratio, String category, int isBusiness) {
                    // Forwards the row's posters and details to openMorePosters unchanged.
                    openMorePosters(data, catid, likeCount, ratio, category, isBusiness);
                }
            });
            recyclerView.setAdapter(snapAdapter);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Turns one related_cover page into rows and adds them to the adapter. Each category with
     * posters becomes a row whose ratio comes from its first poster, and the response total
     * replaces totalCount. For basic users with ads enabled and a non-null first native ad, an ad
     * row goes before every even-indexed row: rows A, B, C become Ad, A, B, Ad, C.
     */
    public void appendPosterItems(ThumbnailWithList listResponse, ArrayList<ThumbnailDataList> data) {
        ArrayList<Object> itemList = new ArrayList<>();
        this.totalCount = listResponse.getTotal();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPoster_list().size() != 0)
                itemList.add(new Snap1(Gravity.START, data.get(i).getCat_name(), data.get(i).getPoster_list(),
                        Integer.parseInt(data.get(i).getCat_id()), data.get(i).getPoster_list().get(0).getRatio(), data.get(i).getBanner_ratio(), data.get(i).getIsBusiness()));
        }
        ArrayList<Object> list = new ArrayList<>();
        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic") && MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0 && MyApplicationClass.getInstance().getNativeAds().get(0) != null) {
            for (int i = 0; i < itemList.size(); i++) {
                if (i % 2 == 0) {
                    Snap1 categoryModel = new Snap1();
                    categoryModel.setPostId("" + getNextAdCount());
                    categoryModel.setNativeAd(true);
                    // getNativeAd can return null, and the ad row is added anyway with that null.
                    categoryModel.setNativeAdG(getNativeAd());
                    list.add(categoryModel);
                    Log.e("Update: ", "data");
                }
                list.add(itemList.get(i));
            }
        } else { list.addAll(itemList); }
        snapAdapter.addItems(list);
        // Advances only after the rows were added, so the next loadNextPage asks for the following
        // page.
        page += 1;
    }

    /**
     * Shown when a permission was permanently denied; the positive button opens the app's settings
     * page, and the negative one only closes the dialog.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TrendingCategoryActivity.this);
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
            public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
        });
        builder.show();
    }

    /**
     * Only event 1 is handled: after posting to the main thread and waiting 500 ms, the list is
     * rebuilt with fresh native-ad rows, provided ads are enabled for a basic user, the adapter
     * exists and a first native ad is present. The return value is 2 for event 1 and 3 for any
     * other event.
     */
    @Override
    public int onEvent(int eventName, Object data) {
        int nativeAd = 3;
        Log.e("Update: ", "eventNotify");
        if (eventName == 1) {
            nativeAd = 2;
            Log.e("Update: ", "Case");
            TrendingCategoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, so Looper.myLooper() is the main looper and
                    // the delayed rebuild also runs there.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.e("Update: ", "eventNotify");
                                if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                                    if (snapAdapter != null) {
                                        Log.e("Update: ", "snapAdapter");
                                        if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0 && MyApplicationClass.getInstance().getNativeAds().get(0) != null) {
                                            ArrayList<Object> updateList = new ArrayList<>();
                                            // Ad rows already in the list are dropped first, so
                                            // each rebuild places them afresh.
                                            ArrayList<Object> items = new ArrayList<>();
                                            for (Object item : snapAdapter.getItems()) {
                                                if (!(item instanceof Snap1 && ((Snap1) item).getNativeAd())) items.add(item);
                                            }
                                            // Unlike appendPosterItems, no ad goes before the
                                            // first row: rows A, B, C, D, E become A, B, Ad, C, D,
                                            // Ad, E. The local items list hides the field of the
                                            // same name here.
                                            for (int i = 0; i < items.size(); i++) {
                                                if (i % 2 == 0) {
                                                    if (i != 0) {
                                                        Snap1 categoryModel = new Snap1();
                                                        categoryModel.setPostId("" + getNextAdCount());
                                                        categoryModel.setNativeAd(true);
                                                        categoryModel.setNativeAdG(getNativeAd());
                                                        updateList.add(categoryModel);
                                                    }
                                                    Log.e("Update: ", "data");
                                                    updateList.add(items.get(i));
                                                } else { updateList.add(items.get(i)); }
                                            }
                                            // Replaces the whole adapter list.
                                            snapAdapter.setItems(updateList);
                                        }
                                    }
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }, 500);
                }
            });
        }
        return nativeAd;
    }

    /**
     * Created in onCreate; checkStoragePermissionAndOpen logs the Search_Category_Poster event
     * through it.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }

    /**
     * requestWindowFeature has to come before setContentView. Analytics, preferenceHelper and the
     * channel registration are set up before the search starts. searchCovers runs last, once the
     * views, the layout manager and the scroll listener are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_poster_category);
        analytics = FirebaseAnalytics.getInstance(this);
        preferenceHelper = AppPrefs.getInstance();
        setupAds();
        if (savedInstanceState == null) {
            orientationFlag = true;
        } else {
            orientationFlag = savedInstanceState.getBoolean("orientation");
        }
        titleText = (TextView) findViewById(R.id.txtTitle);

        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The same value becomes the title and the keyword that searchCovers sends.
        searchKey = getIntent().getStringExtra("searchKey");
        titleText.setText(searchKey);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { TrendingCategoryActivity.this.onBackPressed(); }
        });

        // loads the next page once the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // lastVisible holds the first visible position. With 10 items, the first visible
                // at 7 and 3 children showing, 3 + 7 >= 10, so the next page loads. While nothing
                // is shown the position is -1, which the last test excludes.
                int lastVisible = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && visibleItemCount + lastVisible >= totalItemCount && lastVisible >= 0) { loadNextPage(); }
            }
        });
        searchCovers();
    }

    @Override
    public void onDestroy() {
        // Once the activity is destroyed, the Glide caches are cleared.
        super.onDestroy();
        clearImageCache();
    }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the key that onCreate reads back when the activity is recreated.
        savedInstanceState.putBoolean("orientation", orientationFlag);
    }

    private ImageView backButton;
    /**
     * Hidden by populateAdapter and by both related_cover callbacks.
     */
    public ProgressBar loadingView;
    TextView titleText;
    String searchKey;
    /**
     * Set by the long-click handler and read by checkStoragePermissionAndOpen to choose the
     * download screen; 1 selects the business screen.
     */
    int isBusiness;
    /**
     * Raw list holding a copy of items, which the adapter is built on.
     */
    private ArrayList snapList;
    private int scrollOffset = 0;
    /**
     * True while a related_cover request is in flight; the scroll listener checks it so it does
     * not queue duplicates.
     */
    private boolean isLoading = false;
    /**
     * Assigned in onCreate from AppPrefs.getInstance() and read for the SERVER_DATA font check.
     */
    public AppPrefs preferenceHelper;

}
