/*
 * Lists one category's poster thumbnails in a row, loading each image from the base banner URL
 * plus its stored thumbnail path. Featured posters get a lock for basic subscribers while ads are
 * on. A tap checks whether the lock is showing and reports the poster through ItemListener:
 * onItemAction for a locked poster, onItemSelected otherwise. Each report carries the category id,
 * title, ratio and post type given to the constructor, together with the full image URL.
 */
package com.beldarex.covers.postermaker.adapter2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.ItemListener;
import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.ImageLoader;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    Context context;
    ItemListener clickListener;
    public ArrayList<ThumbnailThumbFull> thumbnails;
    int categoryId;
    int postType;
    String ratio;
    String text;

    /**
     * subject is stored as the category id, ratioLock as the ratio used both to size cells and in
     * reports, and s as the title; the thumbnail list is kept as passed, not copied.
     */
    public ThumbnailAdapter(
            int postType,
            Context context,
            int subject,
            ArrayList<ThumbnailThumbFull> thumbnails,
            String ratioLock,
            String s,
            ItemListener mL
    ) {
        this.thumbnails = thumbnails;
        this.context = context;
        this.postType = postType;
        this.categoryId = subject;
        this.ratio = ratioLock;
        this.text = s;
        this.clickListener = mL;
    }


    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        // The cast requires the context to be an Activity, and SnapAdapter passes its Activity
        // here. Every cell gets the same size, derived from the category ratio.
        ImageUtils.setPosterLayoutSmall((Activity) context, ratio, holder.imageView);
        // Thumbnail paths are relative to the base banner, so the full URL is the two strings
        // joined.
        String path = (AppSettings.getBaseBanner() + thumbnails.get(position).getPost_thumb());

        new ImageLoader(holder.imageView, holder.progressBar).load(path,
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .fitCenter()
                        .priority(Priority.HIGH));
        // Featured posters are locked for basic subscribers while ads are enabled
        if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic") && thumbnails.get(position).getIsFeature() == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);

        } else {
            // The lock is hidden in every other case so a recycled holder doesn't keep a lock from
            // an earlier item; the click handler depends on this visibility.
            holder.lockIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The default implementation returns 0, so every thumbnail uses one view type.
        int obj = super.getItemViewType(position);
        return obj;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ProgressBar progressBar;
        ImageView lockIcon;

        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            lockIcon = itemView.findViewById(R.id.iv_lock);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lock visibility set at bind time decides which callback fires, and
                    // getAdapterPosition reads the item's position at the moment of the click.
                    if (lockIcon.getVisibility() == View.VISIBLE) {
                        String defaultBanner = AppSettings.getBaseBanner();
                        String defaultPosterU = defaultBanner + thumbnails.get(getAdapterPosition()).getPost_thumb();
                        clickListener.onItemAction(thumbnails.get(getAdapterPosition()).getPost_id(), categoryId, text, ratio, defaultPosterU, postType);
                    } else {
                        String defaultBanner2 = AppSettings.getBaseBanner();
                        String defaultPosterU2 = defaultBanner2 + thumbnails.get(getAdapterPosition()).getPost_thumb();
                        clickListener.onItemSelected(thumbnails.get(getAdapterPosition()).getPost_id(), categoryId, text, ratio, defaultPosterU2, postType);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

            Log.d("backgroundImages", "==" + thumbnails.get(getAdapterPosition()).getPost_id());


        }


    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }


    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_adapter, parent, false);

        return new ThumbnailViewHolder(view);
    }
}
