/*
 * Shows the home screen: a vertically scrolling list of poster categories fetched page by page
 * from the server with Volley. For basic-subscription users with ads enabled, native ad entries
 * are mixed into the list. onCreateView registers the fragment for event notifications and calls
 * initViews, which wires the banners, search bar and adapter callbacks and then requests the first
 * page. Each response goes through buildPosterList, which appends entries to the adapter and
 * advances currentPage. Tapping a poster opens a download screen; a long press stores the
 * selection in fields that startDownload, showRewardedAd and downloadPoster read later, behind a
 * storage permission and, for basic users, an ad. onEvent rebuilds the ad placement when native
 * ads arrive and refreshes the subscription banners.
 */
package com.beldarex.covers.postermaker.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.DownloadBusinessPosterActivity;
import com.beldarex.covers.postermaker.activity.DownloadPosterActivity;
import com.beldarex.covers.postermaker.activity.MorePosterHomeActivity;
import com.beldarex.covers.postermaker.activity.MyBusinessActivity;
import com.beldarex.covers.postermaker.activity.SearchPosterActivity;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.activity.fragments.PurchaseFragment;
import com.beldarex.covers.postermaker.adapter2.SnapAdapter;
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

/**
 * Implements EventListener so the event notifier can call onEvent; registration happens in
 * onCreateView through openSelectorDialog.
 */
public class HomeFragment extends BaseFragment implements EventListener {

