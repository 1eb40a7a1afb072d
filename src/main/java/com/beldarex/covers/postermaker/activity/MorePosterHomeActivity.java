/*
 * Shows a two-column grid of posters for one category, fetched page by page from the
 * cover_by_category endpoint; once page has passed the server's last page it switches to
 * related_cover and appends sections of related categories to the same adapter. Reaching the end
 * of the grid while isLoading is false triggers the next request, and each successful response
 * advances page. An event of type 1 rebuilds the adapter's list with native ad entries
 * interleaved. Long-pressing a poster saves its details in fields, and the watch path may chain
 * rewarded, rewarded interstitial and interstitial ad loads before openPosterDownload checks
 * storage permission and starts a download screen.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.adapter.HomeAdapter;
import com.beldarex.covers.postermaker.listener.ThumbnailListener;
import com.beldarex.covers.postermaker.model.Snap1;
import com.beldarex.covers.postermaker.model.ThumbnailDataList;
import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;
import com.beldarex.covers.postermaker.model.ThumbnailWithList;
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
import com.google.gson.Gson;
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

public class MorePosterHomeActivity extends BaseActivity implements EventListener {
    FirebaseAnalytics analytics;
    /**
     * Starts at -1 so the first nextAdIndex call returns 0. After that it cycles from 0 up to
     * adFrequency - 1.
     */
    public int adIndex = -1;
    RecyclerView recyclerView;
    ProgressBar loadingView;
    TextView titleText;
    /**
     * category starts as the "category" extra, which is also shown as the title. onItemLongClicked
     * and openPosterDownload overwrite it with the chosen poster's category.
     */
    String category, ratio, categoryName;
    /**
     * categoryId is the id sent in every cover_by_category request. catId and postId hold the last
     * long-pressed poster, and the ad callbacks read them only when they fire.
     */
    int categoryId, catId = 0, postId = 0;
    /**
     * Path of the last long-pressed poster, passed to the download screen as the "path" extra.
     */
    String downloadPath = "";
    /**
     * Reset at the start of each rewarded flow and set by the reward listener. It is read when a
     * rewarded ad is dismissed, to decide whether the download opens.
     */
    boolean rewardEarned = false;
    /**
     * isFree value of the last long-pressed poster. A value of 1 sends openPosterDownload to
     * DownloadBusinessPosterActivity.
     */
    int businessMode;
    /**
     * False while category pages are loaded. loadCategoryPage sets it to true once page passes
     * lastPage, and only that assignment changes it, so the scroll listener requests related pages
     * from then on.
     */
    boolean relatedMode = false;
    /**
     * Next page to request, starting at 1. It advances only after a response has been shown, and
     * it goes back to 1 when the screen switches to related mode.
     */
    int page = 1;

    //related_cover
    int parentId = 0;
    /**
     * Both values come from the first data entry of the latest category response and are sent as
     * parent_id and category_name with each related_cover request.
     */
    String parentCategoryName = "";

    /**
     * businessFlag is the "isBusiness" extra, passed to HomeAdapter. totalCount is overwritten by
     * each response.
     */
    int totalCount = -1, businessFlag;
    HomeAdapter posterAdapter;
    /**
     * List handed to HomeAdapter when page 1 arrives. It is cleared before the first page is
     * added.
     */
    ArrayList<Object> items = new ArrayList<>();

    /**
     * Created only when page 1 is shown. The scroll listener reads it on every scroll.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * True while a request is in flight. Every response and error path sets it back to false, so
     * the scroll listener can fire another load.
     */
    private boolean isLoading = false;
    /**
     * Starts at 1 so the first loadCategoryPage call always sends a request. After that it holds
     * the server's last_page. For example, with last_page 3, pages 1 to 3 are requested; page then
     * reaches 4, 3 >= 4 fails, and the screen switches to related mode.
     */
    private int lastPage = 1;

    /**
     * With ads enabled, the long-pressed poster goes through the rewarded ad chain. Otherwise it
     * opens directly with isAdShow true, so openPosterDownload may still show an interstitial if
     * one is loaded and shouldShowAd allows it.
     */
    private void downloadWithAccessCheck() {
        if (AppSettings.isAdEnabled()) {
            showRewardedAdFlow();
        } else {
            openPosterDownload(postId, catId, category, true);
        }
    }

    /**
     * Only the first data entry's poster list is shown. If parsing fails or getData() is null,
     * or the data list is empty, isLoading is cleared and page does not advance, so the next
     * scroll to the end retries the same page.
     */
    private void parseCategoryResponse(String response) {
        Log.e("cover_by_category: ", "" + response);
        loadingView.setVisibility(View.GONE);
        try {
            Gson gson = new Gson();
            ThumbnailWithList snapResponse = gson.fromJson(response, ThumbnailWithList.class);
            // At this point totalCount is the number of data entries. showCoverGrid replaces it
            // with the response's total.
            totalCount = snapResponse.getData().size();
            isLoading = false;
            // isLoading is cleared before showCoverGrid runs. If showCoverGrid throws, the catch
            // below leaves page unchanged, so the same page is requested again.
            showCoverGrid(snapResponse, snapResponse.getData().get(0).getPoster_list());
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
        }
    }

    /**
     * Clears the spinner and isLoading without touching page, so the next scroll to the end sends
     * the same request again.
     */
    private void onCategoryError(VolleyError error) {
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        String errorMessage = "Error: " + error.getMessage();
    }

    /**
     * Unlike the category handler, it passes the whole data list, and each entry with posters
     * becomes one section row. Any exception, including a non-numeric cat_id in
     * showRelatedSections, leaves page unchanged.
     */
    private void parseRelatedResponse(String response) {
        Log.e("related_cover: ", "" + response);
        loadingView.setVisibility(View.GONE);
        try {
            Gson gson = new Gson();
            ThumbnailWithList snapResponse = gson.fromJson(response, ThumbnailWithList.class);
            totalCount = snapResponse.getData().size();
            isLoading = false;
            showRelatedSections(snapResponse, snapResponse.getData());
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
        }
    }

    /**
     * Same recovery as onCategoryError: page stays the same, so the next scroll to the end retries
     * this related page.
     */
    private void onRelatedError(VolleyError error) {
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        String errorMessage = "Error: " + error.getMessage();
    }

    private void requestAdSdkConfig() {
        // Registers this activity as a listener on channel 4 of EventNotifier, which is how
        // onEvent gets called. The 1000 argument is passed as given.
        EventNotifier.getInstance().getChannel(4).register(this, 1000);
    }


    //Download Poster Activity............

    private void openPosterDownload(int postId, int catId, String category, boolean isAdShow) {
        this.category = category;
        String permissions;
        // From Android 10 (API 29) the read permission is requested; below that the write
        // permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) permissions = Manifest.permission.READ_EXTERNAL_STORAGE;
        else permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            onSubscriptionReady();


                            // An empty default means a missing key takes the fetchFonts branch.
                            // Any stored value runs FontDownloadTask with no arguments.
                            String serverData = preferences.getString(PrefKeys.SERVER_DATA, "");
                            if (serverData != null && !serverData.equals("")) {
                                new FontDownloadTask().execute(new String[]{});
                            } else {
                                fetchFonts();
                            }

                            // The ids are sent to Firebase Analytics as strings, together with the
                            // saved category.
                            Bundle category_poster = new Bundle();
                            category_poster.putString("Category", MorePosterHomeActivity.this.category);
                            category_poster.putString("Search_Category_ID", catId + "");
                            category_poster.putString("Search_Poster_ID", postId + "");
                            analytics.logEvent("Search_Category_Poster", category_poster);


                            Intent intent;
                            // The target screen depends on the businessMode field, not on a
                            // parameter. Calls from the ad chain therefore use the mode of the
                            // last long-pressed poster. Only the business intent carries the
                            // "isBusiness" extra.
                            if (businessMode == 1) {
                                intent = new Intent(MorePosterHomeActivity.this, DownloadBusinessPosterActivity.class);
                                intent.putExtra("post_id", postId);
                                intent.putExtra("cat_id", catId);
                                intent.putExtra("category", MorePosterHomeActivity.this.category);
                                intent.putExtra("ratio", ratio);
                                intent.putExtra("path", downloadPath);
                                intent.putExtra("isBusiness", businessMode);
                                // An interstitial is shown here only when isAdShow is true. Every
                                // call from the rewarded chain passes false, so no second ad
                                // follows the first.
                                if (isAdShow && MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(PrefKeys.DOWNLOAD_POSTER)) {
                                    MyApplicationClass.getInstance().startActivityWithAd(MorePosterHomeActivity.this, intent, false);
                                } else {
                                    startActivity(intent);
                                }
                            } else {
                                intent = new Intent(MorePosterHomeActivity.this, DownloadPosterActivity.class);
                                intent.putExtra("post_id", postId);
                                intent.putExtra("cat_id", catId);
                                intent.putExtra("category", MorePosterHomeActivity.this.category);
                                intent.putExtra("ratio", ratio);
                                intent.putExtra("path", downloadPath);
                                if (isAdShow && MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(PrefKeys.DOWNLOAD_POSTER)) {
                                    MyApplicationClass.getInstance().startActivityWithAd(MorePosterHomeActivity.this, intent, false);
                                } else {
                                    startActivity(intent);
                                }
                            }
                            // The slide-up transition is applied whichever screen was started.
                            overridePendingTransition(R.anim.slide_up1, R.anim.stay);
                        }
                        // check for permanent denial of permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // navigate user to app settings
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system permission prompt without showing a
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Dexter reports errors here, and the user gets only a short toast; no download
                // screen opens.
                Toast.makeText(MorePosterHomeActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();


    }

    /**
     * The loading flag only sets the spinner's visibility: onCreate passes true and the scroll
     * listener passes false. The request goes out only while page is at most lastPage. Otherwise
     * the screen switches to related mode and starts again from page 1.
     */
    public void loadCategoryPage(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        Log.e("Page: ", page + "");
        if (lastPage >= page) {
            isLoading = true;
            // In Volley, method 1 is POST. The response and error lambdas hand off to the parse
            // and error handlers above.
            StringRequest multiPartRequest = new StringRequest(1, AppSettings.getBase() + "cover_by_category", response -> parseCategoryResponse(response),
                    error -> onCategoryError(error)) {

                @Override
                protected Map<String, String> getParams() {
                    Map params = new HashMap();
                    // Volley reads page when it builds the request body. Because page only
                    // advances in the response handler, this is the same page that was checked
                    // above.
                    params.put("page", page + "");

                    params.put("category_id", categoryId + "");


                    Log.e("cover_by_category: ", "Request page" + page);
                    Log.e("cover_by_category: ", "Request category_id" + categoryId);


                    return params;
                }

            };
            // The request goes onto the queue held by the application class. Volley delivers the
            // callbacks on the main thread, so the handlers can touch views.
            MyApplicationClass.getSyncInstance().addToRequestQueue(multiPartRequest);
        } else {
            // Example: lastPage is 2, and after page 2 is shown page is 3. The next call finds 2
            // >= 3 false, sets related mode, and requests related page 1.
            relatedMode = true;
            page = 1;
            loadRelatedPage();
        }

    }

    /**
     * Sends a related_cover POST for the current page without comparing page to lastPage, and
     * without changing the spinner. Its response goes to parseRelatedResponse.
     */
    public void loadRelatedPage() {
        Log.e("Page: ", page + "");
        isLoading = true;
        StringRequest multiPartRequest = new StringRequest(1, AppSettings.getBase() + "related_cover", response -> parseRelatedResponse(response),
                error -> onRelatedError(error)) {

            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap();

                params.put("page", page + "");
                // parentId and parentCategoryName come from the most recent category response, so
                // related requests stay tied to the category that was shown.
                params.put("parent_id", parentId + "");
                params.put("category_name", parentCategoryName + "");

                return params;
            }

        };

        MyApplicationClass.getSyncInstance().addToRequestQueue(multiPartRequest);
    }


    @Override
    public int onEvent(int inType, Object inData) {

        int callbackResult = 3;
        Log.e("Update: ", "eventNotify");
        switch (inType) {
            case 1:
                Log.e("Update: ", "Case");
                callbackResult = 2;

                MorePosterHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new android.os.Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Log.e("Update: ", "eventNotify");
                                    if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                                        if (posterAdapter != null) {
                                            Log.e("Update: ", "snapAdapter");
                                            if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0) {
                                                if (MyApplicationClass.getInstance().getNativeAds().get(0) != null) {
                                                    ArrayList<Object> snapList = new ArrayList<>();
                                                    ArrayList<Object> oldItems = posterAdapter.getItems();
                                                    // An ad entry goes before every item whose index is
                                                    // a nonzero multiple of checkID. For indexes 0 to 4
                                                    // the new list is item0, item1, ad, item2, item3,
                                                    // ad, item4.
                                                    int checkID = 2;

                                                    // Every existing entry is copied and counted toward
                                                    // the every-second position, whatever its type,
                                                    // including ad entries from an earlier rebuild.
                                                    for (int i = 0; i < oldItems.size(); i++) {

                                                        if (i % checkID == 0) {
                                                            if (i != 0) {
                                                                Snap1 adModel = new Snap1();
                                                                int nextAdIndex = nextAdIndex();
                                                                adModel.setPostId(nextAdIndex + "");
                                                                adModel.setNativeAd(true);
                                                                adModel.setNativeAdG(getNativeAd());
                                                                snapList.add(adModel);
                                                            }
                                                            Log.e("Update: ", "data");
                                                        }
                                                        snapList.add(oldItems.get(i));
                                                    }
                                                    // The rebuilt list replaces the adapter's items in
                                                    // one call.
                                                    posterAdapter.setItems(snapList);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                });

                break;
            default:
                break;
        }


        return callbackResult;
    }

    /**
     * Returns null unless the application has adPending set and has native ads. Otherwise it takes
     * the ad at the application's next rotation index. A null result is still stored in the ad
     * entry by the callers.
     */
    public Object getNativeAd() {
        NativeAd ad = null;

        if (MyApplicationClass.getInstance().adPending && MyApplicationClass.getInstance().hasNativeAds()) {
            int checkID = MyApplicationClass.getInstance().nextRotationIndex();
            ad = MyApplicationClass.getInstance().getNativeAds().get(checkID);

        }

        return ad;
    }

    /**
     * Cycles adIndex through 0 to adFrequency - 1. With adFrequency 3, successive calls return 0,
     * 1, 2, 0. If adFrequency is 0 or less, every call returns 0. The result becomes the ad
     * entry's post id.
     */
    public int nextAdIndex() {
        adIndex++;
        if (adIndex >= MyApplicationClass.adFrequency)
            adIndex = 0;

        Log.d("getNextCount", adIndex + " " + MyApplicationClass.adFrequency);
        return adIndex;
    }

    /**
     * Opens another instance of this screen for one section's posters. The path argument goes
     * under "category", which onCreate reads into category and shows as the title. The
     * interstitial check here uses shouldShowAdCounter, unlike the shouldShowAd(DOWNLOAD_POSTER)
     * check in openPosterDownload.
     */
    public void openMorePosters(ArrayList<ThumbnailThumbFull> filterList, int cat_id, String category, String ratio, String path, int isFree) {
        Intent intent = new Intent(MorePosterHomeActivity.this, MorePosterHomeActivity.class);
        intent.putExtra("data", filterList);
        intent.putExtra("cat_id", cat_id);
        intent.putExtra("mText", category);
        intent.putExtra("ratio", ratio);
        intent.putExtra("category", path);
        intent.putExtra("isBusiness", isFree);

        /////////show ad///////////
        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
            MyApplicationClass.getInstance().startActivityWithAd(MorePosterHomeActivity.this,intent,false);
        } else {
            startActivity(intent);
        }

        // Slides the new screen in from the left whether or not the ad path was taken.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
    }

    /**
     * Tries a rewarded ad first. If it fails to load, it tries a rewarded interstitial, and if
     * that fails, a plain interstitial; if that also fails, the download opens. At every step, no
     * network or a null or empty ad unit id ends the chain and opens the download directly. Every
     * openPosterDownload call here passes isAdShow false. AppSettings.setAppFlag is set true while
     * an ad is loading or showing and false when that ad finishes.
     */
    public void showRewardedAdFlow() {
        AppSettings.setAppFlag(true);
        // Cleared so that a reward earned from an earlier ad cannot open the download for this
        // one.
        rewardEarned = false;
        // A new loading dialog for each call. Every path that finishes the flow dismisses it,
        // mostly with an isShowing guard.
        Dialog loadingDialog = new Dialog(MorePosterHomeActivity.this);
        showLoadingAdsDialog(loadingDialog);

        // Only the branch that calls RewardedAd.load returns early. Every other outcome (ads
        // disabled, not a basic subscriber, no network, or no ad unit id) dismisses the dialog,
        // clears the flag and falls through to the direct openPosterDownload at the end.
        if (AppSettings.isAdEnabled()) {
            if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                if (ImageUtils.isNetworkAvailable(MorePosterHomeActivity.this)) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    String adUnitId = MyApplicationClass.getAppData().getAdmob_rewarded();
                    if (adUnitId != null) {
                        Log.e("Ads ", "RewardedAds adUnitId:  " + adUnitId);
                        if (!TextUtils.isEmpty(adUnitId)) {
                            RewardedAd.load(this,
                                    adUnitId,
                                    adRequest,
                                    new RewardedAdLoadCallback() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                                            AppSettings.setAppFlag(false);
                                            Log.e("Ads ", "RewardedAds Failed:  " + loadAdError.getMessage());

                                            if (ImageUtils.isNetworkAvailable(MorePosterHomeActivity.this)) {
                                                AdRequest adRequest = new AdRequest.Builder().build();
                                                String adUnitId = MyApplicationClass.getAppData().getAdmob_rewarded_interstitial();
                                                if (adUnitId != null) {
                                                    Log.e("Ads ", "RewardedInterstitialAd adUnitId:  " + adUnitId);
                                                    if (!TextUtils.isEmpty(adUnitId)) {
                                                        RewardedInterstitialAd.load(MorePosterHomeActivity.this,
                                                                adUnitId,
                                                                adRequest,
                                                                new RewardedInterstitialAdLoadCallback() {
                                                                    @Override
                                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                                                                        AppSettings.setAppFlag(false);
                                                                        Log.e("Ads ", "RewardedInterstitialAd onAdFailedToLoad: " + loadAdError.getMessage());

                                                                        if (ImageUtils.isNetworkAvailable(MorePosterHomeActivity.this)) {
                                                                            AdRequest adRequest = new AdRequest.Builder().build();
                                                                            String adUnitId = MyApplicationClass.getAppData().getAdmob_interstitial1();
                                                                            if (adUnitId != null) {
                                                                                Log.e("Ads ", "InterstitialAd adUnitId:  " + adUnitId);
                                                                                if (!TextUtils.isEmpty(adUnitId)) {
                                                                                    InterstitialAd.load(
                                                                                            MorePosterHomeActivity.this,
                                                                                            adUnitId,
                                                                                            adRequest,
                                                                                            new InterstitialAdLoadCallback() {
                                                                                                @Override
                                                                                                public void onAdFailedToLoad(LoadAdError loadAdError) {

                                                                                                    AppSettings.setAppFlag(false);
                                                                                                    Log.e("Ads ", "InterstitialAd : onAdFailedToLoad: " + loadAdError.getMessage());


                                                                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                                                        loadingDialog.dismiss();
                                                                                                    }
                                                                                                    openPosterDownload(postId, catId, category, false);

                                                                                                }

                                                                                                @Override
                                                                                                public void onAdLoaded(InterstitialAd interstitialAd) {

                                                                                                    if (loadingDialog.isShowing()) {
                                                                                                        loadingDialog.dismiss();
                                                                                                    }
                                                                                                    Log.e("Ads ", "InterstitialAd: onAdLoaded");
                                                                                                    interstitialAd.show(MorePosterHomeActivity.this);
                                                                                                    AppSettings.setAppFlag(true);
                                                                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                                                                                                        @Override
                                                                                                                        public void onAdDismissedFullScreenContent() {
                                                                                                                            Log.d(
                                                                                                                                    "Ads", "InterstitialAd The ad was dismissed.");
                                                                                                                            AppSettings.setAppFlag(false);
                                                                                                                            openPosterDownload(postId, catId, category, false);
                                                                                                                        }

                                                                                                                        @Override
                                                                                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                                                                            Log.d(
                                                                                                                                    "Ads", "InterstitialAd The ad failed to show.");
                                                                                                                            AppSettings.setAppFlag(false);
                                                                                                                            openPosterDownload(postId, catId, category, false);
                                                                                                                        }

                                                                                                                        @Override
                                                                                                                        public void onAdShowedFullScreenContent() {
                                                                                                                            AppSettings.setAppFlag(true);
                                                                                                                            Log.d(
                                                                                                                                    "Ads", "InterstitialAd ad was shown.");
                                                                                                                        }
                                                                                                                    });
                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    // An empty interstitial ad unit id ends the chain
                                                                                    // and opens the download directly.
                                                                                    loadingDialog.dismiss();
                                                                                    openPosterDownload(postId, catId, category, false);
                                                                                }
                                                                            } else {
                                                                                loadingDialog.dismiss();
                                                                                openPosterDownload(postId, catId, category, false);
                                                                            }
                                                                        } else {
                                                                            AppSettings.setAppFlag(false);
                                                                            if (loadingDialog.isShowing()) {
                                                                                loadingDialog.dismiss();
                                                                            }

                                                                            openPosterDownload(postId, catId, category, false);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                                                        Log.e("Ads ", "RewardedInterstitialAd onAdLoaded");
                                                                        if (loadingDialog.isShowing()) {
                                                                            loadingDialog.dismiss();
                                                                        }

                                                                        AppSettings.setAppFlag(true);

                                                                        rewardedInterstitialAd.show(MorePosterHomeActivity.this, new OnUserEarnedRewardListener() {
                                                                                    @Override
                                                                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                                                                        rewardEarned = true;
                                                                                    }
                                                                                });

                                                                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                            @Override
                                                                            public void onAdDismissedFullScreenContent() {
                                                                                AppSettings.setAppFlag(false);
                                                                                // If the ad is closed before a reward was earned,
                                                                                // nothing opens and the user stays on the grid.
                                                                                if (rewardEarned) {
                                                                                    openPosterDownload(postId, catId, category, false);
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                                                                AppSettings.setAppFlag(false);
                                                                                // A show failure opens the download only if ads have
                                                                                // been disabled in the meantime. Otherwise the user
                                                                                // gets a toast and nothing opens.
                                                                                if (!AppSettings.isAdEnabled()) {
                                                                                    rewardEarned = true;
                                                                                    boolean itemValue = true;
                                                                                    if (itemValue) {
                                                                                        openPosterDownload(postId, catId, category, false);
                                                                                    }
                                                                                } else {
                                                                                    Toast.makeText(MorePosterHomeActivity.this, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onAdShowedFullScreenContent() {
                                                                                AppSettings.setAppFlag(true);

                                                                                if (loadingDialog.isShowing()) {
                                                                                    loadingDialog.dismiss();
                                                                                }

                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                    } else {
                                                        // An empty rewarded interstitial ad unit id ends the
                                                        // chain and opens the download directly.
                                                        loadingDialog.dismiss();
                                                        AppSettings.setAppFlag(false);
                                                        openPosterDownload(postId, catId, category, false);
                                                    }
                                                } else {
                                                    loadingDialog.dismiss();
                                                    AppSettings.setAppFlag(false);

                                                    openPosterDownload(postId, catId, category, false);
                                                }
                                            } else {
                                                // No network after the rewarded load failed: the
                                                // dialog is closed and the download opens directly,
                                                // with no further ad attempts.
                                                if (loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                                AppSettings.setAppFlag(false);
                                                openPosterDownload(postId, catId, category, false);
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(RewardedAd rewardedAd) {
                                            Log.e("Ads ", "Rewarded : onAdLoaded:");
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }

                                            AppSettings.setAppFlag(true);

                                            rewardedAd.show(MorePosterHomeActivity.this, new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                            rewardEarned = true;
                                                        }
                                                    });


                                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    AppSettings.setAppFlag(false);
                                                    Log.e("Ads ", "Rewarded : onAdDismissedFullScreenContent:");

                                                    // Dismissing the ad without earning the reward opens
                                                    // nothing.
                                                    if (rewardEarned) {
                                                        openPosterDownload(postId, catId, category, false);
                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    AppSettings.setAppFlag(false);
                                                    Log.e("Ads ", "Rewarded : onAdFailedToShowFullScreenContent:");

                                                    // A show failure opens the download only if ads have
                                                    // been disabled since the flow started. Otherwise a
                                                    // toast asks the user to try again.
                                                    if (!AppSettings.isAdEnabled()) {
                                                        rewardEarned = true;
                                                        boolean itemValue = true;
                                                        if (itemValue) {
                                                            openPosterDownload(postId, catId, category, false);
                                                        }
                                                    } else {
                                                        Toast.makeText(MorePosterHomeActivity.this, R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    AppSettings.setAppFlag(true);
                                                    Log.e("Ads ", "Rewarded : onAdShowedFullScreenContent:");

                                                    if (loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }
                                            });
                                        }
                                    });
                            // This return stops the direct openPosterDownload below from running
                            // while the ad callbacks are still pending.
                            return;
                        } else {
                            loadingDialog.dismiss();
                            AppSettings.setAppFlag(false);
                        }
                    } else {
                        loadingDialog.dismiss();
                        AppSettings.setAppFlag(false);
                    }
                } else {
                    AppSettings.setAppFlag(false);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            } else {
                loadingDialog.dismiss();
                AppSettings.setAppFlag(false);
            }
        } else {
            AppSettings.setAppFlag(false);
            loadingDialog.dismiss();
        }

        // Reached only when no ad load was started, so the poster opens straight away without an
        // interstitial.
        openPosterDownload(postId, catId, category, false);
    }

    /**
     * Opens the system details page for this app through a "package:" URI built from the package
     * name, so the user can grant the denied permission there.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Does something only for basic subscribers: if billingReady is set it calls
     * launchPurchaseFlow, otherwise it calls setupBillingClient. Other subscriptions return with
     * no effect.
     */
    public void handleBasicPlan() {
        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            if (billingReady) {
                launchPurchaseFlow();
            } else {
                setupBillingClient();
            }
        }
    }

    /**
     * masterList is the first data entry's poster list. Each call refreshes totalCount, lastPage
     * and the related-mode parameters from the response. Page 1 builds the layout manager and
     * adapter; later pages only append. getData().get(0) throws on an empty list, and the
     * exception is caught by the caller.
     */
    public void showCoverGrid(ThumbnailWithList snapResponse, ArrayList<ThumbnailThumbFull> masterList) {

        ArrayList<Object> finalList = new ArrayList<>();
        finalList.addAll(masterList);

        totalCount = snapResponse.getTotal();
        lastPage = snapResponse.getLast_page();
        parentId = snapResponse.getData().get(0).getParent_id();
        parentCategoryName = snapResponse.getData().get(0).getCat_name();

        if (page == 1) {
            items.clear();
            boolean isAds_available = AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic");
            if (isAds_available && AppSettings.isAdEnabled()) {
                isAds_available = AppSettings.getUserSubscription().equalsIgnoreCase("basic");
            }

            items.addAll(finalList);

            // Two columns. The span lookup below gives full-width rows a span of 2.
            gridLayoutManager = new GridLayoutManager(
                    MorePosterHomeActivity.this,
                    2
            );
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);


            if (recyclerView != null) {
                // The adapter gets the items list, the poster flags and this listener. Taps open a
                // download screen; long presses start the purchase or watch dialog.
                posterAdapter = new HomeAdapter(businessFlag, categoryId, items, ratio, this, category, false,

                        new ThumbnailListener() {
                            @Override
                            public void onItemClicked(int postId, int catId, String category, String ratio, String path, int isFree) {
                                // A plain tap uses the callback's own values, not the saved
                                // fields, and runs no permission check or rewarded ad. isFree == 1
                                // selects the business screen, which also gets the "isBusiness"
                                // extra.
                                if (isFree == 1) {

                                    Intent intent = new Intent(MorePosterHomeActivity.this, DownloadBusinessPosterActivity.class);
                                    intent.putExtra("post_id", postId);
                                    intent.putExtra("cat_id", catId);
                                    intent.putExtra("category", category);
                                    intent.putExtra("ratio", ratio);
                                    intent.putExtra("path", path);
                                    intent.putExtra("isBusiness", isFree);
                                    if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                                        MyApplicationClass.getInstance().startActivityWithAd(MorePosterHomeActivity.this,intent,false);
                                    } else {
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(MorePosterHomeActivity.this, DownloadPosterActivity.class);
                                    intent.putExtra("post_id", postId);
                                    intent.putExtra("cat_id", catId);
                                    intent.putExtra("category", category);
                                    intent.putExtra("ratio", ratio);
                                    intent.putExtra("path", path);
                                    if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                                        MyApplicationClass.getInstance().startActivityWithAd(MorePosterHomeActivity.this,intent,false);
                                    } else {
                                        startActivity(intent);
                                    }

                                }

                                overridePendingTransition(R.anim.slide_up1, R.anim.stay);

                            }

                            @Override
                            public void onItemLongClicked(int postId, int catId, String category, String ratio, String path, int isFree) {
                                // The tapped poster's values are saved in fields because the watch
                                // path reaches openPosterDownload through ad callbacks that read
                                // these fields later.
                                businessMode = isFree;
                                MorePosterHomeActivity.this.catId = catId;
                                MorePosterHomeActivity.this.postId = postId;
                                MorePosterHomeActivity.this.category = category;
                                MorePosterHomeActivity.this.ratio = ratio;
                                MorePosterHomeActivity.this.downloadPath = path;


                                Dialog dialog = new Dialog(MorePosterHomeActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(true);
                                dialog.setContentView(R.layout.dialog_purchase_poster_option);

                                Window window = dialog.getWindow();
                                // The dialog wraps its content and is centred, on a transparent
                                // window background so only the layout's own drawing is visible.
                                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                window.setGravity(Gravity.CENTER);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.findViewById(R.id.iv_purchase).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        showDialogFragment();
                                    }
                                });
                                dialog.findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // Only basic subscribers go on to the ad or direct
                                        // download. For any other subscription the button just
                                        // closes the dialog.
                                        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                                            downloadWithAccessCheck();
                                        }
                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onEmpty() {
                                // Called by the adapter's onEmpty; it opens MyBusinessActivity
                                // with the left slide-in animation.
                                Intent intent = new Intent(MorePosterHomeActivity.this, MyBusinessActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
                            }

                            @Override
                            public void onItemsLoaded(ArrayList<ThumbnailThumbFull> details, int cat_id, String cat_name, String ratio, String business_ratio, int isFree) {
                                // A section's own list opens in a new instance of this screen
                                // through openMorePosters.
                                openMorePosters(details, cat_id, cat_name, ratio, business_ratio, isFree);
                            }

                        }
                );

                recyclerView.setAdapter(posterAdapter);
                recyclerView.setVisibility(View.VISIBLE);

                // Native ads and menu bars span both columns, posters take one
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (posterAdapter.getItemViewType(position)) {
                            case 3:
                                return 2;
                            case 2:
                                return 2;
                            case 1:
                                return 1;
                            default:
                                // View types 1, 2 and 3 are the only ones handled here. Any other
                                // type the adapter returns makes the layout throw.
                                throw new IllegalStateException("internal error");
                        }
                    }
                });
            }
        } else {

            // Later category pages are appended through the adapter, and items is not cleared
            // again.
            posterAdapter.addItems(finalList);

        }


        // Reached only after a page has been shown, so a failed response never skips a page. For
        // example, showing page 2 makes the next request ask for page 3.
        page++;

    }

    /**
     * Builds one section row for each data entry that has posters; entries with an empty poster
     * list are skipped. Each row takes its ratio from its first poster. Integer.parseInt throws on
     * a non-numeric cat_id. The rows are appended to the adapter that showCoverGrid created for
     * page 1.
     */
    public void showRelatedSections(ThumbnailWithList snapResponse, ArrayList<ThumbnailDataList> masterList) {
        ArrayList<Snap1> snapList = new ArrayList<>();

        totalCount = snapResponse.getTotal();
        lastPage = snapResponse.getLast_page();
        for (int i = 0; i < masterList.size(); i++) {
            if (masterList.get(i).getPoster_list().size() == 0) {

            } else {
                Snap1 snap = new Snap1(
                        8388611,
                        masterList.get(i).getCat_name(),
                        masterList.get(i).getPoster_list(),
                        Integer.parseInt(masterList.get(i).getCat_id()),
                        masterList.get(i).getPoster_list().get(0).getRatio(),
                        masterList.get(i).getBanner_ratio(),
                        masterList.get(i).getIsBusiness()
                );
                snapList.add(snap);
            }
        }
        ArrayList<Object> finalList = new ArrayList<>();
        boolean isAds_available = AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic");
        if (AppSettings.isAdEnabled()) {
            isAds_available = isAds_available && AppSettings.isAdEnabled();
            isAds_available = AppSettings.getUserSubscription().equalsIgnoreCase("basic");
        }
        // Together the three assignments mean ads are interleaved only when ads are enabled, the
        // subscription is basic, and a first native ad exists.
        isAds_available = isAds_available && MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0 && MyApplicationClass.getInstance().getNativeAds().get(0) != null;

        if (isAds_available) {
            for (int i = 0; i < snapList.size(); i++) {
                // For five sections the list becomes s0, s1, ad, s2, s3, ad, s4, the same spacing
                // that onEvent uses.
                if (i % 2 == 0) {
                    if (i != 0) {
                        Snap1 adModel = new Snap1();
                        int nextAdIndex = nextAdIndex();
                        adModel.setPostId(nextAdIndex + "");
                        adModel.setNativeAd(true);
                        adModel.setNativeAdG(getNativeAd());
                        finalList.add(adModel);
                    }
                    Log.e("Update: ", "data");
                }
                finalList.add(snapList.get(i));
            }
        } else {
            finalList.addAll(snapList);
        }
        // Related sections are added after the existing category posters, never in place of them.
        posterAdapter.addItems(finalList);


        // The next scroll to the end requests the following related page.
        page++;

    }

    /**
     * Shown after a permanent denial. The positive button closes the dialog and opens the app's
     * settings page; Cancel just closes it.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MorePosterHomeActivity.this);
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
    public void onBackPressed() {
        // Closes the screen with a slide-out animation in place of the default back handling.
        finish();
        overridePendingTransition(0, R.anim.anim_slide_out_right);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_more_poster_home);
        // Registering before any data arrives means an early event finds posterAdapter null, and
        // onEvent skips the rebuild.
        requestAdSdkConfig();

        loadingView = findViewById(R.id.loading_view);

        analytics = FirebaseAnalytics.getInstance(this);
        titleText = findViewById(R.id.txtTitle);
        recyclerView = findViewById(R.id.recyclerViewPoster);

        // The grid stays hidden until showCoverGrid has set its adapter.
        recyclerView.setVisibility(View.GONE);
        // A missing "cat_id" or "isBusiness" extra defaults to 0.
        categoryId = getIntent().getIntExtra("cat_id", 0);
        businessFlag = getIntent().getIntExtra("isBusiness", 0);
        categoryName = getIntent().getStringExtra("mText");
        ratio = getIntent().getStringExtra("ratio");
        category = getIntent().getStringExtra("category");
        titleText.setText(category);
        ImageView backImageView = findViewById(R.id.iv_back);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadCategoryPage(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // End-of-list test: with 20 items, first visible index 16 and 4 children, 4 + 16
                // >= 20 starts the next load. findFirstVisibleItemPosition returns -1 when nothing
                // is shown, and the >= 0 check excludes that case.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();


                // isLoading stops repeated scroll events from queuing the same page again while a
                // request is in flight.
                if (!isLoading) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        // Before related mode, loadCategoryPage decides between another category
                        // page and the switch to related mode.
                        if (!relatedMode) {
                            loadCategoryPage(false);
                        } else {
                            loadRelatedPage();
                        }
                    }
                }
            }
        });
    }
}
