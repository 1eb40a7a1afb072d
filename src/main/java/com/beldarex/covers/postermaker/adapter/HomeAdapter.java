/*
 * Feeds a home screen list that mixes three kinds of rows from one untyped item list: single
 * poster thumbnails, category rows that each hold a horizontal ThumbnailAdapter of posters, and
 * native ad slots. getItemViewType picks the row kind from each item, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it. Poster clicks, inner-row clicks and the
 * see-more link all end up in the one ThumbnailListener given to the constructor. The items list
 * is shared with the caller and is replaced or extended through setItems and addItems, each of
 * which redraws the whole list.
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter2.ThumbnailAdapter;
import com.beldarex.covers.postermaker.listener.ItemListener;
import com.beldarex.covers.postermaker.listener.ThumbnailListener;
import com.beldarex.covers.postermaker.model.Snap1;
import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.ImageLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * category and categoryId are passed unchanged to the listener on every poster click. tag sets
     * the height ratio of poster cells and is also sent in the ratio argument of those clicks.
     */
    public String category = "";
    public Activity activity;
    public ArrayList<Object> items;
    public ThumbnailListener listener;
    public String tag;
    public int categoryId;
    public int postType;
    /**
     * When true, category rows hide the first-row title and prefer the search ratio over the
     * normal one.
     */
    boolean isSearch = false;

    /**
     * The given list itself is kept, not a copy, so later setItems and addItems calls change the
     * caller's list too.
     */
    public HomeAdapter(int postType, int categoryId, ArrayList<Object> items, String tag, Activity activity, String category, boolean isSearch, ThumbnailListener listener) {
        this.items = items;
        this.activity = activity;
        this.categoryId = categoryId;
        this.postType = postType;
        this.tag = tag;
        this.category = category;
        this.isSearch = isSearch;
        this.listener = listener;
    }

    /**
     * Each asset view is registered on the ad view first, and then filled or hidden from the ad's
     * fields. setNativeAd is called only after all the views are registered and filled.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // If the headline cast or set fails, the error is logged and the rest of the ad still
        // binds.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing text asset is made INVISIBLE, so it keeps its layout space. Only a missing
        // icon is removed with GONE.
        if (nativeAd.getBody() == null) {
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Store and price always end up GONE, whatever the ad supplied, because these lines run
        // after their checks above.
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);
        // For video ads a lifecycle callback is registered, and its onVideoEnd only calls the
        // default.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    public ArrayList<Object> getItems() {
        return this.items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The id is just the position, so it follows the slot rather than the item when items shift.
     */
    public long getItemId(int i) {
        return i;
    }

    // 1 = poster, 2 = category row, 3 = native ad
    public int getItemViewType(int i) {
        // Any item that is not a Snap1 counts as a poster. onBindViewHolder casts it to
        // ThumbnailThumbFull, so every non-Snap1 item must be one. A Snap1 flagged as a native ad
        // gives 3, and any other Snap1 gives 2.
        if (!(this.items.get(i) instanceof Snap1) || this.items.get(i) == null) {
            return 1;
        }
        if (((Snap1) this.items.get(i)).getNativeAd()) {
            return 3;
        }
        return 2;
    }


    /**
     * Work is chosen by the holder's view type, which getItemViewType took from this same item, so
     * each cast below matches the item at i.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Snap1 snapi;
        switch (holder.getItemViewType()) {
            case 1:
                PosterViewHolder posterViewHolder = (PosterViewHolder) holder;
                ThumbnailThumbFull thumbnailThumbFulltemp = (ThumbnailThumbFull) this.items.get(i);
                // The full image URL is the base banner address followed by the post's thumb path.
                String thumb = AppSettings.getBaseBanner() + thumbnailThumbFulltemp.getPost_thumb();
                Log.e("thumb: ", "" + thumb);

                // Image and card heights are set from the tag ratio before the load starts, so the
                // cell is sized before the image arrives.
                ImageUtils.setImageHeightByRatio(activity, tag, posterViewHolder.thumb);
                ImageUtils.setCardHeightByRatio(activity, tag, posterViewHolder.card);
                new ImageLoader(posterViewHolder.thumb, posterViewHolder.progress).load(thumb,
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .priority(Priority.HIGH));

                // Net effect: the lock shows only when ads are enabled, the subscription equals
                // "basic" in any letter case, and the poster's isFeature is 1. Otherwise it is
                // hidden. The click handler reads this visibility to choose which listener method
                // to call.
                if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription().equalsIgnoreCase("basic")) {
                    posterViewHolder.lock.setVisibility(View.VISIBLE);
                    if (thumbnailThumbFulltemp.getIsFeature() == 1) {
                        posterViewHolder.lock.setVisibility(View.VISIBLE);
                    } else {
                        posterViewHolder.lock.setVisibility(View.GONE);
                    }
                } else {
                    posterViewHolder.lock.setVisibility(View.GONE);
                }
                break;
            case 2:
                try {
                    SnapViewHolder snapViewHolder = (SnapViewHolder) holder;
                    snapi = (Snap1) this.items.get(i);
                    // Only the first row of a non-search list shows the title.
                    if (i == 0 && !isSearch) {
                        snapViewHolder.title.setVisibility(View.VISIBLE);
                    } else {
                        snapViewHolder.title.setVisibility(View.GONE);
                    }

                    // A category with no posters hides its item container, but the row itself
                    // stays in the list.
                    if (snapi.getPosterThumbFulls().size() == 0) {
                        snapViewHolder.itemContainer.setVisibility(View.GONE);
                    } else {
                        snapViewHolder.itemContainer.setVisibility(View.VISIBLE);
                    }

                    try {
                        // A fixed prefix is stripped, then the first letter is upper-cased and the
                        // rest lower-cased, so "summer SALE" becomes "Summer sale". Empty or null
                        // text throws here, and the raw text is set instead.
                        String txt = snapi.getText().replace("Cover for Facebook - ", "");
                        snapViewHolder.snapText.setText(txt.substring(0, 1).toUpperCase() + txt.substring(1).toLowerCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                        snapViewHolder.snapText.setText(snapi.getText());
                    }
                    // Clears any fling listener left on the recycled inner list before it is set
                    // up again.
                    snapViewHolder.recycler.setOnFlingListener(null);
                    // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the posters scroll
                    // sideways.
                    snapViewHolder.recycler.setLayoutManager(new LinearLayoutManager(snapViewHolder.recycler.getContext(), 0, false));
                    ArrayList<ThumbnailThumbFull> posterThumbFulls = snapi.getPosterThumbFulls();
                    String ratio;
                    // In search, a non-empty search ratio is used as it is, and an empty one falls
                    // back to getRatio(). Outside search only getRatio() is used.
                    if (isSearch) {
                        ratio = snapi.getRatioSearch();
                        if (ratio.isEmpty()) {
                            ratio = snapi.getRatio();
                        }
                    } else {
                        ratio = snapi.getRatio();
                    }
                    // A new inner adapter is built on every bind. Its item selections and actions
                    // are forwarded unchanged to this adapter's listener as onItemClicked and
                    // onItemLongClicked. The title it gets is capitalized the same way but without
                    // the prefix strip. Empty text throws here, and the outer catch only logs it.
                    snapViewHolder.recycler.setAdapter(new ThumbnailAdapter(postType, activity, snapi.getCat_id(), posterThumbFulls, ratio, snapi.getText().substring(0, 1).toUpperCase() + snapi.getText().substring(1).toLowerCase(), (ItemListener) new ItemListener() {
                        public void onItemSelected(int postId, int categoryId, String category, String ratio, String path, int postType) {
                            HomeAdapter.this.listener.onItemClicked(postId, categoryId, category, ratio, path, postType);
                        }

                        public void onItemAction(int postId, int categoryId, String category, String ratio, String path, int postType) {
                            HomeAdapter.this.listener.onItemLongClicked(postId, categoryId, category, ratio, path, postType);
                        }
                    }));
                    // See more appears only when there are more than three posters: 4 shows it, 3
                    // hides it.
                    if (snapi.getPosterThumbFulls().size() > 3) {
                        snapViewHolder.seeMore.setVisibility(View.VISIBLE);
                    } else {
                        snapViewHolder.seeMore.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // Any failure while binding the row is logged, and the row stays as far as
                    // binding got.
                    ex.printStackTrace();
                    Log.e("Adapter Error: ", "" + ex.getMessage());
                }
                break;
            case 3:
                // The ad object is stored on the Snap1 item and is cast to NativeAd here.
                NativeAd nativeAd = (NativeAd) ((Snap1) this.items.get(i)).getNativeAdG();
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // A fresh ad view is inflated on every bind. The container is emptied first, so a
                // recycled holder never holds two ads.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unified, null);
                bindNativeAd(nativeAd, adView);
                adViewHolder.adContainer.removeAllViews();
                adViewHolder.adContainer.addView(adView);
                break;
        }
    }

    /**
     * The view type comes from getItemViewType. Any unknown value falls back to the poster layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                return new PosterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_more_poster, viewGroup, false));
            case 2:
                return new SnapViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_home_adapter_snap, viewGroup, false));
            case 3:
                return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.google_native_ad, viewGroup, false));
            default:
                return new PosterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_more_poster, viewGroup, false));
        }
    }

    /**
     * Appends the new items and redraws the whole list, not only the added range.
     */
    public void addItems(List<Object> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object that was passed to the constructor, so the caller's
     * list changes too.
     */
    public void setItems(List<Object> list) {
        this.items.clear();
        this.items.addAll(list);
        Log.e("Update: ", "notifyDataSetChanged");
        notifyDataSetChanged();
    }


    /**
     * A single poster cell. Its click is routed by the lock state that was set during binding.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public CardView card;
        public ProgressBar progress;
        public ImageView lock;


        public PosterViewHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.iv_image);
            this.card = itemView.findViewById(R.id.cv_more);
            this.progress = itemView.findViewById(R.id.progressBar1);
            this.lock = itemView.findViewById(R.id.iv_lock);

            itemView.setOnClickListener(view -> {
                onPosterClicked(view);
            });
        }

        private void onPosterClicked(View view) {
            // Reads the item at the holder's current adapter position, which must be a
            // ThumbnailThumbFull.
            ThumbnailThumbFull thumbnailThumbFull = (ThumbnailThumbFull) HomeAdapter.this.items.get(getAdapterPosition());
            // A locked poster goes to onItemLongClicked, an unlocked one to onItemClicked. Both receive
            // the same post id, category and thumbnail URL.
            if (this.lock.getVisibility() == View.VISIBLE) {
                // The URL is built the same way as during binding. tag fills the argument that
                // inner rows use for ratio.
                String thumb = AppSettings.getBaseBanner() + thumbnailThumbFull.getPost_thumb();
                HomeAdapter.this.listener.onItemLongClicked(thumbnailThumbFull.getPost_id(), categoryId, category, tag, thumb, postType);
            } else {
                String thumb = AppSettings.getBaseBanner() + thumbnailThumbFull.getPost_thumb();
                HomeAdapter.this.listener.onItemClicked(thumbnailThumbFull.getPost_id(), categoryId, category, tag, thumb, postType);
            }
        }
    }

    /**
     * A category row holding the title, the category name, a horizontal poster list and a see-more
     * link.
     */
    public class SnapViewHolder extends RecyclerView.ViewHolder {
        public TextView snapText;
        public TextView seeMore;
        public TextView title;
        public RecyclerView recycler;
        public LinearLayout itemContainer;

        public SnapViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.iv_title);
            this.snapText = itemView.findViewById(R.id.snapTextView);
            this.seeMore = itemView.findViewById(R.id.seeMoreTextView);
            this.recycler = itemView.findViewById(R.id.recyclerView);
            this.itemContainer = itemView.findViewById(R.id.ll_item);
            this.seeMore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The row's Snap1 is looked up at click time, so it reflects the current list.
                    // The ratio is chosen with the same search fallback used in binding.
                    Snap1 snap = (Snap1) HomeAdapter.this.items.get(getAdapterPosition());
                    String ratio;
                    if (isSearch) {
                        ratio = snap.getRatioSearch();
                        if (ratio.isEmpty()) {
                            ratio = snap.getRatio();
                        }
                    } else {
                        ratio = snap.getRatio();
                    }
                    // onItemsLoaded gets the full poster list, the category id, the raw text, the
                    // ratio, the capitalized text and the business flag. The capitalizing throws
                    // on empty text.
                    HomeAdapter.this.listener.onItemsLoaded(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), ratio, snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase(), snap.getIsBusiness());
                }
            });
        }
    }

    /**
     * Holds only the frame that binding fills with a newly inflated ad view.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        AdViewHolder(View view) {
            super(view);
            this.adContainer = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
        }
    }
}
