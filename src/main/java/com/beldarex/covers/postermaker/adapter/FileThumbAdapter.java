package com.beldarex.covers.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.utilityApp.GlideProvider;

import java.io.File;
import java.util.ArrayList;

public class FileThumbAdapter extends RecyclerView.h<FileThumbAdapter.FileThumbViewHolder> {
    Context context;
    File[] files;
    public Callback5<ArrayList<String>, Integer, String, Context, String> listener;

    public FileThumbAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    public void setListener(Callback5 listener) {
        this.listener = listener;
    }

    @Override
    public int d() {
        return this.files.length;
    }

    @Override
    public long e(int i) {
        // Ids equal positions.
        return (long) i;
    }

    @Override
    public void n(FileThumbViewHolder fileThumbViewHolder, final int i) {
        // The image view id is set to the position.
        fileThumbViewHolder.image.setId(i);
        // Files are shown in array order with a white placeholder and an error image.
        GlideProvider.with(this.context).E(this.files[i]).b1().a(((com.bumptech.glide.s.h) new com.bumptech.glide.s.h().h().d0(R.color.white)).j(R.drawable.ic_noimgs)).F0(fileThumbViewHolder.image);
        fileThumbViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must be called before any tap, or the click throws.
                listener.accept(null, i, "1", context, "");
            }
        });
    }

    @Override
    public FileThumbViewHolder p(ViewGroup viewGroup, int i) {
        FileThumbViewHolder fileThumbViewHolder = new FileThumbViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_grid_itemthumb, viewGroup, false));
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return fileThumbViewHolder;
    }

    public class FileThumbViewHolder extends RecyclerView.e0 {
        ImageView image;

        public FileThumbViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
        }
    }
}
