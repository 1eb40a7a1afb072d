/*
 * Hosts the main screen: a bottom bar switches among four tab fragments that are added once and
 * then shown or hidden, and a centre button opens the size picker. On creation it also starts
 * billing setup, requests trending keywords and checks Google Play for an immediate in-app update.
 * When online it calls fetchFonts and asks for storage and camera permissions; when offline it
 * restores cached server data from preferences. A notification bundle, read half a second after
 * creation or on a new intent, opens a search or a poster fetched by id. Back must be pressed
 * twice within two seconds to reach the exit path, which may show an interstitial ad before the
 * exit screen.
 */
package com.beldarex.covers.postermaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.bottom.BottomNavigationBar;
import com.beldarex.covers.postermaker.fragment.HomeFragment;
import com.beldarex.covers.postermaker.fragment.SavedPostersFragment;
import com.beldarex.covers.postermaker.fragment.SettingsFragment;
import com.beldarex.covers.postermaker.fragment.TrendingFragment;
import com.beldarex.covers.postermaker.model.ServerData;
import com.beldarex.covers.postermaker.model.ThumbnailCo;
import com.beldarex.covers.postermaker.model.ThumbnailInfo;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.beldarex.covers.postermaker.utilityApp.NetworkUtils;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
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

public class HomeActivity extends BaseActivity {
    /**
     * Set by the first back press and cleared by a main-looper callback 2000 ms later; a second
     * press while it is true goes to showExitAd instead of showing the toast again.
     */
    boolean backPressedOnce = false;
    /**
     * Static, so it is shared by every instance and outlives this activity. It is rebuilt as a
     * one-element list from the JSON cached under PrefKeys.SERVER_DATA, either when offline at
     * creation or after permissions are granted, and left untouched when that cache is empty.
     */
    public static ArrayList<ServerData> serverDataList;
    private FirebaseAnalytics firebaseAnalytics;
    private AppUpdateManager appUpdateManager;
    /**
     * Filled from the data list of the cover response in openPoster; only its first element is
     * read there.
     */
    public ArrayList<ThumbnailCo> thumbnailList;
    /**
     * Registered in checkForAppUpdate and removed in onStop or once the install reports INSTALLED.
     * A DOWNLOADED state offers the Install snackbar; any other state is only logged.
     */
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(installStateListener);
                }
            } else {
                Log.i("AppUpdate", "InstallStateUpdatedListener: state: " + state.installStatus());
            }
        }
    };

    /**
     * Points at the tab fragment currently visible. The bottom-bar listener switches tabs only
     * when this is non-null, so it must be set by setupFragments or restored from the fragment
     * manager before the first tap, or no switch happens.
     */
    private Fragment currentFragment; // To keep track of the latest fragment

    /**
     * Tags let the bottom-bar listener find each tab again with findFragmentByTag, also after the
     * screen is recreated.
     */
    private void addFragment(Fragment fragment, String tag) {
        // Add the fragment to the container and keep it hidden
        getSupportFragmentManager().beginTransaction().add(R.id.child_fragment_container, fragment, tag).hide(fragment).commit();
    }

    /**
     * Does nothing without a network connection or without a nested Bundle under the key "Bundle".
     * The action string picks the path, matched without regard to case: "search" logs a
     * Notification analytics event with actionText and opens the search screen, and "poster"
     * parses posterID and fetches that poster. Any other or empty action does nothing.
     */
    private void handleNotificationIntent(Intent intent) {
        if (NetworkUtils.isConnected()) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("Bundle")) {
                Bundle bundle = extras.getBundle("Bundle");
                if (bundle != null) {
                    String action = bundle.getString("action");
                    String posterID = bundle.getString("posterID");
                    String actionText = bundle.getString("actionText");

                    // isEmpty rejects null first, so equalsIgnoreCase is never called on a null
                    // action.
                    if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("search")) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("Notification_Word", actionText);
                        firebaseAnalytics.logEvent("Notification", bundle1);
                        openSearch(actionText);
                    } else if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("poster")) {
                        // posterID must hold a decimal integer here, e.g. "42" gives 42;
                        // Integer.parseInt throws NumberFormatException on null or on any other
                        // text.
                        int id = Integer.parseInt(posterID);
                        openPoster(id);
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_home);
        // Must be set before handleNotificationIntent logs events; that method runs from the
        // delayed callback posted at the end of onCreate, or from onNewIntent.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // startBilling later checks billingReady to choose between launching a purchase and
        // running this setup again.
        setupBillingClient();

        AppSettings.setUserInSplashIntro(false);


        // Initialize the child FragmentManager
        final FragmentManager fragmentManager = getSupportFragmentManager();

        BottomNavigationBar navigationBar = findViewById(R.id.bottom_navigation_bar);
        // Each menu id maps to one tag. An id outside the four leaves nextFragment null, and a tap
        // on the tab already visible, or any tap before currentFragment is set, changes nothing.
        navigationBar.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnItemSelectedListener() {

            @Override
            public void onItemSelected(MenuItem item) {
                Fragment nextFragment = null;

                int itemId = item.getItemId();
                if (itemId == R.id.home) {
                    nextFragment = fragmentManager.findFragmentByTag("HomeFragment");
                } else if (itemId == R.id.category) {
                    nextFragment = fragmentManager.findFragmentByTag(TrendingFragment.TAG);
                } else if (itemId == R.id.saved) {
                    nextFragment = fragmentManager.findFragmentByTag(SavedPostersFragment.TAG);
                } else if (itemId == R.id.settings) {
                    nextFragment = fragmentManager.findFragmentByTag(SettingsFragment.TAG);
                }

                // Show the next fragment only if it's different from the current one
                if (currentFragment != null && nextFragment != null && currentFragment != nextFragment) {
                    // Show and hide go in one transaction, so both changes are committed together.
                    fragmentManager.beginTransaction()
                            .show(nextFragment) // Show the next fragment
                            .hide(currentFragment) // Hide the current fragment
                            .commit();

                    // Update current fragment
                    currentFragment = nextFragment;
                }
            }
        });

        // The centre add button lives in the bar's action view, not in the activity layout, so it
        // has to be found through getActionView.
        ImageView addBtn = (ImageView) navigationBar.getActionView()
                .findViewById(R.id.button_add);

        // Add a click listener to the FAB
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SizeSelectionActivity.class);
                // With ads on and an interstitial already loaded, the start goes through the
                // application's ad helper; otherwise the size screen opens directly. The slide-up
                // transition is requested in both cases.
                if (AppSettings.isAdEnabled() && MyApplicationClass.getInstance().isInterstitialLoaded()) {
                    MyApplicationClass.getInstance().startActivityWithAd(HomeActivity.this, intent,false);
                } else {
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.slide_up1, R.anim.stay);

            }
        });

        // Add the fragments hidden and show a home fragment; a recreated screen gets its tabs
        // back from the fragment manager, and the one shown is the current one.
        if (savedInstanceState == null) {
            setupFragments();
        } else {
            // Fragments in other containers are skipped; among the restored tabs in the child
            // container, the last one found that is not hidden becomes current.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getId() == R.id.child_fragment_container && !fragment.isHidden()) currentFragment = fragment;
            }
        }

        // Issued on every creation, online or not; a failed request is dropped without notice.
        fetchTrendingKeywords();

        checkForAppUpdate();

        // Online, fonts are fetched and permissions are requested. Offline, the last cached server
        // data is decoded with Gson, so serverDataList holds one entry whenever a cache exists.
        if (NetworkUtils.isConnected()) {
            fetchFonts();
            requestStoragePermissions();
        } else {
            String serverData = preferences.getString(PrefKeys.SERVER_DATA, "");
            // getString returns the "" default when the key is absent; in that case serverDataList
            // keeps whatever it held before.
            if (serverData != null && !serverData.equals("")) {
                serverDataList = new ArrayList<>();
                serverDataList.add(new Gson().fromJson(serverData, ServerData.class));
            }
        }
        // The notification is handled 500 ms after creation, and connectivity is checked again
        // when the callback fires. new Handler() binds to the current thread's looper, which is
        // the main thread in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isConnected()) {
                    handleNotificationIntent(getIntent());
                }
            }
        }, 500);
    }


    /**
     * The manager is created here and stored in appUpdateManager, which showUpdateSnackbar,
     * onResume and onStop also use. The install listener is registered before the update info is
     * queried.
     */
    private void checkForAppUpdate() {

        // Creates instance of the manager.
        this.appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.registerListener(installStateListener);

        // Checks that the platform will allow the specified type of update.
        this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                Log.e("AppUpdate", "OnSuccess");

                // Only an available update that allows the IMMEDIATE type starts the blocking flow
                // with request code 11. An install whose status is already DOWNLOADED gets the
                // Install snackbar instead, and every other case is only logged.
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, HomeActivity.this, 11);


                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (result.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                } else {
                    Log.e("AppUpdate", "checkForAppUpdateAvailability: something else");
                }
            }
        });
    }

    /**
     * Adds the four tabs hidden under their tags, then adds another HomeFragment under the
     * "HomeFragment" tag without hiding it and makes that one current.
     */
    private void setupFragments() {
        addFragment(new HomeFragment(), "HomeFragment");
        addFragment(new TrendingFragment(), TrendingFragment.TAG);
        addFragment(new SavedPostersFragment(), SavedPostersFragment.TAG);
        addFragment(new SettingsFragment(), SettingsFragment.TAG);

        // Show a home fragment initially
        HomeFragment Getfragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.child_fragment_container,
                        Getfragment, "HomeFragment")
                .commit();

        // Initialize the currentFragment with the shown fragment
        currentFragment = Getfragment;
    }


    /**
     * Shows an indefinite snackbar anchored on rel_main. Its Install action calls completeUpdate
     * to install an update that has already downloaded.
     */
    private void showUpdateSnackbar() {
        View parentView = findViewById(R.id.rel_main);
        Snackbar snackbar =
                Snackbar.make(parentView, "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(
                getResources().getColor(R.color.white)
        );
        snackbar.show();
    }

    private void requestStoragePermissions() {
        String permission;
        // From Android 10 (API 29) onward read access is requested, and below that write access;
        // camera permission is requested in both cases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        Dexter.withContext(this)
                .withPermissions(permission, android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // When all permissions are granted, onSubscriptionReady runs first. The
                        // cached server data is then decoded; fonts are fetched again only if
                        // nothing is cached and the device is online.
                        if (report.areAllPermissionsGranted()) {
                            onSubscriptionReady();
                            String serverData = preferences.getString(PrefKeys.SERVER_DATA, "");
                            if (serverData != null && !serverData.equals("")) {
                                serverDataList = new ArrayList<>();
                                serverDataList.add(new Gson().fromJson(serverData, ServerData.class));
                            } else if (NetworkUtils.isConnected()) {
                                fetchFonts();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // The request goes on without any rationale screen of its own.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError dexterError) {
                        Toast.makeText(HomeActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Requests the same permission pair as requestStoragePermissions, but once they are granted it
     * fetches fonts when online without reading the cache. A permanent denial is checked only when
     * not all permissions were granted. Called from onClick.
     */
    private void requestPermissions() {
        String permission;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        Dexter.withContext(this)
                .withPermissions(permission, android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            onSubscriptionReady();
                            if (NetworkUtils.isConnected()) {
                                fetchFonts();
                            }
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError dexterError) {
                        Toast.makeText(HomeActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    public void fetchTrendingKeywords() {
        // 1: POST request
        MyApplicationClass.getInstance().addToRequestQueue(new StringRequest(1, AppSettings.getBase() + "tranding_keyword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Trending: ", response);

                try {
                    String statusText = JsonUtils.parseResponse(response).getStatus();
                    int status = JsonUtils.getStatusCode(statusText);

                    if (status == 1) {
                        AppSettings.setAttrTagsList(response);
                    }
                } catch (Throwable th) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map sends the request with no body parameters.
                return new HashMap<>();
            }
        });
    }


    public void startExitActivity() {
        Intent i = new Intent(HomeActivity.this, ExitActivity.class);
        startActivity(i);
        // finish removes this activity from the stack, so Back on the exit screen does not return
        // here.
        finish();
    }

    /**
     * Goes straight to the exit screen when ads are off, when the subscription is anything other
     * than "basic", or when there is no network. Otherwise it shows an already loaded shared
     * interstitial through the application class. If none is loaded, a loading dialog stays up
     * while a new interstitial is requested with the ad unit id from app data. A missing id, a
     * load failure, a dismissal or a failure to show all end in startExitActivity.
     */
    public void showExitAd() {
        if (!AppSettings.isAdEnabled()) {
            startExitActivity();
        } else {
            if (!AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                startExitActivity();
                return;
            }
            if (!ImageUtils.isNetworkAvailable(HomeActivity.this)) {
                startExitActivity();
                return;
            }
            if (ImageUtils.isNetworkAvailable(HomeActivity.this)) {

                if (MyApplicationClass.getInstance().isInterstitialLoaded()) {
                    MyApplicationClass.getInstance().showInterstitial(HomeActivity.this);

                } else {
                    final Dialog loadingDialog = new Dialog(HomeActivity.this);
                    showLoadingAdsDialog(loadingDialog);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    String adUnitId = MyApplicationClass.getAppData().getAdmob_interstitial();

                    // A null id and an empty id both close the dialog and exit without requesting
                    // an ad.
                    if (adUnitId == null) {
                        loadingDialog.dismiss();
                        startExitActivity();
                        return;
                    }
                    Log.e("Ads ", "Exit FullScreenAd adUnitId: " + " " + adUnitId);

                    if (TextUtils.isEmpty(adUnitId)) {
                        loadingDialog.dismiss();
                        startExitActivity();
                    } else {
                        // The load finishes asynchronously; the loading dialog stays on screen
                        // until one of the two callbacks fires.
                        InterstitialAd.load(
                                this,
                                adUnitId,
                                adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // Handle the error
                                        Log.e("Ads ", "Exit FullScreenAd: onAdFailedToLoad: " + loadAdError.getMessage());
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        startExitActivity();
                                    }

                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        Log.e("Ads ", "Exit FullScreenAd: onAdLoaded");
                                        interstitialAd.show(HomeActivity.this);

                                        // The showing flag is raised before the ad is shown. It is
                                        // cleared in both the dismissed and the failed-to-show
                                        // callbacks, which both go on to the exit screen.
                                        AppSettings.setAppFlag(true);
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when fullscreen content is dismissed.
                                                Log.d("TAG", "The ad was dismissed.");
                                                AppSettings.setAppFlag(false);
                                                startExitActivity();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                Log.d("TAG", "The ad failed to show.");
                                                AppSettings.setAppFlag(false);
                                                startExitActivity();

                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                AppSettings.setAppFlag(true);

                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });
                                    }
                                });
                    }

                }
            } else {
                AppSettings.setAppFlag(false);
                startExitActivity();
            }
        }

    }


    /**
     * Posts post_id to the cover endpoint and decodes the reply into ThumbnailInfo. It then opens
     * the download screen for the first item, with a fixed cat_id of 1, an empty category, that
     * item's ratio and a thumbnail path built from the banner base. An empty or missing data list
     * throws inside the try and is shown as a toast with the exception message, and a Volley error
     * is also shown as a toast.
     */
    public void openPoster(final int id) {
        final String url = AppSettings.getBase() + "cover";
        MyApplicationClass.getInstance().addToRequestQueue(new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("cover", response);

                try {
                    Gson gson = new Gson();
                    ThumbnailInfo thumbnailInfo = gson.fromJson(response, ThumbnailInfo.class);
                    thumbnailList = thumbnailInfo.getData();
                    // For id 42 the request body carries post_id=42, and only thumbnailList.get(0)
                    // is used even if the reply lists more items.
                    ThumbnailCo selectedPosterData = thumbnailList.get(0);
                    Intent intent = new Intent(HomeActivity.this, DownloadBusinessPosterActivity.class);
                    intent.putExtra("post_id", id);
                    intent.putExtra("cat_id", 1);
                    intent.putExtra("category", "");
                    intent.putExtra("ratio", selectedPosterData.getRatio());
                    // The path is the banner base string followed directly by post_thumb, with no
                    // separator added here.
                    intent.putExtra("path", AppSettings.getBaseBanner() + selectedPosterData.getPost_thumb());
                    if (AppSettings.isAdEnabled() && MyApplicationClass.getInstance().isInterstitialLoaded()) {
                        MyApplicationClass.getInstance().startActivityWithAd(HomeActivity.this, intent,false);
                    } else {
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.slide_up1, R.anim.stay);

                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(HomeActivity.this, "Error: " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", String.valueOf(id));

                return params;
            }
        });
    }

    public void openAppSettings() {
        // Opens this app's page in system settings, where permissions can be granted by hand; the
        // package URI is built from getPackageName.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Only a "basic" subscriber can start a purchase. If billing is not ready, the client is set
     * up again instead, and no purchase is launched on this call.
     */
    public void startBilling() {
        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            if (billingReady) {
                launchPurchaseFlow();
            } else {
                setupBillingClient();
            }
        }
    }

    public void openSearch(String searchKey) {
        Intent i = new Intent(HomeActivity.this, TrendingCategoryActivity.class);
        // The keyword is passed as the searchKey extra; a null actionText from a notification is
        // passed through as null.
        i.putExtra("searchKey", searchKey);
        startActivity(i);
    }

    /**
     * Shown after a permanent denial, when the system no longer shows its own prompt. Both buttons
     * cancel the dialog, and only the positive one opens app settings.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 matches the last argument given to startUpdateFlowForResult in checkForAppUpdate and
        // onResume. A non-OK result is only logged.
        if (requestCode == 11) {
            if (resultCode != RESULT_OK) {
                Log.e("AppUpdate", "onActivityResult: app download failed");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first press shows a toast and sets backPressedOnce for 2000 ms. A second press within
     * that window calls showExitAd and never calls super, so default back handling does not finish
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            showExitAd();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();

        // Posted on the main looper, so the reset runs on the UI thread that reads the flag.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Its public signature taking a View matches what an android:onClick layout attribute needs;
     * it runs the permission request again.
     */
    public void onClick(View view) {

        requestPermissions();


    }


    /**
     * When the activity is already running, a new notification intent arrives here and is handled
     * at once, without the 500 ms delay used in onCreate; setIntent is not called, so getIntent
     * still returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handle the new intent
        handleNotificationIntent(intent);
    }

    /**
     * Makes two separate info queries. The first resumes an IMMEDIATE flow that is still in
     * progress, and the second offers the Install snackbar again for a downloaded update.
     * appUpdateManager is set in onCreate, which runs before onResume, and the try catches
     * anything thrown while querying.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            new OnSuccessListener<AppUpdateInfo>() {
                                @Override
                                public void onSuccess(AppUpdateInfo result) {
                                    // An update started earlier is still in progress.
                                    if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                        try {
                                            // Relaunched with the same type and code 11 as in
                                            // checkForAppUpdate.
                                            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, HomeActivity.this, 11);
                                        } catch (IntentSender.SendIntentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            new OnSuccessListener<AppUpdateInfo>() {
                                @Override
                                public void onSuccess(AppUpdateInfo result) {
                                    if (result.installStatus() == InstallStatus.DOWNLOADED) {
                                        showUpdateSnackbar();
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        // The listener is registered only in checkForAppUpdate during onCreate, not in onStart or
        // onResume. After a stop and restart, install states reach this activity only through the
        // onResume query.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        super.onStop();
    }

}
