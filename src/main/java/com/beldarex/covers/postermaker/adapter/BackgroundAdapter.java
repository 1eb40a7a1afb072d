/*
 * Shows a list of remote background thumbnails and reports which full-size image the user picks.
 * Each row's thumbnail URL and full image URL are both built from the AppSettings base path, then
 * "/background/", then the item's file name. Only the thumbnail is loaded, and the full URL is
 * handed on when the image is tapped. In mode 1 the choice goes straight to the hosting
 * BackgroundActivity; in any other mode it goes through the callback, which must be set with
 * setCallback before a tap.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.BackgroundActivity;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.model.BackgroundImage;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.utilityApp.ImageLoader;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    Context context;
    public Callback5<ArrayList<String>, Integer, String, Activity, String> callback;
    public ArrayList<BackgroundImage> backgrounds;
    SharedPreferences preferences;
    /**
     * Chooses how a tap is delivered: 1 means directly to BackgroundActivity, any other value
     * means through callback.
     */
    int mode;
    /**
     * Passed back unchanged with every selection, so the receiver can tell which caller opened the
     * list.
     */
    String tag;

    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public ProgressBar progressBar;

        public BackgroundViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.imageView = (ImageView) view.findViewById(R.id.imageView);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }

        /**
         * Fires for taps on the row outside the image view, and only logs them; taps on the image
         * itself are handled by the listener set in onBindViewHolder.
         */
        @Override
        public void onClick(View view) {
            Log.d("backgroundImages", backgrounds.get(getAdapterPosition()).getImage_url());
        }
    }

    public BackgroundAdapter(Context context, ArrayList<BackgroundImage> backgrounds, int mode, String tag) {
        this.backgrounds = backgrounds;
        this.context = context;
        this.mode = mode;
        this.tag = tag;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCallback(Callback5 callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return this.backgrounds.size();
    }



    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(final BackgroundAdapter.BackgroundViewHolder backgroundViewHolder, final int i) {
        // For example, a base of B and an image_url of "a.jpg" give "B/background/a.jpg", which is
        // captured here for the click handler.
        final String url = AppSettings.getBaseImageSb() + "/background/" + backgrounds.get(i).getImage_url();
        StringBuilder sb = new StringBuilder();
        sb.append(AppSettings.getBaseImageSb());
        sb.append("/background/");
        sb.append(backgrounds.get(i).getThumb_url());
        // Thumbnails are centre-cropped, with a white placeholder while loading and an error
        // drawable if the load fails.
        RequestOptions options = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.color.white).error(R.drawable.ic_noimgs).priority(Priority.HIGH);
        new ImageLoader(backgroundViewHolder.imageView, backgroundViewHolder.progressBar).load(sb.toString(), options);
        backgroundViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedMode = mode;
                // In mode 1, a tap is ignored when the context is not a BackgroundActivity.
                if (selectedMode == 1) {
                    Context context = BackgroundAdapter.this.context;
                    if (context instanceof BackgroundActivity) {
                        ((BackgroundActivity) context).onBackgroundSelected(url, tag);
                        return;
                    }
                    return;
                }
                // Uses i as it was at bind time, not the current adapter position. The context
                // must be a FragmentActivity or the cast fails.
                callback.accept(null, i, url, (FragmentActivity) BackgroundAdapter.this.context, tag);
            }
        });
    }

    @Override
    public BackgroundAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_adapter_back, viewGroup, false));
    }
}
