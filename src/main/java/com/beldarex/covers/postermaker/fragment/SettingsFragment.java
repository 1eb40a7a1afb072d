/*
 * Settings screen with rows for a business profile, the privacy policy, a business inquiry email,
 * sharing the app, exiting and upgrading. The upgrade row is shown only for a "basic" subscription
 * and is kept current by registering as an EventListener on channel 4 and rechecking on event type
 * 2. For basic users with ads enabled and a network connection, exiting first loads an
 * interstitial behind a loading dialog and reaches ExitActivity after the ad fails to load, fails
 * to show or is dismissed. In every other case it goes straight to ExitActivity. The AppSettings
 * app flag is set true while the ad is on screen and false afterwards.
 */
package com.beldarex.covers.postermaker.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.ExitActivity;
import com.beldarex.covers.postermaker.activity.MyBusinessActivity;
import com.beldarex.covers.postermaker.activity.PrivacyPolicy;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.activity.fragments.PurchaseFragment;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SettingsFragment extends BaseFragment implements EventListener {
    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * onEvent also toggles proUserLayout, so it must be bound for event handling to work.
     */
    RelativeLayout privacyLayout, businessInquiryLayout, shareLayout, exitLayout, myBusinessLayout, proUserLayout;
    TextView upgradeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Registers this fragment for subscription-change events before the views are bound.
        startUpdateFlow();
        myBusinessLayout = myView.findViewById(R.id.rel_my_business);
        privacyLayout = myView.findViewById(R.id.rel_pp);
        businessInquiryLayout = myView.findViewById(R.id.rel_business_inquiry);
        shareLayout = myView.findViewById(R.id.rel_share);
        exitLayout = myView.findViewById(R.id.rel_exit_app);
        upgradeText = myView.findViewById(R.id.tv_upgrade);
        proUserLayout = myView.findViewById(R.id.rel_pro_user);

        // Only "basic" subscribers (any letter case) see the upgrade row. onEvent repeats
        // this check, so keep both in step.
        if(AppSettings.getUserSubscription().equalsIgnoreCase("basic")){
            proUserLayout.setVisibility(View.VISIBLE);
        }
        else {
            proUserLayout.setVisibility(View.GONE);
        }

        myBusinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), MyBusinessActivity.class);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), PrivacyPolicy.class);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.stay);
            }
        });

        businessInquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageInfo pinfo = null;
                try {
                    pinfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = pinfo.versionName;

                Intent mailIntent = new Intent(Intent.ACTION_SEND);

                // Opens an ACTION_SEND with the recipient and the subject filled in.
                mailIntent.setType("plain/text");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"business@company.example"});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Business Inquiry");
                startActivity(mailIntent);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to exit when any condition holds: ads are disabled, the
                // subscription is not basic, or there is no network. Example: a premium user skips
                // the ad even with ads enabled.
                if (!AppSettings.isAdEnabled() || !AppSettings.getUserSubscription().equalsIgnoreCase("basic") || !ImageUtils.isNetworkAvailable(requireActivity())) {
                    openExitScreen();
                } else {
                    if (ImageUtils.isNetworkAvailable(requireActivity())) {
                        Dialog dialog = new Dialog(requireActivity());
                        // The loading dialog stays up while the ad is requested and is dismissed
                        // on each path that follows.
                        showLoadingDialog(dialog);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        // A null or empty ad unit id skips the ad and exits directly.
                        String adUnitId = MyApplicationClass.getAppData().getAdmob_interstitial();
                        if (adUnitId == null) {
                            dialog.dismiss();
                            openExitScreen();
                            return;
                        }
                        Log.e("Ads ", "Exit FullScreenAd adUnitId:  " + adUnitId);
                        if (TextUtils.isEmpty(adUnitId)) {
                            dialog.dismiss();
                            openExitScreen();
                            return;
                        }
                        InterstitialAd.load(requireActivity(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.e("Ads ", "Exit FullScreenAd: onAdFailedToLoad: " + loadAdError.getMessage());
                                Log.i(TAG, loadAdError.getMessage());
                                // The loading dialog is closed before leaving for the exit screen.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                openExitScreen();
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Log.e("Ads ", "Exit FullScreenAd: onAdLoaded");
                                Log.i(TAG, "onAdLoaded");
                                // The ad is shown first and the flag is set; the callback attached
                                // next decides when to move to the exit screen.
                                ad.show(requireActivity());
                                AppSettings.setAppFlag(true);
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    /** Called when the ad is shown. */
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AppSettings.setAppFlag(true);
                                        Log.d("TAG", "The ad was shown.");
                                    }

                                    /** Called when ad fails to show. */
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // The flag is cleared because the ad never reached the
                                        // screen.
                                        AppSettings.setAppFlag(false);
                                        Log.d("TAG", "The ad failed to show.");
                                        openExitScreen();
                                    }

                                    /** Called when ad is dismissed. */
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("TAG", "The ad was dismissed.");
                                        // The flag is cleared once the ad has left the screen.
                                        AppSettings.setAppFlag(false);
                                        // Dismissal, like a failure to show, continues to the exit
                                        // screen.
                                        openExitScreen();
                                    }
                                });
                            }
                        });
                    } else {
                        // Clears the flag without navigating anywhere.
                        AppSettings.setAppFlag(false);
                    }
                }
            }
        });

        upgradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpgradeScreen();
            }
        });

        return myView;
    }

    private void startUpdateFlow() {
        // onEvent receives the events sent on channel 4 once this registration is made.
        EventNotifier.getInstance().getChannel(4).register(this, 1000);
    }

    /* Open Exit App Screen */

    public void openExitScreen() {
        // The host activity is finished so that Back does not return to it from the exit screen.
        Intent intent = new Intent(requireActivity(), ExitActivity.class);
        startActivity(intent);
        requireActivity().finish();
    }

    /* Load dialog(AD) */

    public void showLoadingDialog(final Dialog dialog) {
        // Shows a centered, wrap-content dialog that cannot be cancelled, with a transparent
        // window so only the layout is visible; the caller is responsible for dismissing it.
        dialog.setContentView(R.layout.dialog_load_ads);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    /* Share Application with other users */

    public void shareApp() {
        // Sends the share text plus a Play Store link built from the package name through a
        // chooser; a failure to start it is caught and logged.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareString = getResources().getString(R.string.share_text);
        String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString + "\n" + link);
        shareIntent = Intent.createChooser(shareIntent, "Invite your friends to " + getString(R.string.app_name));
        try {
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Open Upgrade Screen */

    public void openUpgradeScreen() {
        // Any existing PurchaseFragment with the same tag is removed in the same transaction, so
        // only one is shown, and the back stack entry lets Back close it.
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag(PurchaseFragment.class.getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PurchaseFragment purchaseDialog = new PurchaseFragment();
        purchaseDialog.show(ft, PurchaseFragment.class.getName());
    }

    /**
     * Only event type 2 updates the view, repeating the subscription check from onCreateView;
     * every other type is just logged. The method returns 3 for every event.
     */
    @Override
    public int onEvent(int eventType, Object eventValue) {
        Log.e("Update: ", "eventNotify");
        // Event 2 refreshes the upgrade banner for the current subscription
        if (eventType == 2) {
            Log.e("Update: ", "Pro");
            if(AppSettings.getUserSubscription().equalsIgnoreCase("basic")){
                proUserLayout.setVisibility(View.VISIBLE);
            }
            else {
                proUserLayout.setVisibility(View.GONE);
            }
        }
        return 3;
    }
}
