/*
 * Shows a list of images given as path strings and passes the chosen local file to a callback. A
 * path naming an existing file is loaded from disk with the download overlay hidden. Any other
 * string is handed to Glide as is, with the overlay shown. Tapping the overlay only shows a status
 * toast. Tapping the image calls the callback only if the file exists at that moment, and the
 * callback must be set with setCallback first.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.utilityApp.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.LocalViewHolder> {
    Context context;
    public Callback5<ArrayList<String>, Integer, String, Activity, String> callback;
    public AppPrefs downloadHelper;
    /**
     * Each entry is either a local file path or a string that Glide can load directly.
     */
    public ArrayList<String> paths;

    public class LocalViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout downloadLayout;
        public ImageView imageView;
        ImageView lockIcon;
        public ProgressBar progressBar;

        public LocalViewHolder(View view) {
            super(view);
            this.downloadLayout = (RelativeLayout) view.findViewById(R.id.imgDownload);
            this.imageView = (ImageView) view.findViewById(R.id.imageView);
            this.lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Reads the shared AppPrefs instance once, when the adapter is created.
     */
    public LocalImageAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
        this.downloadHelper = AppPrefs.getInstance();
    }

    public void setCallback(Callback5 callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(LocalImageAdapter.LocalViewHolder localViewHolder, int i) {
        final String str = this.paths.get(i);
        File file = new File(str);
        RequestBuilder<Drawable> request;
        BaseRequestOptions<RequestOptions> options;
        if (file.exists()) {
            localViewHolder.downloadLayout.setVisibility(View.GONE);
            localViewHolder.progressBar.setVisibility(View.GONE);
            // thumbnail(0.1f) shows a copy at a tenth of the size while the full image loads.
            request = Glide.with(this.context).load(file.getPath()).thumbnail(0.1f);
            options = new RequestOptions();
        } else {
            // Overlay visibility is set in both branches because recycled holders keep the state
            // of their last item.
            localViewHolder.downloadLayout.setVisibility(View.VISIBLE);
            request = Glide.with(this.context).load(str).thumbnail(0.1f);
            options = new RequestOptions();
        }
        // Both branches share these options: no animation, fit inside the view, a theme-colour
        // placeholder and an error drawable.
        request.apply(options.dontAnimate().fitCenter().placeholder(R.color.ThemeColor).error(R.drawable.ic_noimgs)).into(localViewHolder.imageView);
        localViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context;
                String str;
                // Tapping the overlay only shows a toast.
                if (NetworkUtils.isConnected()) {
                    context = LocalImageAdapter.this.context;
                    str = "Please wait..";
                } else {
                    context = LocalImageAdapter.this.context;
                    str = "No Internet Connection!!!";
                }
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
        localViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is checked again at tap time. A file that has appeared since binding
                // becomes selectable without rebinding, and a tap on a missing file is ignored.
                File file = new File(str);
                if (file.exists()) {
                    // Position and tag are passed as null and empty. The context must be a
                    // FragmentActivity or the cast fails.
                    LocalImageAdapter.this.callback.accept(null, null, file.getPath(), (FragmentActivity) LocalImageAdapter.this.context, "");
                }
            }
        });
    }

    @Override
    public LocalImageAdapter.LocalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LocalViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_adapters, viewGroup, false));
    }
}
