/*
 * Lists trending keywords as "#"-prefixed tags whose backgrounds rotate through eight drawables,
 * and passes each tap with its adapter position to a ViewClickListener.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.ViewClickListener;
import com.beldarex.covers.postermaker.model.TrendingModel;

import java.util.List;

public class TrendingTagAdapter extends RecyclerView.Adapter<TrendingTagAdapter.TagViewHolder> {
    Activity activity;
    ViewClickListener listener;
    /**
     * Eight backgrounds used in rotation.
     */
    int[] tagIcons = {R.drawable.app_tag1, R.drawable.app_tag2, R.drawable.app_tag3, R.drawable.app_tag4, R.drawable.app_tag5, R.drawable.app_tag6, R.drawable.app_tag7, R.drawable.app_tag8};
    /**
     * Counts binds, not positions, and persists across binds for the adapter's lifetime.
     */
    int nextIconIndex = 0;
    List<TrendingModel> tags;

    public TrendingTagAdapter(Activity activity, List<TrendingModel> tags, ViewClickListener listener) {
        this.activity = activity;
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, int i) {
        TrendingModel trendingModel = this.tags.get(i);
        tagViewHolder.label.setText("#" + trendingModel.getKeyword_name());
        // Backgrounds cycle through the tag drawables in bind order
        int iconIndex = this.nextIconIndex;
        int[] icons = this.tagIcons;
        // The wrap happens before use, so the index stays in 0..7. Binding 10 tags in order gives
        // backgrounds 0–7, then 0 and 1. Rebinding after scrolling continues from the counter, so
        // a tag can get a different background on each bind.
        if (iconIndex == icons.length) {
            this.nextIconIndex = 0;
        }
        tagViewHolder.label.setBackground(this.activity.getResources().getDrawable(icons[this.nextIconIndex]));
        this.nextIconIndex++;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TagViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_tags, viewGroup, false));
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public TagViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.tv_poster);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the clicked item view and its adapter position, which
                    // can be -1 while the layout is changing.
                    TagViewHolder.this.getOuterAdapter().listener.onItemClick(view, getAdapterPosition());
                }
            });
        }

        final TrendingTagAdapter getOuterAdapter() {
            return TrendingTagAdapter.this;
        }
    }
}
