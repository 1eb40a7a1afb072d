/*
 * Shows a finished poster and lets the user send it to another app, take it into a business design
 * screen, or go home. onCreate binds the views and click handlers, loads a banner ad, and then
 * calls loadImage. loadImage reads the "uri", "ratio" and "hideBusinees" extras, sets posterFile,
 * and decides whether the business controls appear. onClick logs a Firebase Analytics
 * "Share_Poster" event naming the target and passes posterFile's path to a share method. Every
 * share method except shareToAnyApp checks the target package with isPackageInstalled, and all of
 * them except shareToMessenger wrap the file in a FileProvider content Uri for an ACTION_SEND
 * intent. A rating or review request may follow creation.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.customView.PrefNames;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton, homeButton, posterImage, moreButton, facebookButton, instagramButton, whatsappButton, pinterestButton, messengerButton, twitterButton, hikeButton;
    ImageView businessButton;
    TextView toolbarTitle, businessText;
    AppPrefs helper;
    /**
     * Holds the "width:height" string from the intent, such as "4:5". loadImage splits it, and the
     * business branch of onClick passes it on unchanged to AddCustomDesignActivity.
     */
    String ratio = "";
    /**
     * Set in loadImage from the parsed Uri's path. Every share branch of onClick reads its path,
     * so those clicks depend on loadImage having run.
     */
    File posterFile;
    String imageUriString;
    /**
     * Request code passed to startActivityForResult in shareToPinterest.
     */
    int requestCode = 0;
    Uri imageUri = null;
    /**
     * Defaults to false, so the business controls are considered when the extra is absent as well
     * as when it is false.
     */
    boolean hideBusiness = false;
    private FirebaseAnalytics analytics;

    private void trackEvent(String event) {
    }

    /**
     * Must run before loadImage, which changes the visibility of businessText and businessButton.
     * Every bound view sends its clicks to this activity's onClick.
     */
    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        businessText = findViewById(R.id.txt_my_business);
        businessButton = findViewById(R.id.btnBusiness);
        toolbarTitle = findViewById(R.id.txt_toolbar);
        homeButton = findViewById(R.id.btnHomeApp);
        facebookButton = findViewById(R.id.btnShareFacebook);
        instagramButton = findViewById(R.id.btnShareIntagram);
        whatsappButton = findViewById(R.id.btnShareWhatsapp);
        pinterestButton = findViewById(R.id.btnSharePinterest);
        messengerButton = findViewById(R.id.btnSharewMessanger);
        twitterButton = findViewById(R.id.btnShareTwitter);
        hikeButton = findViewById(R.id.btnShareHike);
        moreButton = findViewById(R.id.btnShareMoreImage);

        businessText.setOnClickListener(this);
        businessButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        pinterestButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    private void onAdDismissed(String choice) {
        trackEvent("");
    }

    private void shareToTwitter(String path) {
        try {
            // isPackageInstalled reports absence by returning false, so a missing package normally
            // ends here with a toast.
            if (!isPackageInstalled("com.twitter.android")) {
                Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ActivityNotFoundException e) {

            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            // getUriForFile needs this app's FileProvider authority, built as the package name
            // plus ".provider". It throws when the file lies outside the provider's configured
            // paths, and that exception goes to the catch below, which only prints it.
            Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            intent.putExtra("android.intent.extra" + ".STREAM", fromFile);
            intent.setType("image/*");
            addShareText(intent);
            // No package is fixed on the intent. Instead this lists the activities that accept an
            // image SEND intent and starts the first one whose class name contains "twitter". If
            // none matches, nothing opens and no message appears.
            for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {


                if (info.activityInfo.name.contains("twitter")) {

                    intent.setClassName(info.activityInfo.packageName,
                            info.activityInfo.name);
                    startActivity(intent);
                    break;
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();


        }
    }

    public void goHome() {

        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it, this
        // one included, are finished instead of a new home screen being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }


    /**
     * Reads the launch extras, decides whether the business controls appear, and shows the poster.
     * The toast-and-back branches cover a missing extras bundle and an empty "uri" string.
     */
    public void loadImage() {
        posterImage = findViewById(R.id.image);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            imageUriString = bundle.getString("uri");
            ratio = bundle.getString("ratio");

            if (bundle.containsKey("hideBusinees")) {
                hideBusiness = bundle.getBoolean("hideBusinees");

            }
            if (!hideBusiness) {
                String[] extras = ratio.split(":");
                int height = Integer.parseInt(extras[1]);
                int width = Integer.parseInt(extras[0]);
                float aspectRatio = Float.parseFloat(extras[0]) / Float.parseFloat(extras[1]);

                // The business controls show for portrait or square posters and for very wide
                // ones. With "4:5", height 5 is at least width 4, so they show. With "16:9", 9 is
                // less than 16 and 16/9 ≈ 1.78 is below 3, so they are hidden. With "3:1", height
                // 1 is less than 3 but the ratio 3 reaches 3, so they show. The ratio must be two
                // integers joined by ':' for the parsing above to succeed.
                if (height >= width || aspectRatio >= 3) {

                    businessText.setVisibility(View.VISIBLE);
                    businessButton.setVisibility(View.VISIBLE);

                } else {
                    businessText.setVisibility(View.GONE);
                    businessButton.setVisibility(View.GONE);
                }

            } else {


                businessText.setVisibility(View.GONE);
                businessButton.setVisibility(View.GONE);
            }
            if (!imageUriString.equals("")) {
                imageUri = Uri.parse(imageUriString);
            } else {
                Toast.makeText(this, getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }

        } else {

            Toast.makeText(this, getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
            onBackPressed();


        }

        // Decoding the file path is tried first. If that throws, setImageURI is given the Uri
        // itself, and only an OutOfMemoryError from this fallback shows the error toast and leaves
        // the screen.
        try {
            posterFile = new File(imageUri.getPath());
            Bitmap myBitmap = BitmapFactory.decodeFile(posterFile.getAbsolutePath(), new BitmapFactory.Options());
            posterImage.setImageBitmap(myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                posterImage.setImageURI(imageUri);
            } catch (OutOfMemoryError e2) {

                e2.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }

        }


    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, and
     * this turns that into false. GET_ACTIVITIES only widens what is fetched; the returned info
     * itself is not used.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToPinterest(String path) {

        if (isPackageInstalled("com.pinterest")) {
            try {
                Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                // Builds the send intent with ShareCompat using a JPEG type and limits it to the
                // target package; unlike the other share methods, no share text is added.
                startActivityForResult(ShareCompat.IntentBuilder.from(this)
                        .setType("image/jpeg")
                        .setStream(fromFile)
                        .getIntent().setPackage("com.pinterest"), requestCode );


            } catch (Exception localException) {

                localException.printStackTrace();

            }
        } else {
            Toast.makeText(ShareActivity.this, "Pinterest not installed", Toast.LENGTH_SHORT).show();

        }

    }

    public void shareToWhatsApp(String path) {

        if (isPackageInstalled("com.whatsapp")) {


            try {
                Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));


                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", fromFile);

                // setPackage sends the intent straight to that one package, so no chooser appears;
                // a failure to start it is only printed.
                intent.setPackage("com.whatsapp");

                addShareText(intent);

                startActivity(intent);
            } catch (Exception localException) {

                localException.printStackTrace();

            }

        } else {
            Toast.makeText(ShareActivity.this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The "Share_Social_Media" parameter carries the label chosen in onClick, such as "More" for
     * the general chooser.
     */
    public void logShare(String sharePop) {

        Bundle bundle = new Bundle();
        bundle.putString("Share_Social_Media", sharePop);
        analytics.logEvent("Share_Poster", bundle);
    }

    /**
     * Shows a chooser of every app that accepts an image SEND intent, without any installed-app
     * check. The NEW_DOCUMENT flag is set on the inner intent, not on the chooser.
     */
    public void shareToAnyApp(String path) {

        try {
            Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));


            Intent intent = new Intent("android.intent.action.SEND");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", fromFile);

            addShareText(intent);

            startActivity(Intent.createChooser(intent, "Share Image Using"));


        } catch (Exception e) {

            Log.e("ShareImageActivity", "shareImage: " + e);

        }
    }

    public void addShareText(Intent paramIntent) {


        // Puts the app's share_text string first, then a new line and a store page address that
        // ends in this app's package name. Every share method except shareToPinterest calls this.
        String shareBody = getResources().getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        paramIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
    }

    public void shareToFacebook(String path) {
        Intent localIntent = new Intent("android.intent.action.SEND");
        // The package is fixed on the intent before the chooser wraps it, so the chooser can offer
        // only activities from that package.
        localIntent.setPackage("com.facebook.katana");

        if (isPackageInstalled("com.facebook.katana")) {


            try {
                Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                localIntent.putExtra(Intent.EXTRA_STREAM, fromFile);
                localIntent.setType("image/*");
                // This is the only share path that adds FLAG_GRANT_READ_URI_PERMISSION for the
                // content Uri.
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                addShareText(localIntent);
                startActivity(Intent.createChooser(localIntent, "Share Gif."));
                return;
            } catch (Exception localException) {
                localException.printStackTrace();
                return;
            }
        } else {
            Toast.makeText(ShareActivity.this, "Facebook not installed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Works the same way as shareToWhatsApp, with its own package and toast.
     */
    public void shareToHike(String path) {
        if (isPackageInstalled("com.bsb.hike")) {


            try {
                Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));

                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.STREAM", fromFile);

                localIntent.setPackage("com.bsb.hike");
                addShareText(localIntent);
                startActivity(localIntent);
            } catch (Exception localException) {

                localException.printStackTrace();

            }
        } else {
            Toast.makeText(ShareActivity.this, "Hike not installed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Works the same way as shareToWhatsApp; localFile is created but not read.
     */
    public void shareToInstagram(String path) {

        if (isPackageInstalled("com.instagram.android")) {


            try {

                Uri fromFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));


                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("image/*");
                File localFile = new File(path);

                localIntent.putExtra("android.intent.extra.STREAM", fromFile);
                localIntent.setPackage("com.instagram.android");
                addShareText(localIntent);
                startActivity(localIntent);

            } catch (Exception localException) {

                localException.printStackTrace();
            }
        } else {
            Toast.makeText(ShareActivity.this, "Instagram not installed", Toast.LENGTH_SHORT).show();

        }



    }

    public void shareToMessenger(final String path) {

        if (isPackageInstalled("com.facebook.orca")) {

            try {


                // Instead of a FileProvider Uri, the path goes to the media scanner, and the send
                // intent is built inside the completion callback using the Uri the scanner
                // reports. The share therefore starts only after scanning completes. The
                // surrounding try covers only the scan request, not the startActivity call made
                // later in the callback.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/gif");
                                shareIntent.setPackage("com.facebook.orca");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                addShareText(shareIntent);
                                startActivity(Intent.createChooser(shareIntent, "Test"));


                            }
                        });

            } catch (ActivityNotFoundException e) {

                Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(ShareActivity.this, "Facebook Messanger not installed", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly, and the exit transition is replaced by slide_down1 with no
        // enter animation.
        finish();

        overridePendingTransition(0, R.anim.slide_down1);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnHomeApp) {
            goHome();

        } else if (id == R.id.btn_back) {

            onBackPressed();

        } else if (id == R.id.txt_my_business || id == R.id.btnBusiness) {

            Intent intent;
            // The details form opens only when phone, email, address and website are all empty. A
            // single filled field is enough to go to AddCustomDesignActivity with the poster's uri
            // and ratio and the "way" value "Gallery". The slide transition below applies to both
            // branches.
            if (AppSettings.getPhoneNumber().isEmpty() &&
                    AppSettings.getEmail().isEmpty() && AppSettings.getAddress().isEmpty()
                    &&
                    AppSettings.getWebsite().isEmpty()) {

                Toast.makeText(this, "Please Enter Your Business Details", Toast.LENGTH_SHORT).show();
                intent = new Intent(this, MyBusinessActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, AddCustomDesignActivity.class);
                intent.putExtra("uri", imageUriString);
                intent.putExtra("ratio", ratio);
                intent.putExtra("way", "Gallery");
                // Same ad rule as elsewhere: the ad path is taken only when an interstitial is
                // loaded and the counter allows it.
                if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance().shouldShowAdCounter()) {
                    MyApplicationClass.getInstance().startActivityWithAd(this, intent, false);
                } else {
                    startActivity(intent);
                }
            }
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);


        } else if (id == R.id.btnShareFacebook) {
            logShare("Facebook");

            // Each share branch reads posterFile, which loadImage sets during creation.
            shareToFacebook(posterFile.getPath());


        } else if (id == R.id.btnShareHike) {
            logShare("Hike");

            shareToHike(posterFile.getPath());


        } else if (id == R.id.btnShareIntagram) {
            logShare("Instagram");

            shareToInstagram(posterFile.getPath());


        } else if (id == R.id.btnShareMoreImage) {
            logShare("More");
            shareToAnyApp(posterFile.getPath());


        } else if (id == R.id.btnSharePinterest) {
            logShare("Pinterest");

            shareToPinterest(posterFile.getPath());


        } else if (id == R.id.btnShareTwitter) {
            logShare("Twitter");

            shareToTwitter(posterFile.getPath());


        } else if (id == R.id.btnShareWhatsapp) {
            logShare("WhatsApp");

            shareToWhatsApp(posterFile.getPath());


        } else if (id == R.id.btnSharewMessanger) {

            logShare("FbMessanger");

            shareToMessenger(posterFile.getPath());


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cover);
        analytics = FirebaseAnalytics.getInstance(this);
        helper = AppPrefs.getInstance();
        bindViews();
        loadBannerAd((RelativeLayout) findViewById(R.id.adView));
        // Must come after bindViews, which looks up the business controls that loadImage shows or
        // hides.
        loadImage();

        // The rating or review request runs only while the "show_later" preference is false, which
        // is also its value when unset, and the application reports rating as enabled. The
        // dismissal callback forwards the choice to onAdDismissed.
        if (!getSharedPreferences(PrefNames.PREFS_NAME, 0).getBoolean("show_later", false)) {

            if (MyApplicationClass.isRatingEnabled()) {

                MyApplicationClass.getInstance().requestReviewOrRate(ShareActivity.this,
                        choice -> onAdDismissed(choice), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
