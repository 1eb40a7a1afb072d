/*
 * Binds either a list of local file paths or a list of BackgroundImage records into a grid.
 * Whenever paths is non-null it wins and images is ignored. Each cell loads a thumbnail with Glide
 * and, on tap, hands the picked file path or full image URL, with the title, to the callback.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.model.BackgroundImage;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * All stickers of one category in a grid: server images (their full-size URL is handed on) or
 * local sticker files (their path is handed on).
 */
public class BackStickerAdapter extends RecyclerView.Adapter<BackStickerAdapter.StickerViewHolder> {
    private final Activity activity;
    private final ArrayList<BackgroundImage> images;
    private final ArrayList<String> paths;
    private final String title;
    private Callback5<ArrayList<String>, Integer, String, Activity, String> callback;

    public BackStickerAdapter(Activity activity, ArrayList<BackgroundImage> images, ArrayList<String> paths, String title) {
        this.activity = activity;
        this.images = images;
        this.paths = paths;
        this.title = title;
    }

    public void setCallback(Callback5<ArrayList<String>, Integer, String, Activity, String> callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // Example: paths with 4 entries gives 4 even if images holds 10, and both lists null gives
        // 0.
        return paths != null ? paths.size() : images == null ? 0 : images.size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_adapter_back, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        String picked;
        if (paths != null) {
            picked = paths.get(position);
            Glide.with(activity).load(new File(picked)).apply(new RequestOptions().fitCenter().error(R.drawable.ic_noimgs)).into(holder.imageView);
        } else {
            // Remote thumbnails and full images share one base, the AppSettings base plus
            // "/background/". The cell shows the thumbnail, while a tap passes the full image URL.
            String base = AppSettings.getBaseImageSb() + "/background/";
            picked = base + images.get(position).getImage_url();
            Glide.with(activity).load(base + images.get(position).getThumb_url()).apply(new RequestOptions().fitCenter().error(R.drawable.ic_noimgs)).into(holder.imageView);
        }
        // The spinner is hidden as soon as the cell binds rather than when Glide finishes, and the
        // error drawable covers failed loads.
        holder.progressBar.setVisibility(View.GONE);
        // setCallback must be called before any tap, because callback is used without a null
        // check. The first argument is always null, and the position is read at click time so it
        // stays current after items move.
        holder.itemView.setOnClickListener(v -> callback.accept(null, holder.getAdapterPosition(), picked, activity, title));
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View progressBar;

        StickerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
