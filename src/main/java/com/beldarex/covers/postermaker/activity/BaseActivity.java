/*
 * Shared base for the app's screens. It covers subscription billing, banner ads, offline and
 * loading dialogs, and font setup. Billing starts when a subclass calls setupBillingClient; it
 * then loads the subscription's price and purchase history in parallel. A new purchase is
 * acknowledged, saved through AppSettings, posted to the server, and on a success status the app
 * is restarted. Fonts come from two places: bundled assets copied into a storage folder, and a
 * server list fetched by fetchFonts into HomeActivity.serverDataList. FontDownloadTask then
 * downloads any listed font that is missing.
 */
package com.beldarex.covers.postermaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;


import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.activity.fragments.PurchaseFragment;
import com.beldarex.covers.postermaker.model.AppResponseApi;
import com.beldarex.covers.postermaker.model.ServerData;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.AppStorage;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.beldarex.covers.postermaker.utilityApp.NetworkUtils;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Created in setupBillingClient and null until then, so launchPurchaseFlow and
     * acknowledgePurchase must not run before billing setup.
     */
    public BillingClient billingClient;
    public AppPrefs preferences;
    public Dialog noInternetDialog;

    /**
     * True only after a successful setup callback; set back to false on a setup error or a
     * disconnect, and no reconnect is attempted here.
     */
    public Boolean billingReady = false;
    /**
     * Filled by querySkuDetails without duplicates and read by launchPurchaseFlow; stays empty
     * until the asynchronous query answers.
     */
    public List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Replaced with a fresh empty list each time queryPurchaseHistory runs, then filled in its
     * callback.
     */
    public List<PurchaseHistoryRecord> purchaseHistory;
    public PurchaseHistoryRecord latestPurchase;
    /**
     * Assigned in onCreate after checkInternetConnection; setupBillingClient and loadBannerAd read
     * it, so both must run after onCreate.
     */
    public BaseActivity activity;

    /**
     * Finds the largest power-of-two divisor that keeps both decoded sides at or above the
     * requested size. Example: a 4000x3000 image with a request of 1000x750 gives halves of
     * 2000x1500. With 1 both halves fit, so the value becomes 2; with 2 they still fit (1000 and
     * 750), so it becomes 4. With 4 the halves give 500, so the loop stops and returns 4, which
     * decodes to 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size in both dimensions keeps a sample size of 1
        // and is never upscaled.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels at
     * the computed sample size, so the full-size bitmap is never held in memory.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = BaseActivity.calculateInSampleSize(options, reqWidth, reqHeight);

        // Must be reset before the second decode, or decodeResource would again return only bounds
        // and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Only the first SKU of the purchase is examined. Any SKU other than premium_user_100
     * downgrades the stored plan to basic, and only premium purchases are sent to the server.
     */
    private void savePurchaseState(Purchase purchase) {
        if (purchase.getSkus().get(0).equalsIgnoreCase("premium_user_100")) {
            AppSettings.setSubscription("premium_user_100");
            sendPurchaseToServer(purchase.getOrderId(), purchase.getPurchaseToken());
        } else {
            AppSettings.setSubscription("basic");
        }
        // Screens that show the plan (Home, Settings) follow event 2.
        EventNotifier.getInstance().getChannel(4).post(2, null);
    }


    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * Example: 1080 px at density 2.625 gives 411 dp, with the cast truncating the fraction.
     */
    private AdSize getBannerAdSize(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    // Returns the history record with the newest purchase time, or null if there is none.
    private PurchaseHistoryRecord findLatestPurchase() {
        // Starts at time 0, so the first record with a positive purchase time always wins; on a
        // tie the earlier index is kept.
        PurchaseHistoryRecord latestPurchase = null;
        long latestPurchaseTime = 0;
        for (int i = 0; i < purchaseHistory.size(); i++) {
            formatDate(purchaseHistory.get(i).getPurchaseTime(), "dd/MM/yyyy hh:mm:ss.SSS");
            if (purchaseHistory.get(i).getPurchaseTime() > latestPurchaseTime) {
                latestPurchaseTime = purchaseHistory.get(i).getPurchaseTime();
                latestPurchase = purchaseHistory.get(i);
            }
            formatDate(latestPurchaseTime, "dd/MM/yyyy hh:mm:ss.SSS");
        }
        return latestPurchase;
    }

    /**
     * The callback runs even when the query fails, and then the history is empty. That case, like
     * an account with no history, stores the plan as basic. A found record does not upgrade the
     * stored plan here.
     */
    private void queryPurchaseHistory() {
        purchaseHistory = new ArrayList<>();
        PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null && list.size() > 0) {
                        purchaseHistory.addAll(list);
                    }
                }
                // Runs outside the response-code check so that an error still resolves to a null
                // latest purchase.
                latestPurchase = findLatestPurchase();
                if (latestPurchase == null) {
                    AppSettings.setSubscription("basic");
                }
            }
        };
        billingClient.queryPurchaseHistoryAsync("subs", purchaseHistoryResponseListener);
    }

    /**
     * Requests details for the single subscription product. Each new entry is added to the shared
     * list and its price is saved, so when several come back the last one's price is the one
     * stored.
     */
    private void querySkuDetails() {


        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && !skuDetailsList.isEmpty()) {

                    for (SkuDetails skuDetails1 : skuDetailsList) {

                        // Compared with equals, so a repeated query does not add the same details
                        // twice.
                        if (!BaseActivity.this.skuDetailsList.contains(skuDetails1)) {
                            BaseActivity.this.skuDetailsList.add(skuDetails1);
                            AppSettings.setPrice(skuDetails1.getPrice());
                        }

                        Log.w("TAG", "Got a SKU: " + skuDetails1);

                    }

                }
            }
        };
        SkuDetailsParams params =
                SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList("premium_user_100"))
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
        billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener);


    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            Log.d("TAG", "onPurchasesUpdated() response: " + billingResult.getResponseCode());

            for (int i = 0; i < purchases.size(); i++) {
                handlePurchase(purchases.get(i));
            }

        } else {

            String toastMessage;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                toastMessage = "You are already subscribed with another user. Please login with the subscribed user.";


            } else if (!TextUtils.isEmpty(billingResult.getDebugMessage())) {

                toastMessage = billingResult.getDebugMessage();

            } else {

                toastMessage = "Subscription Failed, Try again.";

            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Every purchase from onPurchasesUpdated goes straight to acknowledgement; there is no
     * separate verification step before it.
     */
    public void handlePurchase(Purchase purchase) {


        acknowledgePurchase(purchase);
    }

    /**
     * Pending purchases and ones already acknowledged are skipped. So savePurchaseState, with its
     * server call, runs only once per purchase: after the first successful acknowledgement. A
     * failed acknowledgement changes nothing stored and is not retried here.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                    savePurchaseState(purchase);

                                }
                            }
                        });
            }
        }
    }

    /**
     * The container is hidden first and shown only from onAdLoaded, so a failed or skipped load
     * leaves no empty space. Loading stops early if ads are disabled, the stored plan is not
     * basic, the network is down, or the configured unit id is null or empty.
     */
    public void loadBannerAd(final RelativeLayout layout) {
        layout.setVisibility(View.GONE);
        if (!AppSettings.isAdEnabled()) {
            return;
        }

            if(!(AppSettings.getUserSubscription().equalsIgnoreCase("basic"))){
                return;
            }

        if (ImageUtils.isNetworkAvailable(this)) {

            BaseAdView adView = new AdView(this);
            String ad_id = MyApplicationClass.getAppData().getAdmob_banner();

            if (ad_id == null){
                return;
            }else if (ad_id.isEmpty()){
                return;
            }
            adView.setAdUnitId(ad_id);
            // Clears any earlier banner so repeated calls leave only one ad view in the container.
            layout.removeAllViews();
            layout.addView(adView);
            adView.setAdSize(getBannerAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("ADSTAG", "Banner onAdFailedToLoad()" + loadAdError.getCode());
                }

                @Override
                public void onAdLoaded() {
                    Log.e("ADSTAG", "Banner onAdLoaded()");
                    layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Configures a non-cancelable, centered, transparent-background dialog and shows it at once;
     * the caller keeps the reference and must dismiss it.
     */
    public void showLoadingAdsDialog(Dialog adLoadingDialog) {
        adLoadingDialog.setContentView(R.layout.dialog_load_ads);
        adLoadingDialog.setCancelable(false);

        adLoadingDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        adLoadingDialog.getWindow().setGravity(Gravity.CENTER);
        adLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adLoadingDialog.show();
    }

    public void onSubscriptionReady() {
    }

    /**
     * Does nothing until querySkuDetails has filled the list, so a tap before billing is ready
     * silently starts no flow. The result of the flow arrives in onPurchasesUpdated.
     */
    public void launchPurchaseFlow() {
        SkuDetails finalSkuDetail = null;
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equalsIgnoreCase("premium_user_100")) {
                finalSkuDetail = skuDetailsList.get(i);
            }
        }
        if (finalSkuDetail != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(finalSkuDetail)
                    .build();
            billingClient.launchBillingFlow(this, flowParams);
        }
    }

    /**
     * Starts the package's launch activity as a new task with CLEAR_TOP. It does not finish this
     * activity itself.
     */
    public void restartApp() {
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
    }

    // When connected, closes an open offline dialog and reloads this activity; otherwise shows the offline dialog.
    public void toggleNoInternetDialog(boolean visible) {
        if (visible) {
            if (noInternetDialog != null && noInternetDialog.isShowing()) {
                noInternetDialog.dismiss();
                noInternetDialog = null;

                // Reuses the current intent so the reloaded screen receives the same extras.
                Intent intent = getIntent();

                // Transitions are disabled both before finish and before startActivity, so the
                // reload appears instantly instead of animating out and in.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();

                overridePendingTransition(0, 0);
                startActivity(intent);
            }
            return;
        }

        // A retry while still offline keeps the dialog that is already up.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            return;
        }
        // Built non-cancelable, so the user can leave it only by tapping the card, which re-checks
        // the connection and reloads the screen once online.
        noInternetDialog = new Dialog(this);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setCancelable(false);
        noInternetDialog.setContentView(R.layout.dialog_no_iconnection);
        Window window = noInternetDialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        noInternetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        noInternetDialog.findViewById(R.id.card_no_internet).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkInternetConnection();
                    }
                }
        );

        // Skips showing while the activity is finishing, which would otherwise fail because the
        // window is going away.
        if (!isFinishing()) {
            noInternetDialog.show();
        }
    }

    /**
     * Removes any existing purchase dialog found by its class-name tag before showing a new one,
     * so two never stack. show commits the transaction, and because it is on the back stack, Back
     * dismisses the dialog.
     */
    public void showDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(PurchaseFragment.class.getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        new PurchaseFragment().show(ft, PurchaseFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are set before the connection check because later callbacks, such as
        // ServerDataResponseHandler, write through this field.
        preferences = AppPrefs.getInstance();
        checkInternetConnection();
        activity = this;
    }



    /**
     * Registers this activity as the purchase listener, then connects asynchronously. Price and
     * history queries run only from the successful setup callback, never before the connection is
     * up.
     */
    public void setupBillingClient() {


        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("TAG", "onBillingSetupFinished() response: " + billingResult.getResponseCode());
                    billingReady = true;
                    querySkuDetails();
                    queryPurchaseHistory();
                } else {
                    billingReady = false;
                    Log.w("TAG", "onBillingSetupFinished() error code: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
                Log.w("TAG", "onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Downloads asynchronously and only logs the outcome. A failed download leaves no file, so the
     * next FontDownloadTask run sees it missing and tries again.
     */
    public void downloadFont(String genrated_file_url, String localPathStorage, String newFileName) {
        AndroidNetworking.download(genrated_file_url, localPathStorage, newFileName).build().startDownload(new DownloadListener() {

            @Override
            public void onError(ANError error) {
                Log.e("BaseActivity", "onError: ");
            }

            @Override
            public void onDownloadComplete() {
                Log.e("BaseActivity", "onDownloadComplete: " + genrated_file_url + "  local: " + localPathStorage);
            }
        });
    }


    /**
     * Volley method 1 is POST, so the map from getParams is sent as form fields: user id, order id
     * and purchase token. The reply is handled on the main thread by handleAddPurchaseResponse,
     * and network errors are only logged.
     */
    public void sendPurchaseToServer(final String orderId, final String purchaseToken) {
        String url = AppSettings.getBase() + "add_app_purchase";
        StringRequest stringRequest = new StringRequest(1, url,
                response -> handleAddPurchaseResponse(response),
                error -> Log.e("add_app_purchase: ", "Error: " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Concatenation with an empty string turns the user id into its text form whatever
                // its type.
                map.put("user_id", AppSettings.getUserId()+"");
                map.put("in_app_purchase_id", orderId);
                map.put("purchasetoken", purchaseToken);
                return map;
            }
        };

        MyApplicationClass.getSyncInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A server status that maps to 1 restarts the app so that screens reload with the new plan.
     * Any parsing failure or other status is logged and the app keeps running.
     */
    private void handleAddPurchaseResponse(String result) {
        try {
            AppResponseApi response = JsonUtils.parseAppResponse(new JSONObject(result));
            Log.e("add_app_purchase: ", result);
            if (JsonUtils.getStatusCode(response.getStatus()) == 1) {
                restartApp();
            }
        } catch (Throwable tx) {
            Log.e("add_app_purchase: ", "Error: " + tx.getMessage());
        }
    }


    /**
     * Passes true when connected, which toggleNoInternetDialog treats as the signal to close its
     * dialog and reload.
     */
    public void checkInternetConnection() {
        toggleNoInternetDialog(NetworkUtils.isConnected());
    }

    /**
     * Only configures the given dialog as non-cancelable and centered on a transparent background;
     * showing and dismissing it is left to the caller.
     */
    public void setupLoadingDialog(Dialog TDialog) {
        TDialog.setContentView(R.layout.dialog_loading);
        TDialog.setCancelable(false);
        Window window = TDialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * A new formatter is made on every call and uses the default locale and time zone. Example: 0
     * with pattern dd/MM/yyyy gives 01/01/1970 in UTC.
     */
    public String formatDate(long date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }

    /**
     * Posts to the fonts endpoint with no parameters and a 20000 ms timeout. The result is stored
     * by ServerDataResponseHandler, which FontDownloadTask reads afterwards.
     */
    public void fetchFonts() {

        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setTimeout(20000);
        String URL = AppSettings.getBase() + "fonts";
        mAsyncHttpClient.post(URL, null, new BaseActivity.ServerDataResponseHandler());
    }

    public class FontDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            // Creates the font folder if needed so downloads have a target directory.
            File fontfolder = new File(AppStorage.getStorageDir(getApplicationContext()).getPath()
                    + File.separator + "font/");

            if (!fontfolder.exists()) {
                fontfolder.mkdirs();
            }

            // Only the first server entry's font list is used. If fetchFonts has not yet stored
            // data, nothing is downloaded.
            if (HomeActivity.serverDataList != null) {

                try {

                    if (HomeActivity.serverDataList.get(0).getFonts() != null) {
                        for (int i = 0; i < HomeActivity.serverDataList.get(0)
                                .getFonts().size(); i++) {
                            String url = AppSettings.getFUrl()
                                    + HomeActivity.serverDataList.get(0).getFonts()
                                    .get(i);
                            String newfileName = HomeActivity.serverDataList
                                    .get(0).getFonts().get(i);

                            // The local file name is the server-given name taken as is, so it is
                            // checked to stay inside the font folder before any download.
                            File file = new File(fontfolder.getPath() + "/" + HomeActivity.serverDataList
                                    .get(0).getFonts().get(i));
                            // Names such as ../x.ttf resolve outside the folder and are skipped,
                            // not written.
                            if (!isInsideFolder(fontfolder, file)) {
                                Log.e("BaseActivity", "doInBackground: font path outside font folder " + newfileName);
                                continue;
                            }
                            if (file.exists()) {
                                Log.e("BaseActivity", "doInBackground: font exist " + file.getPath());
                            } else {
                                // Only starts the download, which runs on its own, so this task
                                // returns before the fonts arrive.
                                downloadFont(url, fontfolder.getPath(), newfileName);
                            }

                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }

            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }


    public class ServerDataResponseHandler extends AsyncHttpResponseHandler {

        public ServerDataResponseHandler() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            Log.e("BaseActivity", "onFailure: " + error);

        }

        @Override
        public void onFinish() {
            Log.e("BaseActivity", "onFinish: ");

            super.onFinish();
        }

        /**
         * The body is decoded with the platform default charset. Gson parses before anything is
         * stored, so a parse failure leaves both the saved JSON and the current list untouched. On
         * success the raw JSON is saved under SERVER_DATA, and the static list is replaced by one
         * holding just this entry.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {

            try {
                String json = new String(responseBody);
                ServerData serverData = new Gson().fromJson(json, ServerData.class);
                preferences.putString(PrefKeys.SERVER_DATA, json);
                HomeActivity.serverDataList = new ArrayList<ServerData>();
                HomeActivity.serverDataList.add(serverData);
                Log.e("BaseActivity", "onSuccess: ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class CopyAssetsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        /**
         * Copies every bundled font asset into the storage font folder. A failure to create the
         * folder is only logged, so the loop still runs and each copy then fails and logs on its
         * own.
         */
        @Override
        public String doInBackground(String... strings) {
            try {
                File fontfolder = new File(AppStorage.getStorageDir(getApplicationContext()).getPath()
                        + File.separator + "font");

                try {
                    String[] files = getAssets().list("font");
                    if (!fontfolder.exists() && !fontfolder.mkdirs()) {
                        Log.e("BaseActivity", "No create external directory: " + fontfolder);

                    }
                    for (String filename : files) {
                        copyFontAsset(filename, fontfolder.getPath());
                    }
                } catch (IOException e) {
                    Log.e("BaseActivity", "I/O Exception", e);

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {


        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Existing target files are never overwritten, so user or server fonts with the same name win.
     * The asset is opened before that check, which is why the existing-file branch closes it
     * before returning.
     */
    public void copyFontAsset(String filename, String outPath) {
        AssetManager assetManager = this.getAssets();
        InputStream in;
        OutputStream out;

        String newFileName = outPath + "/" + filename;
        try {

            in = assetManager.open("font/" + filename);
            File file = new File(newFileName);

            if (file.exists()) {
                Log.e("BaseActivity", "copyAssets: font exist   " + newFileName);
                in.close();
                return;
            }
            out = new FileOutputStream(newFileName);
            Log.e("BaseActivity", "copyFile: " + filename);
            try {
                copyFile(in, out);
            } finally {
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            Log.e("BaseActivity", e.getMessage());
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The trailing
     * separator keeps a sibling such as font2 from matching font, and it means the folder itself
     * counts as outside. An I/O error while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks and writes only the bytes read, so the last partial chunk is not
     * padded. The streams stay open; the caller must close them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


}
