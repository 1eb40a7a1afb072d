/*
 * Shows an array of files as a grid of center-cropped Glide thumbnails and reports a tap on any of
 * them to a Callback5 listener. The constructor doesn't set the listener, so setListener has to be
 * called before the first tap.
 */
package com.beldarex.covers.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class FileThumbAdapter extends RecyclerView.Adapter<FileThumbAdapter.FileThumbViewHolder> {
    Context context;
    File[] files;
    /**
     * Type parameters describe the five values passed on a tap, and only the index argument varies
     * here.
     */
    public Callback5<ArrayList<String>, Integer, String, Context, String> listener;

    public FileThumbAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Takes a raw Callback5, so the assignment to the typed field is unchecked.
     */
    public void setListener(Callback5 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.files.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(FileThumbViewHolder fileThumbViewHolder, final int i) {
        // The image view's id is set to its position.
        fileThumbViewHolder.image.setId(i);
        Glide.with(this.context).load(this.files[i]).centerCrop().apply(new RequestOptions().dontAnimate().placeholder(R.color.white).error(R.drawable.ic_noimgs)).into(fileThumbViewHolder.image);
        fileThumbViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a null list, the bound index, the literal "1", this adapter's context and
                // an empty string. The index is the one captured at bind time, not re-read when
                // the tap happens.
                listener.accept(null, i, "1", context, "");
            }
        });
    }

    @Override
    public FileThumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FileThumbViewHolder fileThumbViewHolder = new FileThumbViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_grid_itemthumb, viewGroup, false));
        // As in the other grid adapters, the id and the focus flags go on the parent RecyclerView,
        // not on the new item.
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return fileThumbViewHolder;
    }

    public class FileThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FileThumbViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
        }
    }
}
