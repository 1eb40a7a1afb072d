/*
 * Builds the home feed, a vertical list whose rows are either poster categories, each with its own
 * horizontal ThumbnailAdapter, or native ad slots. Every element of snaps is cast to Snap1.
 * getItemViewType picks the row kind from the element's native-ad flag, and onCreateViewHolder and
 * onBindViewHolder switch on the same codes. The first category row also carries the business
 * header and, until the guide flag is set, a one-time tooltip over it. Thumbnail taps, the
 * see-more link and the business prompts are all forwarded to the single ThumbnailListener given
 * at construction, while replaceSnaps and addSnaps change the shared list in place and notify the
 * adapter.
 */
package com.beldarex.covers.postermaker.adapter2;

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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.ItemListener;
import com.beldarex.covers.postermaker.listener.ThumbnailListener;
import com.beldarex.covers.postermaker.model.Snap1;
import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class SnapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are Snap1 objects typed as Object. The constructor keeps the caller's list, so
     * replaceSnaps and addSnaps also change the list the caller holds, and getSnaps returns it
     * live.
     */
    ArrayList<Object> snaps;
    ThumbnailListener snapListener;
    Activity activity;
    /**
     * When true, thumbnail rows and the see-more action use each Snap1's getRatioSearch value
     * instead of getRatio.
     */
    boolean ratioSearch;
    /**
     * Null until the guide is first shown; once it is non-null, this adapter does not build the
     * guide again.
     */
    private GuideView tooltip;
    private GuideView.Builder tooltipBuilder;

    public SnapAdapter(Activity activity, ArrayList<Object> snaps, boolean ratioSearch, ThumbnailListener snapListener) {
        this.snaps = snaps;
        this.activity = activity;
        this.ratioSearch = ratioSearch;
        this.snapListener = snapListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes match getItemViewType: 0 is a category row and 1 a native ad slot, while any other
        // code falls back to the newer category layout.
        switch (viewType) {
            case 0:
                return new SnapViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.raw_home_adapter_snap, parent, false));


            case 1:
                return new AdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.google_native_ad, parent, false));

        }
        return new SnapViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_adapter_snap_new, parent, false));
    }

    public void replaceSnaps(List<Object> newSnaps) {
        // Clears and refills the same list object rather than swapping it, so references taken
        // from the constructor or getSnaps stay valid; notifyDataSetChanged then rebinds every
        // row.
        this.snaps.clear();
        this.snaps.addAll(newSnaps);
        notifyDataSetChanged();
        Log.e("Update Ads: ", "eventNotify notifyDataSetChanged");
    }

    public ArrayList<Object> getSnaps() {
        return snaps;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                SnapViewHolder snapViewHolder = (SnapViewHolder) holder;
                Snap1 snap = (Snap1) snaps.get(position);
                // Recycled holders keep their earlier visibility, so both branches set the title
                // and top card explicitly: shown only on row 0, hidden on every other row.
                if (position == 0) {
                    snapViewHolder.titleText.setVisibility(View.VISIBLE);
                    snapViewHolder.topCard.setVisibility(View.VISIBLE);

                    // The guide tooltip is built once, on the first bind of position 0, and its
                    // callback sets the guide flag when it is dismissed.
                    if (!AppSettings.isGuideHome() && tooltip == null) {

                        // seekbar holds the top card, the view the guide highlights and whose
                        // focus changes reposition it.
                        View seekbar = snapViewHolder.topCard;

                        tooltipBuilder = new GuideView.Builder(activity)
                                .setTitle("Add Your Business")
                                .setContentText("Add business information here to update all your edited poster with your business.")
                                .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                                .setTargetView(seekbar)
                                .setDismissType(DismissType.anywhere)

                                .setGuideListener(new GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {
                                        // Setting the flag makes the isGuideHome check above skip
                                        // building the guide on later binds.
                                        AppSettings.setGuideHome(true);
                                    }
                                });

                        tooltip = tooltipBuilder.build();
                        tooltip.show();
                        // The focus handler uses the tooltip the field holds when focus changes.
                        seekbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                tooltip.updateGuideViewLocation();
                            }
                        });
                    }

                    // The header is refreshed on every bind of row 0, so a changed business name
                    // or logo shows after the next rebind, for example after replaceSnaps.
                    bindBusinessHeader(
                            snapViewHolder.addBusinessContainer,
                            snapViewHolder.editContainer,
                            snapViewHolder.logoImage,
                            snapViewHolder.businessNameText,
                            snapViewHolder.editProfileText
                    );
                } else {
                    snapViewHolder.titleText.setVisibility(View.GONE);
                    snapViewHolder.topCard.setVisibility(View.GONE);
                }

                // A category with no thumbnails hides its whole item block; the else branch
                // restores the block for a recycled holder.
                if (snap.getPosterThumbFulls().size() == 0) {
                    snapViewHolder.itemContainer.setVisibility(View.GONE);
                } else snapViewHolder.itemContainer.setVisibility(View.VISIBLE);

                try {
                    // Strips the prefix and sentence-cases the rest, so "Cover for Facebook -
                    // SPORTS Day" becomes "SPORTS Day" and then "Sports day". If nothing remains,
                    // substring(0, 1) throws and the catch shows the raw text instead.
                    String cat_name = snap.getText().replace("Cover for Facebook - ", "");
                    snapViewHolder.snapText.setText(cat_name.substring(0, 1).toUpperCase() + cat_name.substring(1).toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                    snapViewHolder.snapText.setText(snap.getText());
                }

                // Clears any fling listener left on the recycled nested list before its layout
                // manager and adapter are replaced.
                snapViewHolder.thumbnailList.setOnFlingListener(null);
                // A new horizontal layout manager and a new ThumbnailAdapter are set on every
                // bind, so nothing from the previous category shown in this holder carries over.
                snapViewHolder.thumbnailList.setLayoutManager(new LinearLayoutManager(snapViewHolder.thumbnailList.getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false));

                ArrayList<ThumbnailThumbFull> poster1s = snap.getPosterThumbFulls();

                // getIsBusiness fills the postType slot. The title is sentence-cased from the full
                // text, without the prefix stripping used for the header.
                snapViewHolder.thumbnailList.setAdapter(new ThumbnailAdapter(
                        snap.getIsBusiness(), activity, snap.getCat_id(), poster1s,
                        ratioSearch ? snap.getRatioSearch() : snap.getRatio(),
                        snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase(),
                        new ItemListener() {
                            @Override
                            public void onItemSelected(int poster_id, int category_id, String posterText, String posterRatio, String posterURl, int postType) {
                                snapListener.onItemClicked(poster_id, category_id, posterText, posterRatio, posterURl, postType);
                            }

                            @Override
                            public void onItemAction(int poster_id, int category_id, String posterText, String posterRatio, String posterURl, int postType) {
                                // ThumbnailAdapter calls onItemAction when a tapped thumbnail
                                // shows its lock icon, so a locked tap reaches the listener as
                                // onItemLongClicked.
                                snapListener.onItemLongClicked(poster_id, category_id, posterText, posterRatio, posterURl, postType);
                            }
                        }
                ));

                // The link appears only when there are more than three thumbnails: four shows it,
                // three hides it.
                if (snap.getPosterThumbFulls().size() > 3) {
                    snapViewHolder.seeMoreText.setVisibility(View.VISIBLE);
                } else {
                    snapViewHolder.seeMoreText.setVisibility(View.GONE);
                }

                snapViewHolder.seeMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the category's full thumbnail list, with the same ratio choice
                        // and title formatting as the row itself.
                        snapListener.onItemsLoaded(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), ratioSearch ? snap.getRatioSearch() : snap.getRatio(), snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase(), snap.getIsBusiness());
                    }
                });

                snapViewHolder.editProfileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Editing an existing business and adding a new one both raise onEmpty
                        // with no arguments, so the listener receives the same call for either.
                        snapListener.onEmpty();
                    }
                });

                snapViewHolder.addBusinessContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snapListener.onEmpty();
                    }
                });

                break;

            case 1:
                // Ad rows store the loaded ad in getNativeAdG as an Object, so it is cast back
                // here.
                NativeAd nativeAdD = (NativeAd) ((Snap1) snaps.get(position)).getNativeAdG();


                AdViewHolder adHolder = (AdViewHolder) holder;

                // A fresh NativeAdView is inflated on every bind. With a null root, the
                // placeholder supplies the layout params when the view is added.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(activity)
                        .inflate(R.layout.ad_unified, null);

                bindAdView(nativeAdD, adView);


                // Emptying the placeholder first keeps a recycled holder from stacking the
                // previous ad's view under the new one.
                adHolder.placeholder.removeAllViews();
                adHolder.placeholder.addView(adView);


                break;
        }


    }

    /**
     * Registers each asset view with the NativeAdView, fills the views from the ad, then hands the
     * ad over with setNativeAd. A missing optional text asset is made INVISIBLE so the layout
     * keeps its shape, while a missing icon is GONE.
     */
    private void bindAdView(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is set inside a try, so a failure there is only logged and the remaining
        // assets still bind.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        } catch (Exception e) {
            e.printStackTrace();
        }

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
        // These two lines run after the null checks above, so the store and price views are hidden
        // whatever the ad provides.
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        // setNativeAd comes after all asset views are registered and filled, so the ad is attached
        // to the complete set of views.
        adView.setNativeAd(nativeAd);


        // Lifecycle callbacks are attached only when the ad's media contains video.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }
    }

    public void addSnaps(List<Object> newSnaps) {
        // Appends after the current rows: with 10 rows and 5 new ones, start is 10 and positions
        // 10 to 14 are announced as inserted.
        int start = snaps.size();
        snaps.addAll(newSnaps);
        notifyItemRangeInserted(start, newSnaps.size());
    }

    @Override
    public int getItemCount() {

        return snaps.size();
    }

    // 1 marks a native ad row, 0 a category row
    @Override
    public int getItemViewType(int position) {

        // Every element must be a Snap1, and a null entry counts as a category row.
        Snap1 obj = (Snap1) snaps.get(position);
        if (obj != null) {
            if (obj.getNativeAd()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * With an empty business name only the add prompt shows. Otherwise the edit block shows the
     * stored business name and logo, with the add-business drawable as a placeholder while the
     * logo loads.
     */
    public void bindBusinessHeader(LinearLayout addBusinessContainer, LinearLayout editContainer, ImageView logoImage, TextView businessNameText, TextView editProfileText) {

        if (AppSettings.getBusinessName().isEmpty()) {
            addBusinessContainer.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
        } else {
            addBusinessContainer.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(AppSettings.getLogo())
                    .placeholder(R.drawable.ic_add_businees)
                    .into(logoImage);

            businessNameText.setText(AppSettings.getBusinessName());
        }

    }

    /**
     * Holds the views of both category layouts; the business header and title views are only shown
     * on row 0.
     */
    public static class SnapViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoImage;

        public TextView titleText, businessNameText, editProfileText;
        public RecyclerView thumbnailList;
        public TextView snapText, seeMoreText;
        public LinearLayout itemContainer, addBusinessContainer, editContainer;
        public CardView topCard;


        public SnapViewHolder(@NonNull View itemView) {
            super(itemView);


            addBusinessContainer = itemView.findViewById(R.id.iv_add_businees);
            editContainer = itemView.findViewById(R.id.lin_edit);
            logoImage = itemView.findViewById(R.id.iv_logo);
            businessNameText = itemView.findViewById(R.id.tvBusineesName);
            editProfileText = itemView.findViewById(R.id.tvEditProfile);
            titleText = itemView.findViewById(R.id.iv_title);
            topCard = itemView.findViewById(R.id.rel_top);
            snapText = itemView.findViewById(R.id.snapTextView);
            seeMoreText = itemView.findViewById(R.id.seeMoreTextView);
            thumbnailList = itemView.findViewById(R.id.recyclerView);
            itemContainer = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * An ad row is just a frame, and onBindViewHolder puts a newly inflated ad view inside it on
     * every bind.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout placeholder;

        AdViewHolder(View view) {
            super(view);
            placeholder = view.findViewById(R.id.fl_adplaceholder);
        }
    }

}
