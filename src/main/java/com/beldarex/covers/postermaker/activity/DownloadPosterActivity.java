/*
 * Shows a poster preview taken from the launching intent and then asks for a storage permission.
 * Once the permission is granted, it posts the poster id to the server's cover endpoint, parses
 * the template with Gson and downloads the background and sticker images into a private app
 * directory. When the download completes, the image names in the shared template lists are
 * replaced with the saved local paths and the overlay and loading view are hidden. That unlocks
 * the edit button, which hands the three lists to CoverEditActivity. A native ad is shown for
 * basic subscribers and shown again when event type 1 arrives through onEvent.
 */
package com.beldarex.covers.postermaker.activity;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;


import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.model.Sticker_info;
import com.beldarex.covers.postermaker.model.Text_info;
import com.beldarex.covers.postermaker.model.ThumbnailCo;
import com.beldarex.covers.postermaker.model.ThumbnailInfo;
import com.beldarex.covers.postermaker.utilityApp.ImageDownloader;
import com.beldarex.covers.postermaker.utilityApp.ImageLoader;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template, text and sticker lists are shared by the network callback, the download callback
 * and the edit click handler, and they stay null until the cover response has been parsed.
 */
public class DownloadPosterActivity extends BaseActivity implements EventListener {


    public String searchKeyword = "";
    /**
     * Download list in a fixed order: index 0 is the background URL, followed by one URL for each
     * sticker with a non-empty image, in sticker order.
     */
    ArrayList<String> imageUrls ;
    String searchCategory;
    LinearLayout editButton,relatedButton;
    View spaceView;
    ImageView posterImage,blurView;
    FrameLayout adContainer;
    LottieAnimationView loadingView;
    public ArrayList<Text_info> textInfoList;
    public ArrayList<Sticker_info> stickerInfoList;
    public ArrayList<ThumbnailCo> thumbnailList;
    public AppPrefs prefManager;
    ThumbnailCo selectedThumbnail;
    /**
     * ratio starts as "0" and is replaced by the fetched template's ratio, so a related-button
     * click before the response arrives sends "0". category is set from the intent in
     * requestStoragePermission.
     */
    String ratio="0",category="";
    private FirebaseAnalytics analytics;
    /**
     * Registers each asset view of the inflated layout by id, then fills and shows each asset the
     * ad supplies or hides the ones it lacks. A failure while setting the headline is only
     * printed, so the remaining assets are still bound.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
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
        // A missing body uses INVISIBLE, which keeps its space in the layout, while a missing icon
        // below uses GONE and gives up its space.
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
        // Store and price are hidden here whatever the null checks above decided, so they never
        // show on this screen.
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        // The ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            // The callback only calls the superclass method, so the end of a video triggers
            // nothing extra.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this step and
        // the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_poster);
        // Registers this activity for events on channel 4, and they arrive through onEvent.
        checkAppUpdate();
        analytics = FirebaseAnalytics.getInstance(this);
        prefManager = AppPrefs.getInstance();
        editButton=findViewById(R.id.btnEdit);
        relatedButton=findViewById(R.id.btnRelated);
        spaceView=findViewById(R.id.viewSpace);
        adContainer=findViewById(R.id.fl_adplaceholder);
        loadingView=findViewById(R.id.loadingView);
        posterImage=findViewById(R.id.imageView);
        blurView=findViewById(R.id.viewBlur);

        // Runs after adContainer has been looked up, because showNativeAd adds the ad view to it.
        showNativeAd();

        // Both views are sized from the same ratio extra, so the blur overlay covers the poster
        // exactly.
        ImageUtils.setPosterLayoutLarge(this,getIntent().getStringExtra("ratio"),posterImage);
        ImageUtils.setPosterLayoutLarge(this,getIntent().getStringExtra("ratio"),blurView);
        // The preview comes straight from the "path" extra and is shown while the template data is
        // still being fetched.
        new ImageLoader(posterImage, null).load(getIntent().getStringExtra("path"),
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .fitCenter()
                        .priority(Priority.HIGH));

        editButton.setClickable(false);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blur overlay and the loading view are the readiness guard: onDownloadComplete
                // hides them only after every image path has been swapped for its saved local copy,
                // so this keeps the editor from opening with half-filled template data.
                if(blurView.getVisibility()==View.VISIBLE || loadingView.getVisibility()==View.VISIBLE)
                    return;


                // Sends the lists that now hold local image paths, and passes the first template's
                // ratio as both ratio and sizeposition. finish() means back from the editor does
                // not return here.
                Intent editIntent = new Intent(DownloadPosterActivity.this, CoverEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("template", thumbnailList);
                bundle.putParcelableArrayList("text", textInfoList);
                bundle.putParcelableArrayList("sticker", stickerInfoList);
                editIntent.putExtras(bundle);
                editIntent.putExtra("profile", "Background");
                editIntent.putExtra("cat_id", 1);
                editIntent.putExtra("loadUserFrame", false);
                editIntent.putExtra("ratio", thumbnailList.get(0).getRatio());
                editIntent.putExtra("sizeposition", thumbnailList.get(0).getRatio());
                editIntent.putExtra("Temp_Type", "MY_TEMP");
                startActivity(editIntent);
                finish();
            }
        });

        // A missing cat_id defaults to 0. It hides the related button and the blur overlay, which
        // leaves the loading view as the only guard on the edit click.
        if(getIntent().getIntExtra("cat_id",0)==0){
            relatedButton.setVisibility(View.GONE);
            blurView.setVisibility(View.GONE);
        }
        relatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DownloadPosterActivity.this, MorePosterHomeActivity.class);
                intent.putExtra("cat_id",getIntent().getIntExtra("cat_id",0));
                intent.putExtra("ratio",ratio);
                intent.putExtra("category",category);
                // The interstitial route is used only when ads are enabled and one is already
                // loaded. Otherwise the screen opens directly.
                if (AppSettings.isAdEnabled()) {
                    if (MyApplicationClass.getInstance().isInterstitialLoaded()) {
                        MyApplicationClass.getInstance().startActivityWithAd(DownloadPosterActivity.this, intent, false);
                    } else {
                        startActivity(intent);
                    }

                } else {
                    startActivity(intent);
                }
                // The slide-in transition is applied after either start path.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);

            }
        });
        // Starts the chain permission, then template fetch, then image download, then unlock. A
        // missing post_id or cat_id defaults to 0.
        startPosterDownload(getIntent().getIntExtra("post_id",0),getIntent().getIntExtra("cat_id",0),getIntent().getStringExtra("category"));
    }

    private void checkAppUpdate() {
        EventNotifier.getInstance().getChannel(4).register(this, 1000);
    }

    /**
     * Stores category before the permission result, so the related button can send it even if the
     * permission is refused.
     */
    private void requestStoragePermission(int postId, int catId, String category) {
        this.category=category;
        String permission;
        // From Android Q on it asks for read access, and on older versions for write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        // onSameThread delivers these callbacks on the calling thread, the main thread here, so
        // the listener can touch views and show dialogs.
        Dexter.withContext(this).withPermissions(permission).withListener(new MultiplePermissionsListener() {
            public void onPermissionsChecked(MultiplePermissionsReport multipleReport) {
                // Only a full grant loads the template. If the permission is refused, the loading
                // view stays up and the edit button stays blocked.
                if (multipleReport.areAllPermissionsGranted()) {
                    onSubscriptionReady();
                    String fontsJson = prefManager.getString(PrefKeys.SERVER_DATA, "");
                    // Fonts are fetched from the server when no SERVER_DATA value is stored or the
                    // stored value is empty. Otherwise FontDownloadTask runs.
                    boolean fetchFontsJson = fontsJson == null || fontsJson.equals("");
                    if (fetchFontsJson){
                        fetchFonts();
                    }else {
                        new FontDownloadTask().execute();
                    }

                    // The category id and poster id are logged as strings, built by concatenating
                    // each int onto an empty string.
                    Bundle bundle = new Bundle();
                    bundle.putString("Search_Category", searchCategory);
                    bundle.putString("Category", category);
                    bundle.putString("Search_Category_ID", "" + catId);
                    bundle.putString("Search_Poster_ID", "" + postId);
                    analytics.logEvent("Search_Category_Poster", bundle);
                    loadCoverData(catId,postId);
                }
                // Checked separately from the grant branch, so a permanent denial shows the dialog
                // that points to app settings.
                if (multipleReport.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }

            // Continues the request without showing a rationale of its own.
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError dexterError) {

                Toast.makeText(DownloadPosterActivity.this.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Forwards the searchKeyword field as the keyword.
     */
    public void loadCoverData(int catId, int postId) {
        fetchCoverTemplate(searchKeyword, catId, postId);
    }

    /**
     * Fetches the template for postId and, when the response succeeds, starts the image download
     * whose completion unlocks editing. Any failure shows a toast and leaves the screen locked.
     */
    public void fetchCoverTemplate(final String keyword, final int catId, final int postId) {

        String url = AppSettings.getBase() + "cover";
        MyApplicationClass app = MyApplicationClass.getInstance();
        // Method 1 is Volley's POST, so the getParams override below supplies the form body.
        StringRequest request = new StringRequest(1,
                url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("DownloadPosterActivity",response);
                try {
                    // Only the first thumbnail is used. An empty data list throws here, and the
                    // catch below tells the user while the loading view stays up.
                    thumbnailList = new Gson().fromJson(response, ThumbnailInfo.class).getData();
                    textInfoList = thumbnailList.get(0).getText_info();
                    stickerInfoList = thumbnailList.get(0).getSticker_info();
                    selectedThumbnail = thumbnailList.get(0);
                    // Stored so the related screen receives the ratio of the fetched template.
                    ratio=selectedThumbnail.getRatio();
                    imageUrls = new ArrayList<>();
                    // The URL is base, then filename, then image. Example: filename "t1" and
                    // back_image "bg.png" give the base followed by "/t1/bg.png".
                    imageUrls.add(AppSettings.getBaseDemo()+"/"+selectedThumbnail.getFilename()
                            +"/"+selectedThumbnail.getBack_image());
                    Log.e("urlss", AppSettings.getBaseDemo()+"/"+selectedThumbnail.getFilename()
                            +"/"+selectedThumbnail.getBack_image());

                    // Builds the rest of imageUrls after the background, in the order of the
                    // stickers that have an image, which onDownloadComplete relies on.
                    for (int i = 0; i < stickerInfoList.size(); i++) {
                        // A sticker with an empty image name is skipped, so it adds no entry to
                        // imageUrls.
                        if (!stickerInfoList.get(i).getSt_image().equals("")){
                            StringBuilder builder =new StringBuilder();
                            builder.append(AppSettings.getBaseDemo() + "/" + selectedThumbnail.getFilename()+ "/");
                            builder.append(stickerInfoList.get(i).getSt_image());
                            imageUrls.add(builder.toString());
                            Log.e("urlss", builder.toString());
                        }
                    }

                    // Downloads go into a private directory from getDir, which is cleared with
                    // ImageUtils.deleteRecursive when it already exists.
                    ContextWrapper contextWrapper = new ContextWrapper(DownloadPosterActivity.this);
                    File filePath = contextWrapper.getDir(".Resorces", Context.MODE_PRIVATE);
                    if (filePath.exists()){
                        ImageUtils.deleteRecursive(filePath);
                    }
                    String downloadPath = filePath.getAbsolutePath();
                    // The listener gets back the list of saved paths and maps them onto the
                    // template lists in onComplete.
                    ImageDownloader.getInstance(getApplicationContext())
                            .download(new ImageDownloader.DownloadRequest(this, ImageDownloader.DownloadType.DOWNLOAD,
                                    imageUrls, downloadPath, new ImageDownloader.DownloadListener() {
                                @Override
                                public void onComplete(ImageDownloader.DownloadRequest request, ArrayList<String> downloadImageUrl) {
                                    // first path is the background, the rest map in order to the stickers that have an image
                                    int sticker = 0;
                                    // Example: stickers A "a.png", B "" and C "c.png" give URLs
                                    // [bg, a, c] and paths [p0, p1, p2]. i=0 sets the background
                                    // to p0. i=1 finds A non-empty and sets it to p1, leaving
                                    // sticker at 1. i=2 skips B and sets C to p2.
                                    for (int i = 0; i < downloadImageUrl.size(); i++) {
                                        try {
                                            if (i == 0) {
                                                // With i equal to 0 this is always the first
                                                // template, the same one whose background was queued
                                                // first.
                                                thumbnailList.get(i).setBack_image(downloadImageUrl.get(i));
                                            } else {
                                                while (stickerInfoList.get(sticker).getSt_image().equals("")) sticker++;
                                                stickerInfoList.get(sticker++).setSt_image(downloadImageUrl.get(i));
                                            }
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    // Reached only after every returned path has been mapped,
                                    // which is the point at which the edit click guard lets the
                                    // editor open.
                                    loadingView.setVisibility(View.GONE);
                                    blurView.setVisibility(View.GONE);
                                    editButton.setClickable(true);
                                }

                                @Override
                                public void onError(ImageDownloader.DownloadError error) {
                                    Log.d(ImageDownloader.class.getSimpleName(), "Image save fail news " + error);
                                    Toast.makeText(getApplicationContext(), "Image save fail " + error, Toast.LENGTH_SHORT).show();
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Network or server errors are logged and shown as a toast. Nothing else changes, so
            // the screen stays in its loading state.
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("DownloadPosterActivity", "Error: " + volleyError.getMessage());
                Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        }) {
            // post_id is the only form parameter sent, as a decimal string.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", String.valueOf(postId));
                return params;
            }
        };

        app.addToRequestQueue(request);
    }
    /**
     * Shows the first cached native ad only when ads are enabled, the subscription is "basic" in
     * any letter case and that ad is not null. The container is emptied before the new view is
     * added, so repeated calls from onEvent replace the ad instead of stacking it.
     */
    public void showNativeAd() {
        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic") && MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0 && MyApplicationClass.getInstance().getNativeAds().get(0) != null) {
            NativeAd nativeAd = (NativeAd) MyApplicationClass.getInstance().getNativeAds().get(0);
            NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_download_native_ads, null);
            populateAdView(nativeAd, adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }
    /**
     * Public entry point for the permission, fetch and download chain.
     */
    public void startPosterDownload(int postId, int catId, String category) {
        requestStoragePermission(postId,catId,category);
    }
    public void openAppSettings() {
        // Opens this package's app details screen, where the user can grant a permanently denied
        // permission.
        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(settingsIntent);
    }
    /**
     * Shown only after a permanent denial. Both buttons dismiss the dialog, and only the positive
     * one leads on to settings.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                DownloadPosterActivity.this.openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Returns 2 for event type 1 and 3 for every other type. Type 1 refreshes the native ad after
     * a 500 ms delay.
     */
    @Override
    public int onEvent(int eventType, Object data) {
        Log.e("Update: ","eventNotify");
        int result = 3;
        switch (eventType) {
            case 1:
                Log.e("Update: ","Case");
                result = 2;
                // Inside runOnUiThread, Looper.myLooper() is the main looper, so the delayed
                // showNativeAd runs on the UI thread where it can change adContainer.
                DownloadPosterActivity.this.runOnUiThread(() ->
                        new Handler(Looper.myLooper())
                                .postDelayed(this::showNativeAd,
                                        500));
                break;
        }
        return result;
    }
    /**
     * Adds nothing beyond the superclass handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The exit transition is set after super.onBackPressed() so that it applies to the closing of
     * this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down1);
    }
}
