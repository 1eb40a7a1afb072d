/*
 * Shows saved poster image files as a list of thumbnails and reports taps and long presses to one
 * registered callback. Each bind loads the file through Glide, reads only its pixel dimensions to
 * size the cell by the poster's own aspect ratio, and wires both press handlers. The constructor
 * keeps the given file array without copying it. setClickListener must be called before any press,
 * since both handlers call the callback directly.
 */
package com.beldarex.covers.postermaker.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class SavedPosterAdapter extends RecyclerView.Adapter<SavedPosterAdapter.SavedPosterViewHolder> {

    /**
     * Each press passes null, the position, an action code, the activity and an empty string; the
     * first and last arguments are always null and empty here.
     */
    public Callback5<ArrayList<String>, Integer, String, Context, String> callback;
    Activity activity;
    /**
     * Each file is one list item, and the item count is the array length.
     */
    File[] files;

    public SavedPosterAdapter(Activity activity, File[] files) {
        this.activity = activity;
        this.files = files;
    }

    public void setClickListener(Callback5 callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public SavedPosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies layout params.
        SavedPosterViewHolder savedPosterViewHolder = new SavedPosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_save_poster, parent, false));
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return savedPosterViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SavedPosterViewHolder holder, int position) {
        holder.image.setId(position);
        Glide.with(activity).load(this.files[position]).centerCrop().apply(new RequestOptions().dontAnimate().placeholder(R.color.white).error(R.drawable.ic_noimgs)).into(holder.image);
        // Read only the image bounds to size the item by the poster's ratio
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; a file that can't be decoded leaves them at -1.
        BitmapFactory.decodeFile(this.files[position].getAbsolutePath(), options);
        int height = options.outHeight;
        int width = options.outWidth;
        // The ratio goes out as "width:height", so a 1080 by 1920 file gives "1080:1920".
        ImageUtils.setPosterLayoutSmall(this.activity, width + ":" + height, holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Action code "1" marks a plain tap; the position is the one captured when this
                // row was bound.
                SavedPosterAdapter.this.callback.accept(null, position, "1", SavedPosterAdapter.this.activity, "");
            }
        });
        // A long press asks to delete the poster ("0").
        holder.image.setOnLongClickListener(v -> {
            callback.accept(null, position, "0", activity, "");
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return this.files.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it changes whenever items shift.
        return position;
    }

    public class SavedPosterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView header;

        public SavedPosterViewHolder(View v) {
            super(v);
            this.image = (ImageView) v.findViewById(R.id.image);
            this.header = (CardView) v.findViewById(R.id.header);
        }
    }
}
