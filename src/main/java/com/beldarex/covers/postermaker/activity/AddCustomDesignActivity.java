/*
 * Shows a picked image under one of five business-info overlay designs, lets the user switch
 * designs, and saves the composed poster as a JPEG before opening the share screen. onCreate
 * registers for notifier events, reads the "ratio" extra, shows a cached native ad and wires the
 * views; initViews sizes every design layout to that ratio and loads the image from the "uri"
 * extra. Tapping done captures mainLayout into designBitmap, the permission check runs, and on
 * grant saveImage writes the bitmap through MediaStore on Android 10 and later or to a DCIM folder
 * below, then openShareScreen starts ShareActivity with savedImagePath. Returning from the
 * business screen reloads the image and refills the selected design, and onEvent reloads the ad on
 * event 1.
 */
package com.beldarex.covers.postermaker.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Objects;

public class AddCustomDesignActivity extends BaseActivity implements EventListener {

    RelativeLayout mainLayout;
    ImageView previewImage;
    ImageView backButton;
    ImageView doneButton;

    TextView toolbarTitle;
    /**
     * Snapshot of mainLayout taken on the done tap; saveImage reads it, so it has to be set before
     * the permission request can reach saveImage.
     */
    Bitmap designBitmap;
    String imageUriString;
    Uri imageUri = null;
    File imageFile;
    boolean compressed;
    /**
     * Ratio text such as "4:5" from the launching intent; being static and public it holds
     * whatever value the last instance stored, and setAspectHeight needs it as two numbers
     * separated by a colon.
     */
    public static String posterRatio;
    ImageView demoButton1, demoButton2, demoButton3 ;
    ImageView demoButton4, demoButton5;
    RelativeLayout designLayout1, designLayout2, designLayout3 ;
    RelativeLayout designLayout4, designLayout5;
    TextView businessText;
    FrameLayout adContainer;
    /**
     * Path of the last saved JPEG, handed to ShareActivity as the "uri" extra; before Android 10
     * it is set before writing, from Android 10 on it is rebuilt after the MediaStore write.
     */
    public String savedImagePath;

    private FirebaseAnalytics analytics;

    /**
     * Index 1 to 5 of the visible design, kept so the businessLauncher callback can refill the
     * same design after the business screen closes.
     */
    int selectedDesign = 1;

