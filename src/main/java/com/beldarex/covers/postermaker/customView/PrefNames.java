/*
 * A rating dialog configured through its Builder, which keeps a reference to that builder and
 * reads its icon, color resources, store address and listener when onCreate runs. Every button
 * ends in choose, which writes a true flag to private preferences, tells the listener which choice
 * was made and dismisses the dialog. Reading those flags to decide whether to show the dialog at
 * all is left to the callers.
 */
package com.beldarex.covers.postermaker.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldarex.covers.postermaker.R;

/**
 * The rating prompt: "never" stops later prompts (show_never), "later" skips them until the next
 * start (show_later), "rate" opens the store page and stops later prompts. The listener hears the
 * choice made.
 */
public class PrefNames extends Dialog {
    /** One preferences file holds both flags. */
    public static String PREF_NAME = "RatingDialog";
    /**
     * PREFS_NAME is assigned from PREF_NAME when the class loads, so both name one file; both
     * fields are public and not final.
     */
    public static String PREFS_NAME = PREF_NAME;

    private final Builder builder;

    private PrefNames(Builder builder) {
        super(builder.activity);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        ImageView icon = findViewById(R.id.rating_icon);
        icon.setImageDrawable(builder.icon);
        TextView title = findViewById(R.id.rating_title);
        // textColor and themeColor are color resource ids resolved here; if the builder never set
        // them they stay 0, which is not a valid resource id.
        title.setTextColor(ContextCompat.getColor(getContext(), builder.textColor));
        TextView rate = findViewById(R.id.rating_rate);
        rate.setBackgroundColor(ContextCompat.getColor(getContext(), builder.themeColor));
        findViewById(R.id.rating_never).setOnClickListener(v -> choose("never", PREF_NAME, "show_never"));
        findViewById(R.id.rating_later).setOnClickListener(v -> choose("later", PREFS_NAME, "show_later"));
        rate.setOnClickListener(v -> {
            try {
                // The store page is opened before the flag is saved. If no app handles the
                // address, the failure is only logged and the choice is still recorded.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playStoreUrl)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            choose("rate", PREF_NAME, "show_never");
        });
    }

    private void choose(String choice, String file, String flag) {
        // commit writes synchronously, so the flag is stored before the listener runs and the
        // dialog closes.
        getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(flag, true).commit();
        if (builder.ratingListener != null) {
            builder.ratingListener.onRatingSelected(choice);
        }
        dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private Drawable icon;
        private int textColor;
        private int themeColor;
        private String playStoreUrl;
        private RatingDialogListener ratingListener;

        public Builder(Activity activity) {
            // This activity becomes the dialog's context.
            this.activity = activity;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTextColor(int colorRes) {
            this.textColor = colorRes;
            return this;
        }

        public Builder setThemeColor(int colorRes) {
            this.themeColor = colorRes;
            return this;
        }

        public Builder setPlayStoreUrl(String playStoreUrl) {
            this.playStoreUrl = playStoreUrl;
            return this;
        }

        public Builder setRatingListener(RatingDialogListener ratingListener) {
            this.ratingListener = ratingListener;
            return this;
        }

        public PrefNames build() {
            return new PrefNames(this);
        }

        public interface RatingDialogListener {
            void onRatingSelected(String choice);
        }
    }
}
