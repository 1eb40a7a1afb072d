/*
 * Ties one image view to an optional progress bar. Each load() shows the bar, starts a Glide
 * request with the caller's options, and hides the bar from either the success or the failure
 * callback. The bar therefore ends hidden whichever way the request finishes.
 */
package com.beldarex.covers.postermaker.utilityApp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an image URL into a view with Glide, showing the progress bar (if any) until it ends.
 */
public class ImageLoader {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public ImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public void load(String url, RequestOptions options) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Glide.with(view) ties the request to the view's lifecycle, and into() cancels any
        // earlier request still aimed at the same view.
        Glide.with(imageView).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                hideProgress();
                // Returning false lets Glide go on as usual, for example to show an error drawable
                // if the options set one.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                hideProgress();
                // False means the listener did not set the drawable itself, so Glide still puts it
                // into the view.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Both callbacks end here; the null check allows loaders built without a bar.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
