/*
 * Application subclass that holds the process-wide ad, review and network state, which other code
 * reaches through static accessors. onCreate records the instance and context, then starts
 * Firebase and the Mobile Ads SDK. The ad methods check the ad-enabled setting, a "basic"
 * subscription and network availability before they load or show anything. One shared interstitial
 * field is filled by an asynchronous load and cleared once the ad is shown. Native ads load one
 * after another into a list, using unit ids that loadNativeAdIds must set before preloadNativeAds
 * runs. Rating requests try the in-app review flow first and fall back to a custom dialog, and
 * both are skipped once the "show_never" preference is set.
 */
package com.beldarex.covers.postermaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;



import androidx.multidex.MultiDexApplication;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.beldarex.covers.postermaker.activity.ExitActivity;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.customView.PrefNames;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.model.AppData;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MyApplicationClass extends MultiDexApplication
{
    /**
     * Set in onCreate; getAppContext and getSyncInstance read it, so they must only be called
     * after onCreate has run.
     */
    private static MyApplicationClass instance;

    public Context appContext = null;
    /**
     * Set true at the start of preloadNativeAds and cleared there when ads are not allowed;
     * nothing in this class clears it once a load has started.
     */
    public boolean adPending = false;
    /**
     * Recorded by startActivityWithAd with the target intent and finish flag of the latest
     * navigation request.
     */
    Intent pendingIntent;
    boolean finishAfterLaunch;

    /**
     * Assigned the same object as instance, both in onCreate through setInstance and in
     * getSyncInstance.
     */
    private static MyApplicationClass currentInstance;

    public static void setInstance(MyApplicationClass app)
    {
        currentInstance = app;
    }

    public static MyApplicationClass getInstance()
    {
        return currentInstance;
    }

    public static Context getAppContext()
    {
        return instance.appContext;
    }

    public static synchronized MyApplicationClass getSyncInstance()
    {
        currentInstance = instance;
        return currentInstance;
    }


    public static int adFrequency = 2;

    /**
     * Grows by one on each nextRotationIndex call that has more than one native ad to cycle
     * through.
     */
    public int rotationIndex = 0;

    /**
     * Null until a load succeeds, and set back to null once the ad is shown, when loading fails,
     * or when no ad unit id is configured, so each loaded ad is shown at most once.
     */
    public InterstitialAd interstitialAd;
    /**
     * Replaced by a new list whenever loadNativeAd starts at index 0, so a list obtained earlier
     * from getNativeAds keeps the old ads.
     */
    private List<com.google.android.gms.ads.nativead.NativeAd> nativeAds=new ArrayList<>();
    /**
     * Indexed by the load counter in loadNativeAd, so the order set in loadNativeAdIds decides
     * which unit id each step uses; only indexes 0 to 2 exist.
     */
    private List<String> nativeAdUnitIds = new ArrayList<>();

    // BASIC FOR ADS ---------------------

    public void preloadNativeAds()
    {
        adPending = true;

        // Only users with ads enabled and a "basic" subscription get native ads; every other case
        // returns with adPending false.
        if (!AppSettings.isAdEnabled()) {
            adPending = false;
            return;
        }

        if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            adPending = false;
            return;
        }

        if (adPending && ImageUtils.isNetworkAvailable(appContext)) {
            // Starts the sequential chain at index 0, and onNativeAdLoaded advances it one index
            // at a time.
            loadNativeAd(0);
        }
    }

    /**
     * Parses the stored app-data JSON on every call and returns the first app entry; an empty
     * stored string, a parse error or an empty app list all yield a default AppData.
     */
    public static AppData getAppData()
    {
        AppData appData = new AppData();
        try
        {
            if (!AppSettings.getAppData().isEmpty()) {
                String appData1 = AppSettings.getAppData();
                if (!TextUtils.isEmpty(appData1)) {
                    JSONObject jObjData = new JSONObject(appData1);
                    appData = JsonUtils.parseResponse(jObjData).getData().getAppList().get(0);
                }
                return appData;
            }
            return appData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appData;
    }
    /**
     * Any non-zero stored count, including a negative one, enables rating.
     */
    public static boolean isRatingEnabled() {

        int in_app_review_count = AppSettings.getReviewCount();
        return in_app_review_count != 0;
    }

    /**
     * Receives the finished requestReviewFlow task from requestReviewOrRate; a failed request goes
     * straight to the custom rating dialog.
     */
    private void launchReviewFlow(com.google.android.play.core.review.ReviewManager manager, Activity activity, PrefNames.Builder.RatingDialogListener listener, View.OnClickListener onClickListener, Task<ReviewInfo> task)
    {
        if (task.isSuccessful()) {

            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();

            // LAUNCH IN APP REVIEW FLOW
            Task<Void> review = manager.launchReviewFlow(activity, reviewInfo);
            // A failed launch falls back to the dialog. A successful one sets reviewCompleted, so
            // later requestReviewOrRate calls use the dialog instead, and then continues the
            // caller's flow through onClickListener with a null view.
            review.addOnFailureListener(e -> {
                onReviewFailed(activity, listener, onClickListener, e);
            }).addOnCompleteListener(task1 -> {
                Log.e("inAppReview", " onComplete");
            }).addOnSuccessListener(v -> {
                Log.e("inAppReview", " onSuccess ");
                Toast.makeText(activity, "Thanks for the feedback!", Toast.LENGTH_SHORT).show();
                reviewCompleted = true;
                onClickListener.onClick(null);
            });


        } else {
            // There was some problem, continue regardless of the result.
            showRatingDialog(activity, listener, onClickListener);

        }

    }

    /**
     * Static and kept only in memory, so it is false again after the process restarts.
     */
    private static boolean reviewCompleted;

    /**
     * counter is the index that just loaded. With noOfNativeAds 3, the load of index 0 leads to
     * index 1, then to index 2, and after index 2 the counter reaches 3 and the completion event
     * is posted. A failed load never reaches this method, so the chain stops there without the
     * event, and a count of zero or less never posts it.
     */
    private void onNativeAdLoaded(int counter, int noOfNativeAds, com.google.android.gms.ads.nativead.NativeAd nativeAd)
    {
        nativeAds.add(nativeAd);
        counter = counter + 1;
        if (counter < noOfNativeAds) {
            Log.e("Ads ", "NativeAd nextConunt: " + counter);
            loadNativeAd(counter);
        }
        if (counter == noOfNativeAds) {
            Log.e("Ads ", "NativeAd " + counter + ":Last");
            Log.e("NativeAds: ", "last == ");
            // Signals listeners on channel 4 that the last expected native ad has arrived.
            EventNotifier.getInstance().getChannel(4).post(1, null);
        }
    }



    private void onReviewFailed(Activity activity, PrefNames.Builder.RatingDialogListener listener, View.OnClickListener onClickListener, Exception e)
    {
        Log.e("inAppReview", " onFailure " + e.getMessage());
        // Appending an empty string makes a null message show as the text "null" rather than fail.
        Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        showRatingDialog(activity, listener, onClickListener);

        // Continue the flow regardless.
    }

    /**
     * Reads the persisted click count, then increments it, and answers from the value read before
     * incrementing. With clickAdAfter 3, calls that read 0, 1, 2 and 3 return true only for 3.
     * clickAdAfter must be positive, because zero makes the modulo throw ArithmeticException once
     * the count passes zero.
     */
    public boolean shouldShowAd(int clickAdAfter) {
        int counter = AppSettings.getClickCount();

        AppSettings.setClickCount(counter + 1);

        return counter != 0 && counter % clickAdAfter == 0;
    }

    /**
     * Clears the list first, so repeated calls keep exactly three ids in a fixed order.
     */
    public void loadNativeAdIds(AppData appData) {
        nativeAdUnitIds.clear();
        nativeAdUnitIds.add(appData.getAdmob_native());
        nativeAdUnitIds.add(appData.getAdmob_native_1());
        nativeAdUnitIds.add(appData.getAdmob_native_2());
    }


    /**
     * Shows the interstitial as part of leaving the app, and both dismissal and a failure to show
     * open ExitActivity. With no loaded ad the method returns without starting ExitActivity.
     */
    public void showInterstitial(final Activity activity) {
        if (interstitialAd != null) {

            interstitialAd.show(activity);
            // The app flag is true while a full-screen ad is up, and the callbacks reset it to
            // false on failure.
            AppSettings.setAppFlag(true);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("Ads ", "The ad was dismissed.");
                    exitApp(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Log.d("Ads", "The ad failed to show.");
                    AppSettings.setAppFlag(false);
                    exitApp(activity);
                }


                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.d("Ads", "The ad was shown.");
                }
            });
        }
    }


    /**
     * Applies the same gates as loadInterstitial, plus a network check, and performs no navigation
     * afterwards. Dismissal starts loading the next interstitial through onInterstitialDismissed.
     */
    public void showBasicInterstitial(final Activity activity) {
        if (!AppSettings.isAdEnabled()) return;
        if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) return;
        if (!ImageUtils.isNetworkAvailable(appContext)) return;

        if (interstitialAd != null) {

            interstitialAd.show(activity);
            AppSettings.setAppFlag(true);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    onInterstitialDismissed(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                    AppSettings.setAppFlag(false);
                }


                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            AppSettings.setAppFlag(false);
        }
    }

    /**
     * Starts loading the next interstitial before clearing the flag, so the shared field can be
     * filled again for the next show call.
     */
    public void onInterstitialDismissed(Activity activity) {

        loadInterstitial();

        AppSettings.setAppFlag(false);
    }


    /**
     * Every path ends by starting the intent (when non-null) and optionally finishing the
     * activity. This happens at once when ads are disabled, when the user is not "basic", when
     * there is no network or when no ad is loaded, and otherwise only after the ad is dismissed or
     * fails to show.
     */
    public void startActivityWithAd(Activity activity, Intent intent, boolean finishActivity) {
        pendingIntent = intent;
        finishAfterLaunch = finishActivity;

        if (!AppSettings.isAdEnabled()) {
            // Ads disabled — start activity directly
            if (intent != null) {
                activity.startActivity(intent);
            }
            if (finishActivity && activity != null && !activity.isFinishing()) {

                activity.finish();
            }
            return;
        }

        if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            // Not a basic user — start activity directly
            if (intent != null) {
                activity.startActivity(intent);
            }

            if (finishActivity && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }

        if (!ImageUtils.isNetworkAvailable(appContext)) {
            // No internet — start activity directly
            if (intent != null) {
                activity.startActivity(intent);
            }
            if (finishActivity && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }

        // 🔥 Ads are allowed — show interstitial if already loaded
        if (interstitialAd != null) {


            // The callback is captured with the caller's activity and intent, so navigation after
            // the ad targets the activity that made this call.
            interstitialAd.show(activity);

            AppSettings.setAppFlag(true);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    onAdDismissedStart(activity, intent, finishActivity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                    AppSettings.setAppFlag(false);

                    // The ad could not be shown, continue to the target activity
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                    if (finishActivity && !activity.isFinishing()) {
                        activity.finish();
                    }
                }




                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            // Clears the flag because no full-screen ad will cover the screen on this path.
            AppSettings.setAppFlag(false);

            // Ad not loaded, start activity directly
            if (intent != null) {
                activity.startActivity(intent);
            }
            if (finishActivity && activity != null && !activity.isFinishing()) {
                activity.finish();
            }

        }
    }

    /**
     * Returns false only when the "show_never" preference is set. It returns true even when the
     * activity is already destroyed and no dialog appears, so true means the request was handled,
     * not that a dialog was shown.
     */
    public boolean showRatingDialog(Activity activity, PrefNames.Builder.RatingDialogListener listener, View.OnClickListener onClickListener) {

        boolean show_dialog = getSharedPreferences(PrefNames.PREF_NAME, Context.MODE_PRIVATE).getBoolean("show_never", false);
        if (show_dialog) {
            return false;
        } else {

            if (!activity.isDestroyed()) {

                // The store link is built from the running package name, so it always points at
                // this app's own listing.
                PrefNames ratingDialog = new PrefNames.Builder(activity).setIcon(getResources().getDrawable(R.drawable.ic_playstore_icon))
                        .setTextColor(R.color.black)
                        .setThemeColor(R.color.toobar_color1)
                        .setPlayStoreUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                        .setRatingListener(listener)
                        .build();

                // Cancelling the dialog still continues the caller's flow through onClickListener
                // with a null view.
                ratingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onClickListener.onClick(null);
                    }
                });

                ratingDialog.show();


                return true;
            } else {
                return true;
            }
        }


    }


    private RequestQueue requestQueue;

    public <T> void addToRequestQueue(Request<T> req) {
        // The shared tag lets every request from this class be cancelled together with
        // RequestQueue.cancelAll("MyApplication").
        req.setTag("MyApplication");
        getRequestQueue().add(req);
    }

    public boolean hasNativeAds()
    {
        return nativeAds != null && nativeAds.size() > 0;
    }

    // LOADING ADS WITH COUNTER ------------------



    public boolean shouldShowAdCounter()
    {

        // Works like shouldShowAd with the interval from PrefKeys.adClickInterval, and it advances
        // the same persisted click count, so calls to either method move both schedules.
        int counter = PrefKeys.adClickInterval;

        int counter_data = AppSettings.getClickCount();
        AppSettings.setClickCount(counter_data + 1);

        return counter_data != 0 && counter_data % counter == 0;
    }


    /**
     * Cycles through the loaded ads: with three ads, successive calls return 0, 1, 2, 0. With zero
     * or one ad it returns 0 without advancing. The modulo keeps the index in range even after a
     * reload changes the list size.
     */
    public int nextRotationIndex() {
        if (getInstance().getNativeAds().size() <= 1) {
            return 0;
        }
        int index = rotationIndex % getInstance().getNativeAds().size();
        rotationIndex++;
        return index;
    }


    public void onAdDismissedStart(Activity activity, Intent intent, boolean finishActivity) {

        // Starts loading the next interstitial before navigating, so an ad may be ready by the
        // next transition.
        loadInterstitial();

        AppSettings.setAppFlag(false);

        if (intent != null) {
            activity.startActivity(intent);
        }
        if (finishActivity && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


    public List<com.google.android.gms.ads.nativead.NativeAd> getNativeAds() {
        return nativeAds;
    }

    /**
     * Created lazily on first use with the application context, so the queue is not tied to any
     * single activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Starts ExitActivity and then finishes the caller.
     */
    public void exitApp(Activity activity)
    {

        Intent intent = new Intent(activity, ExitActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }




    /**
     * Returns false when "show_never" is set. When the stored in-app review count is non-zero and
     * no review has completed in this process, it starts the Play in-app review request and
     * returns true before the outcome is known. Otherwise it returns the result of
     * showRatingDialog.
     */
    public boolean requestReviewOrRate(Activity activity, PrefNames.Builder.RatingDialogListener listener, View.OnClickListener onClickListener) {

        SharedPreferences pref = getSharedPreferences(PrefNames.PREF_NAME, Context.MODE_PRIVATE);

        int in_app_review_count = AppSettings.getInAppReviewCount();

        boolean show_dialog = pref.getBoolean("show_never", false);
        if (show_dialog) {
            return false;
        }
        // Reads getInAppReviewCount, while isRatingEnabled reads getReviewCount, so the two checks
        // use separate stored values.
        if (in_app_review_count != 0 && !reviewCompleted) {
            com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                launchReviewFlow(manager, activity, listener, onClickListener, task);
            });
            return true;
        } else {
            if (showRatingDialog(activity, listener, onClickListener)) {
                return true;
            }
        }

        return false;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }








    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so the static accessors work for everything initialized below.
        instance = this;
        appContext = getApplicationContext();
        setInstance(this);

        // Installs a VM policy with no detections enabled, which turns off VM-level StrictMode
        // checks for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        FirebaseApp.initializeApp(instance);


        // The Mobile Ads SDK serves test ads to the devices listed here.
        List<String> testDeviceIds =  Arrays.asList("45EEB1D8D3444DF239F58E5F1A2580E6", "8099CDEA6A578984A129E7001607BB4A", "EAC420A316D7341D25C715BF5C6252F6");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        com.google.android.gms.ads.MobileAds.setRequestConfiguration(configuration);
        // The completion callback is empty, so ad loads elsewhere do not wait for initialization
        // to finish.
        com.google.android.gms.ads.MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });


    }

    // LOAD ADS---------------------









    public void loadInterstitial() {

        // Without network, the method returns and leaves any previously loaded interstitial in
        // place.
        if (!AppSettings.isAdEnabled()) return;
        if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) return;

        if (ImageUtils.isNetworkAvailable(appContext)) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // The unit id comes from freshly parsed app data, so a missing or empty id clears the
            // shared field instead of keeping a stale ad.
            String admobId = getAppData().getAdmob_interstitial();

            if (admobId == null) {
                interstitialAd = null;
                return;
            }

            Log.e("Ads ", "FullScreenAd Load adUnitId:  " + admobId);

            if (!TextUtils.isEmpty(admobId)) {
                // Loading is asynchronous: interstitialAd is set only when onAdLoaded runs, so
                // isInterstitialLoaded stays false until then.
                InterstitialAd.load(appContext, admobId, adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("Ads ", "FullScreenAd: onAdFailedToLoad: " + loadAdError.getMessage());
                        Log.i("MyApplication", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.e("Ads ", "FullScreenAd: onAdLoaded");
                        interstitialAd = ad;
                        Log.i("MyApplication", "onAdLoaded");
                    }
                });
            } else {
                interstitialAd = null;
                return;

            }


        }
    }

    public void loadNativeAd(int counter)
    {
        if (counter == 0)
        {
            // A fresh list at index 0 discards the previous set before the chain refills it.
            nativeAds = new ArrayList<>();
        }

        String admobId = nativeAdUnitIds.get(counter);

        Log.e("Ads ", "NativeAd adUnitId:  " + admobId);
        Log.e("NativeAd", "adUnitId:" + admobId);

        // A missing or empty unit id ends the chain silently, and the completion event on channel
        // 4 is not posted.
        if (admobId == null)
        {
            return;
        }

        if (TextUtils.isEmpty(admobId))

        {
            return;
        }

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, admobId);

        // The target count is read again from stored app data at each step and compared by
        // onNativeAdLoaded against the next index.
        int noOfNativeAds = getAppData().getNative_ads_count();
        // The lambda captures this step's counter, so the success callback continues the chain
        // from the right index.
        builder.forNativeAd(nativeAd -> onNativeAdLoaded(counter, noOfNativeAds, nativeAd));
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failure is only logged, which stops the chain at this index.
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.e("Ads ", "NativeAd onAdFailedToLoad: " + adError.getMessage());
            }
        }).build();

        // Start loading the ad
        adLoader.loadAd(new AdRequest.Builder().build());
    }


}
