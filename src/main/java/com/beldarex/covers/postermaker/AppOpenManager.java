/*
 * Shows an app-open ad each time the app process comes to the foreground, if the user is eligible
 * and an ad is already loaded. The constructor hooks it to both the activity callbacks, which
 * track the activity the ad is shown over, and the process lifecycle, whose start event calls
 * showAdIfAvailable. A loaded ad stays in one field until it is dismissed, and then the field is
 * cleared and the next load begins. The app flag in AppSettings is raised while an ad is up, which
 * makes isAdEligible false, so no second ad starts meanwhile.
 */
package com.beldarex.covers.postermaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the guard holds across every instance; it is set only once the SDK reports the ad
     * on screen and cleared on dismissal.
     */
    private static boolean isAdShowing = false;
    private final MyApplicationClass myApplication;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * The last started or resumed activity; the ad is shown over it.
     */
    private Activity currentActivity;

    /**
     * Constructor
     */
    public AppOpenManager(MyApplicationClass myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    public boolean isAdEligible() {
        if (!AppSettings.isAdEnabled()) {
            return false;
        }

        // The comparison ignores case, so "Basic" passes while any other tier, such as "premium",
        // blocks ads.
        if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            return false;
        }


        // Also false while the app flag is set, which showAdIfAvailable raises as soon as it shows
        // an ad.
        return !AppSettings.isUserInSplashIntro() && !AppSettings.isAppFlag();
    }


    public void loadAd() {
        // Returns early only when an ad is held and the user is eligible; otherwise a new request
        // may replace the held ad when it succeeds.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The ad is only stored here; showing it waits for the next foreground start.
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clears the flag so that a failed load cannot keep later ads blocked.
                AppSettings.setAppFlag(false);
            }
        };
        if (!AppSettings.isAdEnabled()) {
            return;
        }
        if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            return;
        }


        String admobOpenAppId = MyApplicationClass.getAppData().getAdmob_open_ads();
        // If the app data has no ad unit configured, no request is made.
        if (admobOpenAppId == null) {
            return;
        }


        if (admobOpenAppId.isEmpty()) {
            return;
        }

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                myApplication,
                admobOpenAppId,
                request,
                loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isAdEligible();
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        if (!isAdShowing && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppSettings.setAppFlag(false);
                            // Dropping the shown ad lets loadAd, two lines down, request a new one
                            // instead of returning early.
                            appOpenAd = null;
                            isAdShowing = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            // The ad reference and isAdShowing are left unchanged, so the same ad
                            // can be tried again on the next start.
                            AppSettings.setAppFlag(false);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isAdShowing = true;
                            AppSettings.setAppFlag(true);
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
            // Set at once, before the SDK callback arrives, so eligibility is already false in the
            // gap before onAdShowedFullScreenContent.
            AppSettings.setAppFlag(true);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // A failed attempt still starts a load, so an ad can be ready for the next foreground
            // start.
            loadAd();
        }
    }

    /**
     * The process-wide ON_START fires when the app as a whole comes to the foreground, not on
     * every switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, so no destroyed activity is kept; the next
        // start or resume sets it again.
        currentActivity = null;
    }


}
