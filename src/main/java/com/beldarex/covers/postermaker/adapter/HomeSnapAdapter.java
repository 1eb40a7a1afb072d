/*
 * Backs a vertical home or search list with three kinds of row: category rows from Snap1 entries
 * showing a horizontal strip of thumbnails, native ad rows from Snap1 entries flagged as ads, and
 * a plain row for anything else. Taps and long presses on a thumbnail reach the ThumbnailListener
 * through an ItemListener as clicks and long clicks. A row's "see more" link sends the whole
 * thumbnail list with its category id, name and ratio. In search mode the first row's title is
 * hidden and a non-empty search ratio replaces the normal one. items is shared between binding and
 * the click handlers, and addItems and setItems change it in place and then redraw every row.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter2.ThumbnailAdapter;
import com.beldarex.covers.postermaker.listener.ItemListener;
import com.beldarex.covers.postermaker.listener.ThumbnailListener;
import com.beldarex.covers.postermaker.model.Snap1;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class HomeSnapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String keyword = "";
    public ArrayList<Object> items;

    public ThumbnailListener callback;
    public int type;
    public String category;
    public Activity activity;
    /**
     * When true, the title above the first row is hidden and a non-empty getRatioSearch() value
     * wins over getRatio().
     */
    boolean isSearch;

    public HomeSnapAdapter(int type, ArrayList<Object> pstItems, String category, Activity activity, String keyword, boolean b, ThumbnailListener listener) {
        this.items = pstItems;
        this.activity = activity;
        this.type = type;
        this.category = category;
        this.keyword = keyword;
        this.isSearch = b;
        this.callback = listener;
    }

    /**
     * Registers each asset view with the NativeAdView, fills the ones the ad provides and hides
     * the rest, and only then attaches the ad with setNativeAd.
     */
    private void bindAdView( NativeAd nativeAd, NativeAdView adView) {

        // Set the media view.
        adView.setMediaView( adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView( adView.findViewById(R.id.ad_headline));
        adView.setBodyView( adView.findViewById(R.id.ad_body));
        adView.setCallToActionView( adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView( adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView( adView.findViewById(R.id.ad_price));
        adView.setStarRatingView( adView.findViewById(R.id.ad_stars));
        adView.setStoreView( adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView( adView.findViewById(R.id.ad_advertiser));

        // A headline view that is missing or not a TextView would throw here. The error is caught
        // and logged so that the remaining assets are still bound.
        try
        {

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the view's space so the ad layout does not shift, whereas the icon
            // below uses GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Store and price are hidden even when the checks above filled them, so neither value is
        // ever shown.
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        // Attach the populated ad to its view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad's media content.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Lifecycle callbacks are registered only when the ad's media holds video.
        if (vc.hasVideoContent()) {

            // Register video lifecycle callbacks with the controller.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }


    }


    public ArrayList<Object> getItems() {

        return items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * The id is just the position, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {


        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A Snap1 flagged as a native ad gives 3 and any other Snap1 gives 2. Anything else,
        // including null, gives 1, and onBindViewHolder binds nothing for type 1.
        if (items.get(position) instanceof Snap1 && items.get(position) != null) {
            if (((Snap1) items.get(position)).getNativeAd()) {
                return 3;
            } else {
                return 2;
            }
        }
        return 1;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 2:
                // Any exception while binding a category row is logged, and the row keeps whatever
                // state it had reached.
                try {
                    SnapViewHolder snapViewHolder = (SnapViewHolder) holder;
                    Snap1 snap = (Snap1) items.get(position);
                    // The title appears only above the very first row, and never in search mode.
                    if (position == 0 && !isSearch) {
                        snapViewHolder.titleText.setVisibility(View.VISIBLE);
                    } else {
                        snapViewHolder.titleText.setVisibility(View.GONE);
                    }
                    // A category with no thumbnails keeps its holder but collapses its content.
                    if (snap.getPosterThumbFulls().size() == 0) {
                        snapViewHolder.itemLayout.setVisibility(View.GONE);
                    } else {
                        snapViewHolder.itemLayout.setVisibility(View.VISIBLE);
                    }
                    try {
                        // The fixed prefix is removed before capitalizing, e.g. "Cover for
                        // Facebook - SPORTS" becomes "Sports". If nothing is left, substring
                        // throws and the catch shows the raw text instead.
                        String stringName = snap.getText().replace("Cover for Facebook - ", "");
                        snapViewHolder.snapText.setText(stringName.substring(0, 1).toUpperCase() + stringName.substring(1).toLowerCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                        snapViewHolder.snapText.setText(snap.getText());
                    }
                    // Clears the fling listener left on a recycled holder's inner list before the
                    // list is set up again.
                    snapViewHolder.recyclerView.setOnFlingListener(null);
                    snapViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(snapViewHolder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    ArrayList thumbNails = snap.getPosterThumbFulls();
                    String ratio = snap.getRatio();
                    // For example, with ratio "1:1" and search ratio "16:9", search mode uses
                    // "16:9"; an empty search ratio keeps "1:1".
                    if (isSearch) {
                        if (!snap.getRatioSearch().isEmpty()) {
                            ratio = snap.getRatioSearch();
                        }
                    }
                     // The name handed to ThumbnailAdapter is capitalized from the unstripped
                     // text, so it keeps any "Cover for Facebook - " prefix, unlike the header. A
                     // new adapter is created on every bind.
                     snapViewHolder.recyclerView.setAdapter(new ThumbnailAdapter(snap.getIsBusiness(), activity, snap.getCat_id(), thumbNails, ratio,
                            snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase(), new ItemListener() {
                        @Override
                        public void onItemSelected(int postId, int categoryId, String category, String ratio, String path, int postType) {
                            callback.onItemClicked(postId, categoryId, category, ratio, path, postType);

                        }

                        @Override
                        public void onItemAction(int postId, int categoryId, String category, String ratio, String path, int postType) {
                            callback.onItemLongClicked(postId, categoryId, category, ratio, path, postType);
                        }
                    }));

                    // "See more" is shown only for more than three thumbnails.
                    if (snap.getPosterThumbFulls().size() > 3) {
                        snapViewHolder.seeMore.setVisibility(View.VISIBLE);
                    } else {
                        snapViewHolder.seeMore.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Adapter Error: ", "" + e.getMessage());

                }
                break;
            case 3:
                // A fresh ad view is inflated on every bind. The placeholder is emptied before the
                // new one is added, so a recycled holder never shows two ads.
                NativeAd nativeAd = (NativeAd) ((Snap1) (items.get(position))).getNativeAdG();
                NativeAdViewHolder holder1 = (NativeAdViewHolder) holder;
                NativeAdView adView = (NativeAdView) LayoutInflater
                        .from(activity).inflate(R.layout.ad_unified, null);
                bindAdView(nativeAd, adView);
                holder1.adPlaceholder.removeAllViews();
                holder1.adPlaceholder.addView(adView);
                break;


        }
        
        

    }

    /**
     * Type 2 gets the category layout and type 3 the ad container. Any other type, which here can
     * only be 1, gets raw_more_poster wrapped in a SnapViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( final ViewGroup parent, int type) {
        switch (type) {
            case 2:
                View snapView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_home_adapter_snap, parent, false);
                SnapViewHolder snapViewHolder = new SnapViewHolder(snapView);

                return snapViewHolder;
            case 3:
                return new NativeAdViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.google_native_ad, parent, false));

        }
        View refreshView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_more_poster, parent, false);
        RecyclerView.ViewHolder refreshViewHolder = new SnapViewHolder(refreshView);
        return refreshViewHolder;
    }

    /**
     * Appends to the shared list and redraws all rows rather than just the new range.
     */
    public void addItems(List<Object> items1) {
        items.addAll(items1);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and copies the new items into it. Passing the adapter's own list
     * leaves it empty, because clear runs before the copy.
     */
    public void setItems(List<Object> pstItems) {
        items.clear();
        items.addAll(pstItems);
        Log.e("Update: ", "notifyDataSetChanged");
        notifyDataSetChanged();

    }

    /**
     * Holds the frame that receives a freshly inflated ad view on each bind.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adPlaceholder;

        NativeAdViewHolder(View view) {
            super(view);
            adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * Non-static so the "see more" handler can read items, isSearch and callback. The listener is
     * set once per holder and looks up the current adapter position at tap time, so it stays
     * correct after recycling.
     */
    public class SnapViewHolder extends RecyclerView.ViewHolder {
        public TextView snapText;
        public RecyclerView recyclerView;
        public TextView seeMore;

        public TextView titleText;
        public LinearLayout itemLayout;

        public SnapViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.iv_title);
            snapText = view.findViewById(R.id.snapTextView);
            seeMore = view.findViewById(R.id.seeMoreTextView);
            recyclerView = view.findViewById(R.id.recyclerView);
            itemLayout = view.findViewById(R.id.ll_item);
            seeMore.setOnClickListener(v -> {
                // No position while the list is being laid out again; the tap is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Snap1 snap = (Snap1) items.get(getAdapterPosition());
                String ratio = snap.getRatio();
                if (isSearch) {
                    if (!snap.getRatioSearch().isEmpty()) {
                        ratio = snap.getRatioSearch();
                    }
                }
                // Sends the raw text as the category name and a capitalized copy as the title,
                // with the same ratio choice used when binding.
                callback.onItemsLoaded(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), ratio, snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase(), snap.getIsBusiness());
            });
        }
    }

}
