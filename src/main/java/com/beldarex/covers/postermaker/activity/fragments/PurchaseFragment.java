/*
 * Full-screen dialog offering the premium plan. It shows a price, a looping promo video and a
 * terms line with a clickable privacy-policy link. Its buttons either start a purchase through the
 * host activity or open the subscription management page. The controls shown depend on
 * AppSettings.getUserSubscription: "basic" shows the buy button, and any other value shows the
 * hold and restore options. The buy action is handed to whichever of three activity types hosts
 * the dialog; under any other host the tap does nothing.
 */
package com.beldarex.covers.postermaker.activity.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;


import androidx.fragment.app.DialogFragment;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.MorePosterHomeActivity;
import com.beldarex.covers.postermaker.activity.PrivacyPolicy;
import com.beldarex.covers.postermaker.activity.TrendingCategoryActivity;
import com.beldarex.covers.postermaker.util.AppSettings;

public class PurchaseFragment extends DialogFragment {
    View rootView;
    TextView buyButton;
    TextView declarationText;
    ImageView closeButton;
    LinearLayout purchaseOptions;
    TextView holdButton;
    TextView restoreButton;
    TextView priceText;
    VideoView videoView ;

    private void openSubscriptionPage() {
        try {
            // Sent as a generic VIEW intent. If no app can handle it, the exception is caught and
            // a short toast is shown from the application context, leaving the dialog open.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_user_100&package=com.beldarex.covers.postermaker")));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MyApplicationClass.getSyncInstance(), "Cant open the browser", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startVideo();
    }

    @Override
    public int getTheme() {
        // Supplies the style applied to the dialog's window.
        return R.style.AppTheme_NoActionBar_FullScreenDialog;
    }

    /**
     * Looping is turned on in the prepared callback, once the player exists, so the video repeats.
     * This is called from onCreateView and again from onResume.
     */
    public void startVideo(){
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Now what happens when our video has finished.
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
    }
    public void setupDeclaration() {
        declarationText.setClickable(true);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the span
        // would be drawn but would not respond.
        declarationText.setMovementMethod(LinkMovementMethod.getInstance());
        // The span's position is found by searching this full string for the privacy-policy text.
        // Both resources must stay consistent in every locale, or indexOf returns -1 and setSpan
        // rejects the range.
        String str = getActivity().getString(R.string.term_privacy);
        String terms = getString(R.string.terms);
        String privacy = getString(R.string.privacy_policy);

        SpannableString ss = new SpannableString(str);

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PrivacyPolicy.class);
                intent.putExtra("type", "privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws this link in black instead of the default link colour.
                ds.setColor(Color.BLACK);
                ds.isUnderlineText();
            }
        };
        // Example: if str is "Terms and Privacy Policy" and privacy is "Privacy Policy", indexOf
        // gives 10 and the span covers indexes 10 up to 24, exclusive.
        ss.setSpan(privacyClick, str.indexOf(privacy), str.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        declarationText.setText(ss);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.purhcase_options_list, container, false);
        purchaseOptions = (LinearLayout) rootView.findViewById(R.id.lin_pro_purchase);
        holdButton = (TextView) rootView.findViewById(R.id.tv_hold);
        restoreButton = (TextView) rootView.findViewById(R.id.tv_restore);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        buyButton = (TextView) rootView.findViewById(R.id.tv_buy_now);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);
        // The price string is shown exactly as AppSettings returns it, with no formatting here.
        priceText.setText(AppSettings.getPrice());
        declarationText = (TextView) rootView.findViewById(R.id.tv_declaration);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        // raw video resource id
        String uriPath = "android.resource://" + getActivity().getPackageName() + "/2131820544";
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);
        // Passing null removes the playback controls, so the video plays without user controls.
        videoView.setMediaController(null);
        videoView.setVisibility(View.VISIBLE);
        startVideo();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Host types are checked in this order, and only the matching activity's purchase
                // method is called.
                if (getActivity() instanceof TrendingCategoryActivity) {
                    ((TrendingCategoryActivity) getActivity()).unlockBasicPlan();
                } else if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).startBilling();
                } else if (getActivity() instanceof MorePosterHomeActivity) {
                    ((MorePosterHomeActivity) getActivity()).handleBasicPlan();
                }
            }
        });
        setupDeclaration();

        // The comparison ignores case, so "Basic" or "BASIC" also shows the buy button.
        if (AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
            buyButton.setVisibility(View.VISIBLE);
            purchaseOptions.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.GONE);
            purchaseOptions.setVisibility(View.VISIBLE);

        }
        // Hold and restore open the same subscription page and differ only in their log line.
        holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("purchase", "Hold");
                openSubscriptionPage();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("purchase", "Restore");
                openSubscriptionPage();
            }
        });
        return rootView;
    }
}
