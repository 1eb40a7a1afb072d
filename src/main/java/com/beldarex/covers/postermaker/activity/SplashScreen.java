/*
 * Plays a bundled splash video while it fetches a remote configuration, registers the device with
 * the backend and checks its purchase status, then opens the home screen with any notification
 * extras. initViews starts the video and a first request chain: fetchRemoteConfig, saveBaseUrls,
 * callAppUserApi, handleAppUserResponse, callPurchaseStatusApi, handlePurchaseResponse. That first
 * chain only records its result in purchaseChecked. When the video ends, moveToHome runs if that
 * flag is set. Otherwise the same chain runs again with its flag argument true, so its success
 * moves to home and its failures show the offline dialog.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.lifecycle.ProcessLifecycleOwner;


import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.AppOpenManager;
import com.beldarex.covers.postermaker.FCMService;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.customView.PrefNames;
import com.beldarex.covers.postermaker.model.AppData;
import com.beldarex.covers.postermaker.model.AppModel;
import com.beldarex.covers.postermaker.model.AppPurchaseResponseApi;
import com.beldarex.covers.postermaker.model.AppUserListModel;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashScreen extends BaseActivity {

    /**
     * Empty defaults let moveToHome skip any extra the launching intent did not carry. getString
     * can also store null here, which TextUtils.isEmpty treats the same as empty.
     */
    String posterId = "", actionText = "", action = "";
    LinearLayout backLayout;

    ProgressBar progressBar;
    VideoView videoView;
    /**
     * Kept as a field so the fetch listener can read values from the same instance after
     * activation.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set only by a successful purchase-status response. The video completion listener reads it to
     * choose between going home now and running the chain again. For example, if the first chain
     * finishes 2 s into a 5 s video, completion goes straight home.
     */
    boolean purchaseChecked = false;

    /**
     * Only status code 1 does anything; any other code only logs. An empty app list throws on
     * get(0); the catch below logs it, and on the chain after the video it shows the offline
     * dialog, whose retry starts the screen again.
     */
    private void handleAppUserResponse(boolean checkPurchase, String response) {
        try {

            AppUserListModel api = JsonUtils.parseResponse(new JSONObject(response));
            Log.e("app_user: ", response);

            switch (JsonUtils.getStatusCode(api.getStatus())) {
                case 0:
                    Log.e("Splash: ", "API Call FAILURE: ");
                    break;
                case 1:
                    Log.e("Splash: ", "API Call SUCCESS: ");
                    AppData appData = api.getData().getAppList().get(0);
                    AppSettings.setAppData(response);
                    // Every value from the first app entry is stored before the branch below, so
                    // the values are kept even when the user is sent to the update screen.
                    PrefKeys.adClickInterval = appData.getAds_per_click();
                    AppSettings.setIsAdEnable(appData.getAd_disable());
                    AppSettings.setInAppReviewCount(appData.getInAppreview());
                    AppSettings.setReviewCount(appData.getReview());
                    MyApplicationClass.getInstance().loadNativeAdIds(appData);

                    // The same id, turned into a string by concatenation, is stored and then sent
                    // to the purchase-status request.
                    AppSettings.setUserId(api.getData().getUserId() + "");

                    String changeLink = appData.getApp_chnage_link();
                    // An empty change link lets startup continue, and the purchase check gets the
                    // same checkPurchase flag, so on the post-video chain it also decides
                    // navigation. A non-empty link opens PlaystoreUpdateActivity with that link
                    // and finishes this screen, which ends the chain.
                    if (TextUtils.isEmpty(changeLink)) {
                        Log.e("Splash: ", "app_purchase_status");

                        callPurchaseStatusApi(api.getData().getUserId() + "", checkPurchase);
                    } else {
                        Log.e("Splash: ", "API LINK: ");

                        Intent intent = new Intent(this, PlaystoreUpdateActivity.class);
                        intent.putExtra("link", changeLink);
                        startActivity(intent);
                        finish();
                    }

                    break;
            }
        } catch (Throwable e) {
            Log.e("Splash: ", "app_user API Try Catch: " + "Error: " + e.getMessage());
            if (checkPurchase) toggleNoInternetDialog(false);
        }
    }

    /**
     * Status 1 stores the subscription tier, sets purchaseChecked, and goes home only when
     * moveOnSuccess is true; any other status only logs. Parse errors show the offline dialog only
     * on the post-video chain.
     */
    private void handlePurchaseResponse(boolean moveOnSuccess, String response) {
        try {

            Log.e("Splash: ", "app_purchase_status response: " + response);

            JSONObject object = new JSONObject(response);
            Log.e("app_purchase_status: ", response);

            AppPurchaseResponseApi api = JsonUtils.parsePurchaseStatus(object);
            switch (JsonUtils.getStatusCode(api.getStatus())) {
                case 0:
                    Log.e("Splash: ", "app_purchase_status response FAILURE");
                    break;
                case 1:
                    Log.e("Splash: ", "app_purchase_status response SUCCESS");
                    // A value of 0 stores the basic tier and prepares ads when they are enabled.
                    // Any other value stores the premium tier, and no ad setup runs here.
                    if (api.getData().getIn_app_purchase() == 0) {
                        Log.e("Splash: ", "Basic User");
                        AppSettings.setSubscription("basic");

                        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                            MyApplicationClass.getInstance().loadInterstitial();
                            MyApplicationClass.getInstance().preloadNativeAds();
                            // The manager observes the whole process lifecycle rather than this
                            // activity's.
                            AppOpenManager appOpenManager = new AppOpenManager(MyApplicationClass.getInstance());
                            ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);

                        }
                    } else {
                        Log.e("Splash: ", "Pro User");
                        AppSettings.setSubscription("premium_user_100");
                    }
                    // The flag is set for both tiers even when moveOnSuccess is false, so a result
                    // from the first chain is kept for the completion listener.
                    purchaseChecked = true;
                    if (moveOnSuccess) {
                        moveToHome();
                    }

                    break;
            }
        } catch (Throwable e) {
            Log.e("Splash: ", "Try Catch: " + "Error: " + e.getMessage());
            if (moveOnSuccess) toggleNoInternetDialog(false);
        }
    }

    /**
     * Method 1 is Volley's POST, and getParams supplies the form body. checkPurchase is passed on
     * to the purchase check, and it decides whether network or parse errors show the offline
     * dialog.
     */
    public void callAppUserApi(boolean checkPurchase) {
        Log.e("Splash: ", "appUser Call: ");
        MyApplicationClass.getSyncInstance().getRequestQueue().add(new StringRequest(1, AppSettings.getBase() + "app_user", (response) -> {
            handleAppUserResponse(checkPurchase, response);
        }, (error) -> {
            Log.e("Splash: ", "app_user API Error: " + "Error: " + error.getMessage());
            if (checkPurchase) toggleNoInternetDialog(false);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                String token = AppSettings.getFcmToken();
                // fcm_id is added only when both conditions hold; the four device fields below are
                // sent on every call.
                if (!token.isEmpty() && AppSettings.isTokenSent()) {
                    params.put("fcm_id", "" + token);
                    Log.e("FCMToken: ", "request " + token);
                    AppSettings.setTokenSent(true);
                }
                params.put("model_number", AppSettings.getDeviceName());
                params.put("os_version", "" + Build.VERSION.SDK_INT);
                params.put("device_id", AppSettings.getDeviceId(SplashScreen.this));
                params.put("app_version", "" + AppSettings.getVersionCode(SplashScreen.this));
                return params;
            }
        });
    }


    /**
     * Sends the user id taken from the app_user response. Network errors show the offline dialog
     * only when moveOnSuccess is true.
     */
    public void callPurchaseStatusApi(final String userId, boolean moveOnSuccess) {
        MyApplicationClass.getSyncInstance().getRequestQueue().add(new StringRequest(1, AppSettings.getBase() + "app_purchase_status", (response) -> {
            handlePurchaseResponse(moveOnSuccess, response);
        }, (error) -> {
            Log.e("Splash: ", "Error: " + "Error: " + error.getMessage());
            if (moveOnSuccess) toggleNoInternetDialog(false);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("user_id", userId);
                Log.e("Splash: ", "app_purchase_status request:  user_id: " + userId);
                return params;
            }
        });

    }

    public void initViews() {
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        backLayout = (LinearLayout) this.findViewById(R.id.lin_back);

        Log.e("Splash: ", "onCreate");

        // commit writes synchronously, so show_later is already false in storage before the video
        // starts.
        AppSettings.setUserInSplashIntro(true);
        SharedPreferences sharedPreferences = this.getSharedPreferences(PrefNames.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_later", false);
        editor.commit();

        videoView = (VideoView) findViewById(R.id.videoView);
        // splash video bundled as a raw resource
        String uriPath = "android.resource://" + getPackageName() + "/2131820549";
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);

        videoView.setMediaController(null);

        backLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        // The cast requires the VideoView's parent to be a RelativeLayout. The width is then set
        // to the full display width in pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        lp.width = displayMetrics.widthPixels;
        videoView.setLayoutParams(lp);

        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // If the first chain already succeeded, go home. Otherwise run the chain again
                // with navigation and the offline dialog turned on.
                if (purchaseChecked) {
                    moveToHome();
                } else {
                    fetchRemoteConfig(true);
                }
            }
        });

        // Reset just before the first chain starts, so only a purchase result from this launch
        // lets completion skip the second chain.
        purchaseChecked = false;
        fetchRemoteConfig(false);

        // Reading the extras after the fetch starts still comes first, because the fetch result
        // arrives through a listener bound to this activity, which runs on the main thread after
        // this method returns.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    switch (key) {
                        case "posterID":
                            posterId = bundle.getString(key);
                            break;
                        case "action":
                            action = bundle.getString(key);
                            break;
                        case "actionText":
                            actionText = bundle.getString(key);
                            break;
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window flag is set before super.onCreate and setContentView, so the screen opens
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initViews();
    }

    /**
     * callAppUser becomes the checkPurchase flag and then moveOnSuccess, so true makes this chain
     * navigate or show the offline dialog. The 3600-second minimum interval lets the library reuse
     * values fetched within the last hour instead of going to the network.
     */
    public void fetchRemoteConfig(boolean callAppUser) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {


                    boolean updated = task.getResult();

                    final String data = remoteConfig.getString("poster_maker");
                    // Only a successful fetch with a non-empty poster_maker value continues to the
                    // request chain; otherwise the callback ends here.
                    if (!data.isEmpty()) {
                        Log.e("RemoteData: ", data);

                        Log.e("Splash: ", "RemoteData: " + data);

                        saveBaseUrls(data);

                        callAppUserApi(callAppUser);
                    }
                }
            }
        });
    }

    /**
     * Every base URL is built by plain concatenation of the parsed fields, with no separators
     * added. For example, baseUrl "B/" and prefixApi "api/" give base "B/api/", so callAppUserApi
     * posts to "B/api/app_user". The asset URLs all start with baseUrl + prefixPath +
     * prefixAssets, which setBaseImageSb stores on its own.
     */
    public void saveBaseUrls(String url) {
        AppModel appModel = JsonUtils.parseAppModel(url);
        AppSettings.setBase(appModel.getBaseUrl() + appModel.getPrefixApi());

        AppSettings.setBaseDemo(appModel.getBaseUrl() + appModel.getPrefixPath() + appModel.getPrefixAssets() + appModel.getPrefixAssetsData());

        AppSettings.setBaseBanner(appModel.getBaseUrl() + appModel.getPrefixPath() + appModel.getPrefixAssets() + appModel.getPrfixBannerThumb());

        AppSettings.setBaseBannerSocial(appModel.getBaseUrl() + appModel.getPrefixPath() + appModel.getPrefixAssets() + appModel.getPrfixBannerSocialThumb());

        AppSettings.setBaseImageSb(appModel.getBaseUrl() + appModel.getPrefixPath() + appModel.getPrefixAssets());

        AppSettings.setFUrl(appModel.getBaseUrl() + appModel.getPrefixPath() + appModel.getPrefixAssets() + appModel.getPrfixFonts());

        AppSettings.setFUrl(appModel.getBaseUrl() + appModel.getPrefixPath() + appModel.getPrefixAssets() + appModel.getPrfixFonts());
    }

    /**
     * Starts the messaging service only when no token is stored and none is marked as sent, using
     * a foreground start on API level 26 and up. It then opens HomeActivity with a nested Bundle
     * under the key "Bundle" that holds only the non-empty extras. finish removes the splash from
     * the back stack.
     */
    public void moveToHome() {
        Log.e("Splash: ", "toMove");
        String token = "" + AppSettings.getFcmToken();
        if (token.isEmpty() && !AppSettings.isTokenSent()) {
            Log.e("FCMService: ", "Call From Splash");
            if (Build.VERSION.SDK_INT >= 26) {
                this.startForegroundService(new Intent(this, FCMService.class));
            } else {
                this.startService(new Intent(this, FCMService.class));
            }
        } else {
            Log.e("FCMService: ", "No nedd to start From Splash");
        }

        Intent intent = new Intent(this, HomeActivity.class);

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(action)) {
            bundle.putString("action", action);
        }
        if (!TextUtils.isEmpty(actionText)) {
            bundle.putString("actionText", actionText);
        }
        if (!TextUtils.isEmpty(posterId)) {
            bundle.putString("posterID", posterId);
        }
        intent.putExtra("Bundle", bundle);

        this.startActivity(intent);
        // Called right after startActivity so the custom animations apply to this switch.
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
        finish();
    }

}
