/*
 * Shows remote background thumbnails for one category and reports the tapped image through a
 * callback. Each row loads its thumbnail from the AppSettings base path plus "/background/" and
 * the item's thumb_url. The full image URL is built the same way from image_url, and that URL is
 * what the callback receives, along with the position, the activity and the category. The callback
 * must be set with setCallback before any row is tapped.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.model.BackgroundImage;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.utilityApp.ImageLoader;

import java.util.ArrayList;

public class MoreBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    ArrayList<BackgroundImage> backgrounds;

    Activity activity;
    /**
     * Passed back unchanged with each selection.
     */
    String category;
    public Callback5<ArrayList<String>, Integer, String, Activity, String> callback;

    public MoreBackgroundAdapter(Activity activity, ArrayList<BackgroundImage> backgrounds, String category) {
        this.activity = activity;
        this.backgrounds = backgrounds;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (this.backgrounds == null) {
            return 0;
        }
        return this.backgrounds.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids follow position rather than content.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only creates MoreViewHolder instances, and
        // there is one view type.
        MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
        moreViewHolder.progressBar.setVisibility(View.GONE);
        final String sb = AppSettings.getBaseImageSb() + "/background/" + backgrounds.get(i).getImage_url();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(AppSettings.getBaseImageSb());
        sb2.append("/background/");
        sb2.append(backgrounds.get(i).getThumb_url());
        // The download overlay is always hidden here, including on recycled rows.
        moreViewHolder.downloadLayout.setVisibility(View.GONE);
        // Thumbnails are fitted inside the view, with a theme-colour placeholder, an error
        // drawable and high load priority.
        RequestOptions options = new RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.color.ThemeColor).error(R.drawable.ic_noimgs).priority(Priority.HIGH);
        new ImageLoader(moreViewHolder.thumbnail, moreViewHolder.progressBar).load(sb2.toString(), options);
        moreViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports i as it was at bind time, boxed as an Integer, together with the
                // full-size URL rather than the thumbnail.
                MoreBackgroundAdapter.this.callback.accept(null, Integer.valueOf(i), sb, MoreBackgroundAdapter.this.activity, category);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_more_background, viewGroup, false));
    }

    public void setCallback(Callback5 callback) {
        this.callback = callback;
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout downloadLayout;
        ImageView thumbnail;
        RelativeLayout mainLayout;
        ProgressBar progressBar;


        public MoreViewHolder(View view) {
            super(view);
            this.downloadLayout = (RelativeLayout) view.findViewById(R.id.imgDownload);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);


            this.mainLayout = (RelativeLayout) view.findViewById(R.id.mainSquare);
            this.progressBar = (ProgressBar) view.findViewById(R.id.downloadProgress);
        }
    }
}
