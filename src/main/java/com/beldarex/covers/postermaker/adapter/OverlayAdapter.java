/*
 * Shows drawable resources by id through Glide and marks at most one of them as selected with an
 * overlay view. selectedPosition is the only selection state. A click moves it and rebinds the old
 * and new positions, so the mark shows only on the most recently clicked item.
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

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {

    int[] imageIds;
    Context context;
    /**
     * Starts at 500, so no item is marked before the first click unless the array has more than
     * 500 entries.
     */
    int selectedPosition = 500;

    public OverlayAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OverlayAdapter.OverlayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        OverlayViewHolder backgroundViewHolder = new OverlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_overlay_adapter, viewGroup, false));
        // Sets the parent's id to the view type, which here equals the position, and turns off
        // focus on the parent.
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return backgroundViewHolder;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }


    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(final OverlayAdapter.OverlayViewHolder viewHolder, final int position) {
        // thumbnail(0.1f) first shows a tenth-size load of the same image. The no-image drawable
        // covers both the loading and the error states.
        Glide.with(this.context).load(this.imageIds[position]).thumbnail(0.1f).apply(new RequestOptions().dontAnimate().centerCrop().placeholder(R.drawable.ic_noimgs).error(R.drawable.ic_noimgs)).into(viewHolder.image);
        // INVISIBLE hides the mark while keeping the cell's layout unchanged.
        if (this.selectedPosition == position) {
            viewHolder.viewImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewImage.setVisibility(View.INVISIBLE);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The old position is refreshed, then selectedPosition moves, then the new
                // position is refreshed. This clears the old mark and draws the new one. The
                // listener uses the position captured at this bind.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    public static class OverlayViewHolder extends RecyclerView.ViewHolder {


        ImageView image;
        ImageView viewImage;
        LinearLayout container;

        public OverlayViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            viewImage = itemView.findViewById(R.id.view_image);
            container = itemView.findViewById(R.id.lay);
        }
    }
}
