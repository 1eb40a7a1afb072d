/*
 * Shows trending items from one shared list. Ordinary items are created and bound by an inner
 * TrendingTagAdapter built over that same list, and items flagged as native ads get an ad row.
 * Because both adapters hold the same ArrayList, setItems clears and refills it in place rather
 * than swapping the reference, which keeps both adapters reading the same positions.
 */
package com.beldarex.covers.postermaker.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter.TrendingTagAdapter;
import com.beldarex.covers.postermaker.listener.ViewClickListener;
import com.beldarex.covers.postermaker.model.TrendingModel;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The trending grid: tag cells (view type 1, drawn by TrendingTagAdapter) and full-width native-ad
 * rows (view type 2), which take no clicks. The list passed in is the one the click listener
 * indexes, so setItems refills that same list.
 */
public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentActivity activity;
    private final ArrayList<TrendingModel> items;
    private final TrendingTagAdapter tagAdapter;

    public TrendingAdapter(FragmentActivity activity, ArrayList<TrendingModel> items, ViewClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.tagAdapter = new TrendingTagAdapter(activity, items, listener);
    }

    public List<TrendingModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<TrendingModel> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // getNativeAd is only a flag that picks the row type; the ad object itself comes from
        // getNativeAdG during binding.
        return items.get(position).getNativeAd() ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; this
            // holder only keeps the inflated view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.google_native_ad, parent, false)) {
            };
        }
        return tagAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // The position is passed through unchanged, so the tag adapter indexes the same shared
            // list.
            tagAdapter.onBindViewHolder((TrendingTagAdapter.TagViewHolder) holder, position);
            return;
        }
        FrameLayout placeholder = holder.itemView.findViewById(R.id.fl_adplaceholder);
        // Clearing first stops a recycled row from showing the previous ad's view.
        placeholder.removeAllViews();
        Object ad = items.get(position).getNativeAdG();
        // Items whose ad object is not a NativeAd get their placeholder hidden instead of an ad
        // view.
        if (ad instanceof NativeAd) {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unified, placeholder, false);
            // The headline view is registered with the NativeAdView and filled before setNativeAd
            // is called.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            ((TextView) adView.getHeadlineView()).setText(((NativeAd) ad).getHeadline());
            adView.setNativeAd((NativeAd) ad);
            placeholder.addView(adView);
        } else {
            placeholder.setVisibility(View.GONE);
        }
    }
}
