/*
 * Lists text background images from drawable resource ids and highlights the one chosen last.
 * onBindViewHolder loads each image with Glide and shows the overlay mark only where the position
 * equals selectedPosition. A click moves selectedPosition and rebinds just the two affected
 * positions.
 */
package com.beldarex.covers.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.R;

public class TextBackgroundAdapter extends RecyclerView.Adapter<TextBackgroundAdapter.TextBackgroundViewHolder> {

    int[] imageIds;
    Context context;
    /**
     * Starts at 500, so nothing is highlighted before the first click unless there are more than
     * 500 images.
     */
    int selectedPosition = 500;

    public TextBackgroundAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TextBackgroundAdapter.TextBackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        TextBackgroundViewHolder backgroundViewHolder = new TextBackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_text_background, viewGroup, false));
        // Sets the parent's id to the view type, which equals the position here, and makes the
        // parent not focusable.
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return backgroundViewHolder;
    }

    @Override
    public int getItemViewType(final int position) {
        // Returning the position as the view type gives every position its own holder pool, so
        // holders are not shared between positions.
        return position;
    }


    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(final TextBackgroundAdapter.TextBackgroundViewHolder viewHolder, final int position) {
        // A white placeholder shows while loading, and the no-image drawable shows on error.
        Glide.with(this.context).load(this.imageIds[position]).apply(new RequestOptions().dontAnimate().centerCrop().placeholder(R.color.white).error(R.drawable.ic_noimgs)).into(viewHolder.image);
        // Only the selected position shows the mark. INVISIBLE keeps the cell size stable.
        if (this.selectedPosition == position) {
            viewHolder.viewImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewImage.setVisibility(View.INVISIBLE);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Refreshes the previous selection, updates the index, then refreshes the new one.
                // For example, clicking 2 after 5 rebinds 5 without the mark and 2 with it.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    public static class TextBackgroundViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView viewImage;
        LinearLayout container;

        public TextBackgroundViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            viewImage = itemView.findViewById(R.id.view_image);
            container = itemView.findViewById(R.id.lay);
        }
    }
}