    // Reloads the image and the business details when returning from the business details screen
    ActivityResultLauncher<Intent> businessLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    loadImage();
                    applyBusinessInfo(selectedDesign);
                }});

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // already fullscreen when the layout is first shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_design);
        adContainer = findViewById(R.id.fl_adplaceholder);
        // Registers this activity on the EventNotifier, which as an EventListener receives its
        // events in onEvent.
        checkPermissions();
        analytics = FirebaseAnalytics.getInstance(this);
        // Read before initViews, which passes this value to setAspectHeight for every layout and
        // the preview.
        posterRatio = getIntent().getStringExtra("ratio");

        // adContainer was looked up just above, which loadAd needs before it can add the ad view.
        loadAd();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(){
        businessText = findViewById(R.id.txt_my_business);
        mainLayout = findViewById(R.id.main_rel);
        previewImage = findViewById(R.id.image);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        toolbarTitle = findViewById(R.id.txt_toolbar);
        demoButton1 = findViewById(R.id.demo1);
        demoButton2 = findViewById(R.id.demo2);
        demoButton3 = findViewById(R.id.demo3);
        demoButton4 = findViewById(R.id.demo4);
        demoButton5 = findViewById(R.id.demo5);

        designLayout1 = findViewById(R.id.rel_main1);
        designLayout2 = findViewById(R.id.rel_main2);
        designLayout3 = findViewById(R.id.rel_main3);
        designLayout4 = findViewById(R.id.rel_main4);
        designLayout5 = findViewById(R.id.rel_main5);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCustomDesignActivity.this.onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawing cache is enabled only long enough to copy the rendered layout, with
                // whichever design is visible, into designBitmap; the copy is taken before the
                // permission dialog, so the saved image matches the screen at the tap.
                mainLayout.setDrawingCacheEnabled(true);
                designBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                requestSavePermission();
            }
        });

        businessText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent businessIntent = new Intent(AddCustomDesignActivity.this, MyBusinessActivity.class);
                // Launched through businessLauncher rather than startActivity, so its callback
                // reloads the image and rewrites the contact details when the business screen
                // returns.
                businessLauncher.launch(businessIntent);
            }
        });

        // Runs after all demo buttons and design layouts are found, since selectDesign touches
        // every one of them; it highlights design 1 and fills it with the stored business details.
        selectDesign(1);

        demoButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDesign(1);
            }
        });

        demoButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDesign(2);
            }
        });

        demoButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDesign(3);
            }
        });

        demoButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDesign(4);
            }
        });

        demoButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDesign(5);
            }
        });

        // Giving the container, all five overlays and the preview the same height from posterRatio
        // keeps the captured area and the overlay in one shape.
        setAspectHeight(posterRatio, mainLayout);
        setAspectHeight(posterRatio, designLayout1);
        setAspectHeight(posterRatio, designLayout2);
        setAspectHeight(posterRatio, designLayout3);
        setAspectHeight(posterRatio, designLayout4);
        setAspectHeight(posterRatio, designLayout5);
        setAspectHeight(posterRatio, previewImage);

        loadImage();
    }

    /**
     * Binds each asset view of the inflated ad layout by id, fills the assets the ad provides and
     * hides the rest, then attaches the ad. Missing body, call to action, price, store, rating and
     * advertiser become INVISIBLE and keep their space, while a missing icon becomes GONE and
     * frees it.
     */
    private void populateAdView(NativeAd nativeAd, com.google.android.gms.ads.nativead.NativeAdView adView) {

        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is set inside try, so a failed cast or missing headline view is only logged
        // and the remaining assets are still filled.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show each optional asset only when the ad provides it.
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

        // Store and price are hidden whatever the ad holds, overriding the visibility chosen for
        // them above.
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        // setNativeAd comes after every asset view is registered and filled, so the ad view is
        // complete when the ad is attached.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Video callbacks are set only for ads with video; onVideoEnd here just calls the
        // superclass.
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
     * Requests no permission itself; it only registers this activity on channel 4 with the value
     * 1000, which is how event 1 later reaches onEvent and reloads the ad.
     */
    private void checkPermissions() {
        EventNotifier.getInstance().getChannel(4).register(this, 1000);
    }

    /**
     * Picks the storage permission by API level, READ_EXTERNAL_STORAGE from Android 10 (Q) and
     * WRITE_EXTERNAL_STORAGE below, and checks it through Dexter; saveImage runs only when every
     * requested permission is granted.
     */
    private void requestSavePermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        Dexter.withContext(this)
                .withPermissions(permission)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continues the request straight away, so the system dialog appears with
                        // no rationale screen in front of it.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            saveImage();
                        }
                        // A permanent denial leads to no action, so nothing is saved and no
                        // message is shown.
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // A Dexter error only shows a toast; no save is attempted.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Shows the saved toast and starts ShareActivity with the saved path, the "Poster" way, the
     * ratio and the "hideBusinees" flag set to true.
     */
    public void openShareScreen(){
        Toast.makeText(this, R.string.txt_image_saved, Toast.LENGTH_SHORT).show();
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.putExtra("uri", savedImagePath);
        shareIntent.putExtra("way", "Poster");
        shareIntent.putExtra("ratio", posterRatio);
        shareIntent.putExtra("hideBusinees", true);

        // The interstitial is shown only when one is loaded and the app's counter allows it;
        // otherwise the share screen opens directly.
        if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
            MyApplicationClass.getInstance().startActivityWithAd(this, shareIntent, false);
        } else {
            startActivity(shareIntent);
        }

        // The slide-up transition is applied on both paths, right after the activity start.
        overridePendingTransition(R.anim.slide_up1, R.anim.stay);
    }

    /**
     * Resets all five buttons and overlays to the unselected, hidden state, then highlights only
     * the one matching index; an index outside 1 to 5 leaves every overlay hidden, yet it is still
     * stored and passed on to applyBusinessInfo.
     */
    public void selectDesign(int index){
        selectedDesign = index;

        ViewCompat.setElevation(demoButton1,0f);
        ViewCompat.setElevation(demoButton2,0f);
        ViewCompat.setElevation(demoButton3,0f);
        ViewCompat.setElevation(demoButton4,0f);
        ViewCompat.setElevation(demoButton5,0f);

        demoButton1.setBackgroundResource(R.drawable.app_white_btn);
        demoButton2.setBackgroundResource(R.drawable.app_white_btn);
        demoButton3.setBackgroundResource(R.drawable.app_white_btn);
        demoButton4.setBackgroundResource(R.drawable.app_white_btn);
        demoButton5.setBackgroundResource(R.drawable.app_white_btn);

        designLayout1.setVisibility(View.GONE);
        designLayout2.setVisibility(View.GONE);
        designLayout3.setVisibility(View.GONE);
        designLayout4.setVisibility(View.GONE);
        designLayout5.setVisibility(View.GONE);

        if(index == 1) {
            demoButton1.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoButton1,6f);
            designLayout1.setVisibility(View.VISIBLE);
        }
        else if(index == 2){
            demoButton2.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoButton2,6f);
            designLayout2.setVisibility(View.VISIBLE);
        }
        else if(index == 3){
            demoButton3.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoButton3,6f);
            designLayout3.setVisibility(View.VISIBLE);
        }
        else if(index == 4){
            demoButton4.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoButton4,6f);
            designLayout4.setVisibility(View.VISIBLE);
        }
        else if(index == 5){
            demoButton5.setBackgroundResource(R.drawable.app_black_btn_select);
            ViewCompat.setElevation(demoButton5,6f);
            designLayout5.setVisibility(View.VISIBLE);
        }

        applyBusinessInfo(index);

    }

    /**
     * Reads the "uri" extra into imageUri and shows the image by treating the uri's path as a file
     * path; the setImageURI fallback runs only if that block throws.
     */
    public void loadImage(){
        Bundle extrasBundle = getIntent().getExtras();
        // The assignment inside the condition stores the extra in imageUriString; an empty string
        // counts as no image, so the picUpImg toast is shown and the activity closes through
        // onBackPressed.
        if (extrasBundle != null && !(imageUriString = extrasBundle.getString("uri")).equals("")) {
            imageUri = Uri.parse(imageUriString);
        } else {
            Toast.makeText(this, getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        try {
            imageFile = new File(imageUri.getPath());
            previewImage.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath(), new BitmapFactory.Options()));
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // Here the ImageView resolves the uri itself; only OutOfMemoryError is caught,
                // which shows an error toast and closes the screen.
                previewImage.setImageURI(imageUri);

            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                //Finish the activity
                onBackPressed();
            }
        }

    }

    /**
     * Shows an ad only when ads are enabled, the subscription equals "basic" in any letter case,
     * and the app's native ad list has a non-null first entry; that entry is read, not removed, so
     * every call shows the same ad.
     */
    public void loadAd() {

        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0 && MyApplicationClass.getInstance().getNativeAds().get(0) != null) {
                NativeAd nativeAd = (NativeAd) MyApplicationClass.getInstance().getNativeAds().get(0);

                LayoutInflater inflater = null;
                NativeAdView adView = null;
                inflater = LayoutInflater.from(this);
                // Inflated with no parent; adContainer supplies the layout params when the view is
                // added.
                adView = (NativeAdView) inflater.inflate(R.layout.ad_download_native_ads, null);

                populateAdView(nativeAd, adView);

                // The container is cleared first, so repeated calls from onEvent replace the
                // ad instead of stacking copies.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }

    }

    /**
     * Names the file Photo_<currentTimeMillis>.jpg, so two saves in the same millisecond would get
     * the same name.
     */
    public  void saveImage(){

        String paintedImageName = "Photo_" + System.currentTimeMillis() + ".jpg";

        // Before Android 10 the file goes to DCIM/Poster Design in public external storage; if
        // that directory can't be created, a toast is shown and nothing is saved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Poster Design");

            if (!direct.exists()) {
                if (!direct.mkdirs()) {

                    Log.d("", "Can't create directory to save image.");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            savedImagePath = direct.getPath() + File.separator + paintedImageName;

        }

        // From Android 10 on, the image is inserted through MediaStore under DCIM/<app_folder> and
        // designBitmap is written to the returned stream as a quality 100 JPEG; on IOException a
        // toast is shown and the method returns without opening the share screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, paintedImageName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_folder));
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            FileOutputStream fos = null;
            try {
                fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                designBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
            Objects.requireNonNull(fos);

            // The path is rebuilt from the external storage root, DCIM, app_folder and the file
            // name, for example <root>/DCIM/<app_folder>/Photo_<millis>.jpg, so ShareActivity and
            // the scan get a plain file path rather than the MediaStore uri.
            String file_path = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_folder);
            File dir = new File(file_path);
            File savedFile = new File(dir, paintedImageName);
            savedImagePath = savedFile.getAbsolutePath();
            MediaScannerConnection.scanFile(AddCustomDesignActivity.this, new String[]{savedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
            // The scan broadcast carries a FileProvider uri whose authority is the package name
            // plus ".provider", so that provider must cover this path or getUriForFile throws.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", savedFile)));
            openShareScreen();
        }

        else {

            // savedImagePath was set in the pre-Q branch above, which returned early if the
            // directory could not be made.
            File file = new File(savedImagePath);
            try {

                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream ostream = new FileOutputStream(file);

                // Draw the design on a white background so transparent areas are not black in the JPEG
                Bitmap bmOverlay = Bitmap.createBitmap(designBitmap.getWidth(),designBitmap.getHeight(), designBitmap.getConfig());
                Canvas canvas = new Canvas(bmOverlay);
                canvas.drawColor(Color.WHITE);

                canvas.drawBitmap(designBitmap, 0, 0, null);

                // Quality 100 JPEG of the white-backed copy; the boolean result is stored in the
                // compressed field.
                compressed = bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                // Only the temporary overlay is recycled; designBitmap is left intact.
                if (!bmOverlay.isRecycled()) {

                    bmOverlay.recycle();
                }
                // The stream is flushed and closed before the scan, so the scanner sees the whole
                // file.
                ostream.flush();
                ostream.close();

                MediaScannerConnection.scanFile(AddCustomDesignActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file)));
                openShareScreen();
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }

    }


    /**
     * Fills the phone, email, address, website and logo views of the chosen design from
     * AppSettings, then resizes that design's container to posterRatio.
     */
    public void applyBusinessInfo(int designIndex){

        RelativeLayout mainRl;
        TextView phone;
        TextView email;
        TextView website;
        ImageView logo;
        TextView address;
        ImageView addressIcon = null;
        ImageView websiteIcon = null;

        // Defaults: the rel_main container with design 1's views, which stay in use when
        // designIndex is outside 1 to 5.
        mainRl  = findViewById(R.id.rel_main);
        phone  = findViewById(R.id.tvPhone1);
        email  = findViewById(R.id.tvEmail1);
        website  = findViewById(R.id.tvWebsite1);
        logo  = findViewById(R.id.ivLogo1);
        address  = findViewById(R.id.tvAddress1);
        addressIcon  = findViewById(R.id.ivAddress1);
        websiteIcon  = findViewById(R.id.ivWebsite1);

        if(designIndex == 1){
            mainRl  = findViewById(R.id.rel_main1);
            phone  = findViewById(R.id.tvPhone1);
            email  = findViewById(R.id.tvEmail1);
            website  = findViewById(R.id.tvWebsite1);
            logo  = findViewById(R.id.ivLogo1);
            address  = findViewById(R.id.tvAddress1);
            addressIcon  = findViewById(R.id.ivAddress1);
            websiteIcon  = findViewById(R.id.ivWebsite1);
        }
        else if(designIndex == 2){
            mainRl  = findViewById(R.id.rel_main2);
            phone  = findViewById(R.id.tvPhone2);
            email  = findViewById(R.id.tvEmail2);
            website  = findViewById(R.id.tvWebsite2);
            logo  = findViewById(R.id.ivLogo2);
            address  = findViewById(R.id.tvAddress2);
        }
        else if(designIndex == 3){
            mainRl  = findViewById(R.id.rel_main3);
            phone  = findViewById(R.id.tvPhone3);
            email  = findViewById(R.id.tvEmail3);
            website  = findViewById(R.id.tvWebsite3);
            logo  = findViewById(R.id.ivLogo3);
            address  = findViewById(R.id.tvAddress3);
            addressIcon  = findViewById(R.id.ivAddress3);
            websiteIcon  = findViewById(R.id.ivWebsite3);
        }
        else if(designIndex == 4){
            mainRl  = findViewById(R.id.rel_main4);
            phone  = findViewById(R.id.tvPhone4);
            email  = findViewById(R.id.tvEmail4);
            website  = findViewById(R.id.tvWebsite4);
            logo  = findViewById(R.id.ivLogo4);
            address  = findViewById(R.id.tvAddress4);
            addressIcon  = findViewById(R.id.ivAddress4);
            websiteIcon  = findViewById(R.id.ivWebsite4);
        }
        else if(designIndex == 5){
            mainRl  = findViewById(R.id.rel_main5);
            phone  = findViewById(R.id.tvPhone5);
            email  = findViewById(R.id.tvEmail5);
            website  = findViewById(R.id.tvWebsite5);
            logo  = findViewById(R.id.ivLogo5);
            address  = findViewById(R.id.tvAddress5);
            addressIcon  = findViewById(R.id.ivAddress5);
            websiteIcon  = findViewById(R.id.ivWebsite5);
        }

        phone.setText(AppSettings.getPhoneNumber());
        email.setText(AppSettings.getEmail());
        address.setText(AppSettings.getAddress());
        website.setText(AppSettings.getWebsite());
        // An icon is hidden only when its value is an empty string; a null view skips the check.
        if (addressIcon != null && AppSettings.getAddress().isEmpty()) addressIcon.setVisibility(View.INVISIBLE);
        if (websiteIcon != null && AppSettings.getWebsite().isEmpty()) websiteIcon.setVisibility(View.INVISIBLE);
        // Glide loads the stored logo and shows the launcher icon as placeholder until it arrives
        // or if it fails.
        Glide.with(this).load(AppSettings.getLogo()).placeholder(R.mipmap.ic_launcher).into(logo);

        setAspectHeight(posterRatio, mainRl);
    }

    /**
     * Sets the view's height to (screen width - 20 px) divided by width:height from ratio; for
     * "4:5" on a 1080 px screen, ratio_float = 0.8, width = 1060 and height = (int)(1060 / 0.8) =
     * 1325. Only the height in the existing layout params is changed.
     */
    public void setAspectHeight(String ratio, View view){
        String ratio_arr[] = ratio.split(":");
        float ratio_float = Float.parseFloat(ratio_arr[0])/Float.parseFloat(ratio_arr[1]);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = 20;
        width = displayMetrics.widthPixels - width;
        // The int cast drops the fraction, so 1060 / 0.75 = 1413.33 for "3:4" becomes 1413.
        int height = (int) (width/ratio_float);
        view.getLayoutParams().height = height;
    }

    @Override
    public int onEvent(int event, Object data) {
        Log.e("Update: ", "eventNotify");
        switch(event){
            case 1:
                // Reload the native ad shortly after the event
                Log.e("Update: ", "Case");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs inside runOnUiThread, so Looper.myLooper() is the main looper and
                        // loadAd later touches the views on the UI thread.
                        final Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAd();

                            }
                        }, 500);
                    }

                });
                return 2;

            default:
                return 3;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_down1);
    }
}