    /**
     * Index of the last native-ad slot handed out; starting at -1 makes the first nextAdIndex call
     * return 0.
     */
    public int nativeAdCounter = -1;
    /**
     * True while a page request is in flight; the scroll listener checks it so the same page is
     * not requested twice, and every response path of loadCategories clears it again.
     */
    public boolean loading = false;
    /**
     * Taken from the server's last_page field; starting at 1 lets the first request pass the
     * lastPage >= currentPage check in loadCategories.
     */
    public int lastPage = 1;
    /**
     * Page number sent with the next request; buildPosterList increments it only after a page has
     * been fully added, and page 1 also resets the list state.
     */
    int currentPage = 1;
    LinearLayoutManager layoutManager;
    SnapAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Handed to the adapter when it is built; buildPosterList clears it when page 1 is loaded and
     * otherwise adds new entries through adapter.addSnaps.
     */
    ArrayList<Object> posters = new ArrayList<>();
    /**
     * Overwritten on each response, first with the number of categories in that response and then
     * with the server's total.
     */
    int total = -1;
    /**
     * postId, categoryId, category, ratio, path and isBusiness hold the poster chosen by a long
     * press. downloadPoster and every ad callback read these fields rather than parameters, so
     * they must be set before startDownload runs.
     */
    int postId = 0;
    int categoryId = 0;
    String category = "";
    String ratio = "";
    String path = "";
    /**
     * Counts categories added since the last native ad; buildPosterList inserts an ad when it is
     * even, and the count carries over from one page to the next.
     */
    int adCounter = 0;
    boolean nativeAdInserted = false;
    /**
     * Set only by the reward listeners; rewarded and rewarded-interstitial ads unlock the download
     * on dismissal only when it is true, and showRewardedAd clears it first.
     */
    boolean rewardEarned = false;
    int isBusiness;
    FirebaseAnalytics analytics;
    LinearLayout upgradeProLayout, proUserLayout;
    RelativeLayout searchLayout;
    ProgressBar loadingView;

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. Whatever the result code, the list is redrawn, for example
     * after returning from the business screen opened by onEmpty.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    adapter.notifyDataSetChanged();
                }
            });

    /**
     * Set only when no ads are mixed in, to the number of entries in the latest page.
     */
    public int itemCount;

    /**
     * Returns the shared native ad at the application's rotation index, or null when no ad is
     * pending or none are loaded, so an ad entry can end up holding null.
     */
    public Object getNextNativeAd() {
        if (MyApplicationClass.getInstance().adPending && MyApplicationClass.getInstance().hasNativeAds()) {
            return MyApplicationClass.getInstance().getNativeAds().get(MyApplicationClass.getInstance().nextRotationIndex());
        }
        return null;
    }

    /**
     * Cycles nativeAdCounter through 0 to adFrequency-1: with a frequency of 3, successive calls
     * return 0, 1, 2, 0. The value becomes the ad entry's post id.
     */
    public int nextAdIndex() {
        ++nativeAdCounter;
        if (nativeAdCounter >= MyApplicationClass.adFrequency) {
            nativeAdCounter = 0;
        }
        Log.d("getNextCount", nativeAdCounter + " " + MyApplicationClass.adFrequency);
        return nativeAdCounter;
    }

    /**
     * With ads off, this goes straight to downloadPoster with show true, so the download
     * interstitial may still appear; otherwise the ad chain in showRewardedAd decides.
     */
    private void startDownload() {
        if (AppSettings.isAdEnabled()) {
            showRewardedAd();
        } else {
            downloadPoster(postId, categoryId, category, true);
        }
    }

    /**
     * Must run after the view is inflated. The adapter is built before the last step,
     * loadCategories(true), because every successful response ends in adapter.addSnaps.
     */
    public void initViews(View view) {
        searchLayout = view.findViewById(R.id.relSearch);
        recyclerView = view.findViewById(R.id.recycler);
        loadingView = view.findViewById(R.id.loading_view);
        layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        upgradeProLayout = view.findViewById(R.id.lin_upgrade_pro);
        proUserLayout = view.findViewById(R.id.lin_pro_user);

        // Only the subscription value basic, compared ignoring case, counts as a free user; any
        // other value shows the pro banner. onEvent case 2 repeats this check when the
        // subscription changes.
        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            upgradeProLayout.setVisibility(View.VISIBLE);
            proUserLayout.setVisibility(View.GONE);
        } else {
            upgradeProLayout.setVisibility(View.GONE);
            proUserLayout.setVisibility(View.VISIBLE);
        }

        // Both banners open the same purchase dialog.
        upgradeProLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProFragment();
            }
        });

        proUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProFragment();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 21 and up the search bar becomes a shared element for the transition;
                // below that options stays null and a plain start is used.
                Intent intent = new Intent(requireActivity(), SearchPosterActivity.class);
                ActivityOptionsCompat options = null;
                if (Build.VERSION.SDK_INT >= 21) {
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), searchLayout,
                            ViewCompat.getTransitionName(searchLayout));
                }
                startActivity(intent, options == null ? null : options.toBundle());
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 entries, the first visible at 7 and 3 on screen, 7 + 3 >= 10,
                // so the next page is requested. firstVisibleItem is -1 when nothing is laid out,
                // which blocks a request on an empty list. The spinner stays hidden for these
                // follow-up pages.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list comes into view
                if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0) {
                    loadCategories(false);
                }
            }
        });

        // Adapter callbacks: a tap opens the poster, a long press offers purchase or an ad-gated
        // download, onEmpty opens the business setup screen, and onItemsLoaded opens a category's
        // full list.
        adapter = new SnapAdapter(requireActivity(), posters, false, new ThumbnailListener() {
            @Override
            public void onItemClicked(int post_id, int cat_id, String category, String ratio, String path, int isBusiness) {

                // Business posters go to their own screen and also carry isBusiness. Both branches
                // show an interstitial first only when one is loaded and the application's counter
                // allows it.
                if (isBusiness == 1) {
                    Intent intent = new Intent(requireActivity(), DownloadBusinessPosterActivity.class);
                    intent.putExtra("post_id", post_id);
                    intent.putExtra("cat_id", cat_id);
                    intent.putExtra("category", category);
                    intent.putExtra("ratio", ratio);
                    intent.putExtra("path", path);
                    intent.putExtra("isBusiness", isBusiness);

                    if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                        MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), intent, false);
                    } else {
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(requireActivity(), DownloadPosterActivity.class);
                    intent.putExtra("post_id", post_id);
                    intent.putExtra("cat_id", cat_id);
                    intent.putExtra("category", category);
                    intent.putExtra("ratio", ratio);
                    intent.putExtra("path", path);

                    if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                        MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), intent, false);
                    } else {
                        startActivity(intent);
                    }
                }

                // Applied after the start call so the slide-up covers the new screen; it also runs
                // when the interstitial path was taken.
                requireActivity().overridePendingTransition(R.anim.slide_up1, R.anim.stay);
            }

            @Override
            public void onItemLongClicked(int post_id, int cat_id, String category, String ratio, String path, int isBusiness) {
                // Copies the selection into fields first, because the dialog buttons, the ad
                // callbacks and downloadPoster all run later and read only these fields.
                HomeFragment.this.isBusiness = isBusiness;
                categoryId = cat_id;
                postId = post_id;
                HomeFragment.this.category = category;
                HomeFragment.this.ratio = ratio;
                HomeFragment.this.path = path;

                final Dialog dialog1 = new Dialog(requireActivity());
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setCancelable(true);
                dialog1.setContentView(R.layout.dialog_purchase_poster_option);
                Window window1 = dialog1.getWindow();
                window1.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window1.setGravity(Gravity.CENTER);
                // The transparent window background lets the layout's own drawing show without the
                // default dialog frame.
                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                dialog1.findViewById(R.id.iv_purchase).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        showProFragment();
                    }
                });

                // The ad-gated download starts only for basic users; for any other subscription
                // the tap just closes the dialog.
                dialog1.findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                            startDownload();
                        }
                    }
                });
                dialog1.show();
            }

            @Override
            public void onEmpty() {
                // The transition override runs before launch, and the launcher's callback redraws
                // the list when this screen returns.
                Intent intent = new Intent(requireActivity(), MyBusinessActivity.class);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
                launcher.launch(intent);

            }

            @Override
            public void onItemsLoaded(ArrayList<ThumbnailThumbFull> list, int cat_id, String name, String ratio, String category, int isBusiness) {
                openMorePosters(list, cat_id, name, ratio, category, isBusiness);
            }
        });
        recyclerView.setAdapter(adapter);
        loadCategories(true);
    }

    /**
     * Passes the category's loaded thumbnails as the data extra, together with its id, name,
     * ratio, category and business flag. The same interstitial gate as a tap applies before the
     * screen opens.
     */
    public void openMorePosters(ArrayList<ThumbnailThumbFull> list, int catId, String name, String ratio, String category, int isBusiness) {
        Intent intent = new Intent(requireActivity(), MorePosterHomeActivity.class);
        intent.putExtra("data", list);
        intent.putExtra("cat_id", catId);
        intent.putExtra("mText", name);
        intent.putExtra("ratio", ratio);
        intent.putExtra("category", category);
        intent.putExtra("isBusiness", isBusiness);

        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
            MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), intent, false);
        } else {
            startActivity(intent);
        }

        requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
    }

    /**
     * show true displays the spinner and is used only for the first page; scroll-triggered calls
     * hide it. No request is sent once currentPage exceeds lastPage: with last_page 3, pages 1 to
     * 3 are fetched and page 4 never is.
     */
    public void loadCategories(boolean show) {
        loadingView.setVisibility((show) ? View.VISIBLE : View.GONE);

        Log.e("Page: ", "" + currentPage);
        if (lastPage >= currentPage) {
            // Set before queueing; the success, parse-failure and error paths all clear it so
            // scrolling can trigger the next page.
            loading = true;

            String request1 = AppSettings.getBase() + "home_category";
            MyApplicationClass.getSyncInstance().addToRequestQueue(new StringRequest(Request.Method.POST, request1, response -> {
                Log.e("home_category: ", "" + response);
                loadingView.setVisibility(View.GONE);

                // buildPosterList runs inside the try, so a malformed response or a non-numeric
                // cat_id is only logged. currentPage is then not advanced, and the same page is
                // requested on the next scroll.
                try {
                    Gson gson = new Gson();
                    ThumbnailWithList movie = gson.fromJson(response, ThumbnailWithList.class);
                    total = movie.getData().size();
                    loading = false;

                    buildPosterList(movie, movie.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    loading = false;
                }

            }, error -> {
                loadingView.setVisibility(View.GONE);
                loading = false;
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The page goes in the POST body as a form field named page.
                    params.put("page", "" + currentPage);

                    return params;
                }
            });


        }
    }

    /**
     * Registers this fragment on event channel 4 with the value 1000 so the notifier can call
     * onEvent; onCreateView calls it before the list is built.
     */
    private void openSelectorDialog() {
        EventNotifier.getInstance().getChannel(4).register(this, 1000);
    }

    /**
     * ratio, path and isBusiness come from the fields set by a long press, not from parameters.
     * show decides whether a download interstitial may appear; every call from the ad chain passes
     * false, so a second ad does not follow the first.
     */
    private void downloadPoster(int post_id, int cat_id, String category, boolean show) {
        this.category = category;

        MultiplePermissionsListener dialogMultiplePermissionsListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing a custom explanation
                // first.
                token.continuePermissionRequest();
            }


            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {

                    // Runs only when the storage permission is granted. Non-empty stored server
                    // data goes to FontDownloadTask, otherwise fetchFonts is called; then the
                    // choice is logged and the download screen opens.
                    onDataReady();

                    String serverData = storage.getString(PrefKeys.SERVER_DATA, "");
                    if (serverData != null && !serverData.equals("")) {
                        new FontDownloadTask().execute();
                    } else {
                        fetchFonts();

                    }

                    // Logs the category, category id and poster id under the
                    // Search_Category_Poster event; analytics is set in onCreateView.
                    Bundle params = new Bundle();
                    params.putString("Category", HomeFragment.this.category);
                    params.putString("Search_Category_ID", String.valueOf(cat_id));
                    params.putString("Search_Poster_ID", String.valueOf(post_id));
                    analytics.logEvent("Search_Category_Poster", params);


                    // Same screen choice as a tap, except the interstitial follows the DOWNLOAD_AD
                    // rule instead of the tap counter, and only when show is true.
                    if (isBusiness == 1) {

                        Intent intent = new Intent(requireActivity(), DownloadBusinessPosterActivity.class);
                        intent.putExtra("post_id", post_id);
                        intent.putExtra("cat_id", cat_id);
                        intent.putExtra("category", HomeFragment.this.category);
                        intent.putExtra("ratio", ratio);
                        intent.putExtra("path", path);
                        intent.putExtra("isBusiness", isBusiness);

                        if (show && MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(PrefKeys.DOWNLOAD_AD)) {
                            MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), intent, false);
                        } else {
                            startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(requireActivity(), DownloadPosterActivity.class);
                        intent.putExtra("post_id", post_id);
                        intent.putExtra("cat_id", cat_id);
                        intent.putExtra("category", HomeFragment.this.category);
                        intent.putExtra("ratio", ratio);
                        intent.putExtra("path", path);

                        if (show && MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAd(PrefKeys.DOWNLOAD_AD)) {
                            MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), intent, false);
                        } else {
                            startActivity(intent);
                        }
                    }

                    requireActivity().overridePendingTransition(R.anim.slide_up1, R.anim.stay);
                }

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showPermissionDeniedDialog();
                }
            }

        };

        // API 29 and up asks for read access, older versions for write access. Only one permission
        // is requested, so all-granted means that one.
        String permission;
        if (Build.VERSION.SDK_INT >= 29) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        // onSameThread delivers the listener calls on the calling thread; a Dexter error shows a
        // short toast and nothing opens.
        Dexter.withContext(requireActivity())
                .withPermissions(permission)
                .withListener(dialogMultiplePermissionsListener)
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(requireActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Takes a dialog the caller created so the caller keeps the reference and can dismiss it. The
     * dialog cannot be cancelled, so only the ad chain closes it.
     */
    public void showAdLoadingDialog(Dialog loadingDialog) {
        loadingDialog.setContentView(R.layout.dialog_load_ads);
        loadingDialog.setCancelable(false);
        Window window = loadingDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    // Tries a rewarded ad, then a rewarded interstitial, then a plain interstitial before downloading
    public void showRewardedAd() {

        // Clears the reward each time so an earlier reward cannot unlock this download. With ads
        // off, or for a non-basic user, the code falls to the dismissal and download at the end. A
        // basic user who is offline downloads at once, and a null or empty rewarded unit id also
        // falls through to the end.
        AppSettings.setAppFlag(true);
        rewardEarned = false;

        Dialog loadingDialog = new Dialog(requireActivity());
        showAdLoadingDialog(loadingDialog);

        if (!AppSettings.isAdEnabled()) {
            AppSettings.setAppFlag(false);
            loadingDialog.dismiss();
        } else {
            if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                // No network means no ad can load, so the download starts immediately without an
                // interstitial.
                if (!ImageUtils.isNetworkAvailable(requireActivity())) {
                    AppSettings.setAppFlag(false);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    downloadPoster(postId, categoryId, category, false);
                    return;
                }

                AdRequest rewardedRequest = new AdRequest.Builder().build();
                String rewardedAdUnitId = MyApplicationClass.getAppData().getAdmob_rewarded();

                // Unit ids come from the application's data. Loading is asynchronous, so
                // everything after a successful load call happens in callbacks.
                if (rewardedAdUnitId != null) {

                    Log.e("Ads ", "RewardedAds adUnitId:  " + rewardedAdUnitId);
                    if (!TextUtils.isEmpty(rewardedAdUnitId)) {
                        RewardedAd.load(requireActivity(), rewardedAdUnitId, rewardedRequest, new RewardedAdLoadCallback() {

                            // Each load failure resets the flag and, if the network is still up,
                            // tries the next format. If the network is down, or the next unit id
                            // is null or empty, it dismisses the dialog and downloads without a
                            // reward.
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                AppSettings.setAppFlag(false);
                                Log.d("HomeFragment", adError.getMessage());
                                Log.e("Ads ", "RewardedAds Failed:  " + adError.getMessage());

                                if (ImageUtils.isNetworkAvailable(requireActivity())) {
                                    AdRequest rewardedInterstitialRequest = new AdRequest.Builder().build();
                                    String rewardedInterstitialAdUnitId = MyApplicationClass.getAppData().getAdmob_rewarded_interstitial();

                                    if (rewardedInterstitialAdUnitId != null) {

                                        Log.e("Ads ", "RewardedInterstitialAd adUnitId:  " + rewardedInterstitialAdUnitId);

                                        if (!TextUtils.isEmpty(rewardedInterstitialAdUnitId)) {
                                            RewardedInterstitialAd.load(requireActivity(), rewardedInterstitialAdUnitId, rewardedInterstitialRequest, new RewardedInterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError adError) {
                                                    AppSettings.setAppFlag(false);
                                                    Log.e("Ads ", "RewardedInterstitialAd onAdFailedToLoad: " + adError.getMessage());

                                                    if (ImageUtils.isNetworkAvailable(requireActivity())) {
                                                        AdRequest interstitialRequest = new AdRequest.Builder().build();
                                                        String interstitialAdUnitId = MyApplicationClass.getAppData().getAdmob_interstitial1();

                                                        if (interstitialAdUnitId != null) {

                                                            Log.e("Ads ", "InterstitialAd adUnitId:  " + interstitialAdUnitId);

                                                            if (!TextUtils.isEmpty(interstitialAdUnitId)) {
                                                                InterstitialAd.load(requireActivity(), interstitialAdUnitId, interstitialRequest, new InterstitialAdLoadCallback() {
                                                                    @Override
                                                                    public void onAdFailedToLoad(LoadAdError adError) {
                                                                        AppSettings.setAppFlag(false);
                                                                        Log.e("Ads ", "InterstitialAd : onAdFailedToLoad: " + adError.getMessage());

                                                                        if (null != loadingDialog && loadingDialog.isShowing()) {
                                                                            loadingDialog.dismiss();
                                                                        }
                                                                        downloadPoster(postId, categoryId, category, false);
                                                                    }

                                                                    @Override
                                                                    public void onAdLoaded(InterstitialAd mInterstitialAd1) {
                                                                        if (loadingDialog.isShowing()) {
                                                                            loadingDialog.dismiss();
                                                                        }

                                                                        Log.e("Ads ", "InterstitialAd: onAdLoaded");

                                                                        // Shown as soon as it loads. Its callback downloads
                                                                        // both on dismissal and on a failure to show, with
                                                                        // no reward check.
                                                                        mInterstitialAd1.show(requireActivity());
                                                                        AppSettings.setAppFlag(true);
                                                                        mInterstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {

                                                                            @Override
                                                                            public void onAdDismissedFullScreenContent() {
                                                                                Log.d("Ads", "InterstitialAd The ad was dismissed.");
                                                                                AppSettings.setAppFlag(false);

                                                                                // A plain interstitial unlocks on dismissal with no
                                                                                // reward check, and so does a failure to show.
                                                                                downloadPoster(postId, categoryId, category, false);
                                                                            }

                                                                            @Override
                                                                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                                                                Log.d("Ads", "InterstitialAd The ad failed to show.");
                                                                                AppSettings.setAppFlag(false);
                                                                                downloadPoster(postId, categoryId, category, false);
                                                                            }


                                                                            @Override
                                                                            public void onAdShowedFullScreenContent() {
                                                                                AppSettings.setAppFlag(true);

                                                                                Log.d("Ads", "InterstitialAd ad was shown.");
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                                // Returning here keeps the code below from
                                                                // downloading while the interstitial is still
                                                                // loading.
                                                                return;
                                                            }
                                                        }

                                                        // Reached when the interstitial unit id is null or
                                                        // empty.
                                                        loadingDialog.dismiss();
                                                        downloadPoster(postId, categoryId, category, false);
                                                        return;
                                                    }

                                                    // Reached when the network is gone after the
                                                    // rewarded interstitial failed to load.
                                                    AppSettings.setAppFlag(false);
                                                    if (loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    downloadPoster(postId, categoryId, category, false);
                                                }

                                                @Override
                                                public void onAdLoaded(RewardedInterstitialAd ad) {

                                                    Log.e("Ads ", "RewardedInterstitialAd onAdLoaded");

                                                    if (loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    AppSettings.setAppFlag(true);

                                                    // rewardEarned is set only when the reward callback
                                                    // fires, and the dismissal handler downloads only
                                                    // then, so closing the ad early unlocks nothing.
                                                    ad.show(requireActivity(), new OnUserEarnedRewardListener() {
                                                        @Override
                                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                                            rewardEarned = true;
                                                        }
                                                    });

                                                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            AppSettings.setAppFlag(false);

                                                            if (rewardEarned) {
                                                                downloadPoster(postId, categoryId, category, false);
                                                            }
                                                        }

                                                        // If ads have been turned off since the load, the
                                                        // reward is granted and the download starts;
                                                        // otherwise a toast asks the user to try again and
                                                        // nothing is downloaded.
                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            AppSettings.setAppFlag(false);

                                                            if (!AppSettings.isAdEnabled()) {
                                                                rewardEarned = true;
                                                                boolean shouldDownload = true;
                                                                if (shouldDownload) {
                                                                    downloadPoster(postId, categoryId, category, false);
                                                                }
                                                            } else {
                                                                Toast.makeText(requireContext(), R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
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
                                            // Returning here keeps the fall-through below from
                                            // downloading while the rewarded interstitial is
                                            // loading.
                                            return;
                                        }
                                    }

                                    // Reached when the rewarded interstitial unit id is null or
                                    // empty.
                                    loadingDialog.dismiss();
                                    AppSettings.setAppFlag(false);
                                    downloadPoster(postId, categoryId, category, false);
                                    return;
                                }

                                // Reached when the network is gone after the rewarded ad failed to
                                // load.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                AppSettings.setAppFlag(false);
                                downloadPoster(postId, categoryId, category, false);
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                Log.e("Ads ", "Rewarded : onAdLoaded:");

                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                AppSettings.setAppFlag(true);

                                // Same reward rule as the rewarded interstitial: only a fired
                                // reward callback lets dismissal start the download.
                                rewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {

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
                                        if (rewardEarned) {
                                            downloadPoster(postId, categoryId, category, false);
                                        }
                                    }

                                    // As with the rewarded interstitial, a failure to show
                                    // downloads only if ads have been turned off in the meantime;
                                    // otherwise it shows a toast.
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AppSettings.setAppFlag(false);

                                        Log.e("Ads ", "Rewarded : onAdFailedToShowFullScreenContent:");
                                        if (!AppSettings.isAdEnabled()) {
                                            rewardEarned = true;
                                            boolean shouldDownload = true;
                                            if (shouldDownload) {
                                                downloadPoster(postId, categoryId, category, false);
                                            }
                                        } else {
                                            Toast.makeText(requireContext(), R.string.ad_not_load_try_again, Toast.LENGTH_SHORT).show();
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
                        // Stops the download at the end from running before the rewarded ad has
                        // loaded; every later path downloads, or declines to, from inside a
                        // callback.
                        return;
                    }
                }
            }

            // Reached by non-basic users and when the rewarded unit id is null or empty.
            loadingDialog.dismiss();
            AppSettings.setAppFlag(false);
        }
        // Also reached when ads are off. show is false, so downloadPoster adds no interstitial.
        downloadPoster(postId, categoryId, category, false);
    }

    /**
     * Opens this app's details page in system settings, addressed by a package URI built from the
     * package name, where denied permissions can be granted.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Turns one response into adapter entries. Each category with at least one poster becomes a
     * Snap1 using its first poster's ratio and its banner ratio; categories with no posters are
     * dropped. cat_id is parsed as an int and throws on a non-numeric value.
     */
    public void buildPosterList(ThumbnailWithList data, ArrayList<ThumbnailDataList> list) {
        ArrayList<Object> snaps = new ArrayList<>();
        // These server values drive paging: loadCategories stops once currentPage passes lastPage.
        total = data.getTotal();
        lastPage = data.getLast_page();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPoster_list().size() != 0) {
                snaps.add(new Snap1(Gravity.START, list.get(i).getCat_name(), list.get(i).getPoster_list(),
                        Integer.parseInt(list.get(i).getCat_id()),
                        list.get(i).getPoster_list().get(0).getRatio(),
                        list.get(i).getBanner_ratio(),
                        list.get(i).getIsBusiness()
                ));
            }
        }
        // Page 1 restarts the list and the ad spacing; later pages keep adCounter, so the spacing
        // continues across the page boundary.
        if (currentPage == 1) {
            posters.clear();
            adCounter = 0;
            nativeAdInserted = false;
        }

        ArrayList<Object> snapList = new ArrayList<>();
        // Ads are mixed in only for basic users with ads enabled, at least one loaded native ad,
        // and a non-null first ad; otherwise the categories are added unchanged.
        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {

            if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0) {
                    if (MyApplicationClass.getInstance().getNativeAds().get(0) != null) {

                        Log.e("Update Ads: ", "Page: " + currentPage + " Counter: " + adCounter);
                        // A native ad goes before every second category
                        for (int i = 0; i < snaps.size(); i++) {

                            // The first category of each page is always added directly. Trace from
                            // page 1 with adCounter 0: i=0 adds and counts 1; i=1 sees 1 odd, adds
                            // and counts 2; i=2 sees 2 even, so an ad entry goes in before the
                            // category and the count resets to 1. Five categories give C C A C C A
                            // C.
                            if ((i == 0 && !nativeAdInserted) || i == 0 || adCounter % 2 != 0) {
                                snapList.add(snaps.get(i));
                                adCounter++;
                            } else {
                                if (!nativeAdInserted) {
                                    nativeAdInserted = true;
                                }

                                // An ad entry is a bare Snap1 flagged as native, with the rotation
                                // index as its post id and the ad from getNextNativeAd, which may
                                // be null.
                                Snap1 snap = new Snap1();
                                snap.setPostId(nextAdIndex() + "");
                                snap.setNativeAd(true);
                                snap.setNativeAdG(getNextNativeAd());
                                snapList.add(snap);
                                snapList.add(snaps.get(i));

                                adCounter = 1;
                            }
                        }
                    } else {
                        snapList.addAll(snaps);
                    }
                } else {
                    snapList.addAll(snaps);
                }
            }

        } else {
            snapList.addAll(snaps);

            itemCount = snapList.size();
        }

        // Appends rather than replaces, then advances the page; if anything above throws,
        // currentPage stays unchanged.
        adapter.addSnaps(snapList);
        currentPage++;
    }

    /**
     * Shown when a permission is permanently denied, since the system prompt will no longer
     * appear. The positive button opens app settings, and Cancel only closes the dialog.
     */
    public void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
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

    /**
     * Removes any purchase dialog already shown under the class-name tag in the same transaction,
     * so repeated taps do not stack copies, and adds the transaction to the back stack.
     */
    public void showProFragment() {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();

        Fragment prev = getParentFragmentManager().findFragmentByTag(PurchaseFragment.class.getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        new PurchaseFragment().show(ft, PurchaseFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        analytics = FirebaseAnalytics.getInstance(requireActivity());
        openSelectorDialog();
        initViews(v);
        return v;
    }

    @Override
    public int onEvent(int event, Object object) {
        Log.e("Update: ", "eventNotify");
        switch (event) {
            case 1:
                Log.e("Update: ", "Case");

                Log.e("Update: ", "eventNotify");
                // Rebuild the list with fresh native ads once they are loaded
                requireActivity().runOnUiThread(() -> new Handler(Looper.myLooper()).postDelayed(() -> {

                    // Runs 500 ms later on the main looper. Keeps only non-ad entries, resets the
                    // spacing and inserts fresh ads. Every entry is cast to Snap1, and any
                    // exception, such as a failed cast, is logged and leaves the list as it was.
                    try {
                        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                            if (adapter != null) {
                                Log.e("Update Ads: ", "eventNotify");

                                if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0) {
                                    if (MyApplicationClass.getInstance().getNativeAds().get(0) != null) {

                                        ArrayList<Object> snapList = new ArrayList<>();
                                        ArrayList<Object> snaps = adapter.getSnaps();

                                        ArrayList<Object> tmpPoster = new ArrayList<>();

                                        for (int i = 0; i < snaps.size(); i++) {
                                            Snap1 snap = (Snap1) snaps.get(i);
                                            if (!snap.getNativeAd()) {
                                                tmpPoster.add(snaps.get(i));
                                            }
                                        }
                                        adCounter = 0;
                                        nativeAdInserted = false;
                                        for (int i = 0; i < tmpPoster.size(); i++) {

                                            // Same spacing as buildPosterList but over the whole
                                            // list at once: i=0 adds and counts 1, i=1 adds and
                                            // counts 2, and i=2 gets an ad first. Entries C1 to C5
                                            // become C1 C2 A C3 C4 A C5.
                                            if (i == 0 && !nativeAdInserted) {
                                                snapList.add(tmpPoster.get(i));
                                                adCounter++;
                                            } else if (adCounter % 2 == 0) {
                                                if (!nativeAdInserted) {
                                                    nativeAdInserted = true;
                                                }

                                                Snap1 snap = new Snap1();
                                                snap.setPostId(nextAdIndex() + "");
                                                snap.setNativeAd(true);
                                                snap.setNativeAdG(getNextNativeAd());
                                                snapList.add(snap);
                                                snapList.add(tmpPoster.get(i));

                                                adCounter = 1;
                                            } else {
                                                snapList.add(tmpPoster.get(i));
                                                adCounter++;
                                            }
                                        }

                                        // replaceSnaps swaps in the whole rebuilt list, unlike the
                                        // addSnaps used for new pages.
                                        adapter.replaceSnaps(snapList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 500));
                return 2;
            case 2:
                Log.e("Update: ", "Pro");
                // Reapplies the banner choice from initViews after a subscription change.
                if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                    upgradeProLayout.setVisibility(View.VISIBLE);
                    proUserLayout.setVisibility(View.GONE);
                } else {
                    upgradeProLayout.setVisibility(View.GONE);
                    proUserLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        return 3;
    }
}
