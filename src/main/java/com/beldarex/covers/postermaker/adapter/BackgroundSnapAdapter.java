/*
 * Fills a vertical list with two kinds of row, each holding its own horizontal, snapping
 * RecyclerView. One kind is a personal sticker row built from image files found on external
 * storage, and the other is a category row built from a Snap2 entry. Taps on a row's items and its
 * "see more" link go to pickCallback with that row's data and display name, and the sticker row's
 * add button goes to addCallback. Both callbacks are read only when a view is tapped, so they must
 * be set before the user can touch a row; before that, binding works without them.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.DoneCallback;
import com.beldarex.covers.postermaker.model.BackgroundImage;
import com.beldarex.covers.postermaker.model.Snap2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BackgroundSnapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Gets (null, the row's full image list or null, the tapped item's value or an empty string
     * for "see more", the activity cast to FragmentActivity, and the sticker folder name or the
     * row's display name).
     */
    public Callback5<ArrayList<String>, ArrayList<BackgroundImage>, String, Activity, String> pickCallback;
    public DoneCallback addCallback;


    /**
     * Mixed list where each Snap2 becomes a category row and any other object becomes the sticker
     * row; the constructor stores the caller's list without copying it.
     */
    private ArrayList<Object> items;


    Activity activity;

    public BackgroundSnapAdapter(Activity activity, ArrayList<Object> pstItems) {
        this.items = pstItems;
        this.activity = activity;
    }

    public void setAddCallback(DoneCallback addCallback) {
        this.addCallback = addCallback;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null entry also fails the instanceof test, so it maps to the sticker row (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Snap2)
            return 1;
        else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                // A recycled holder still has the fling listener from the snap helper attached on
                // an earlier bind. LinearSnapHelper.attachToRecyclerView throws
                // IllegalStateException if one is already set, so it is cleared first.
                stickerViewHolder.recyclerView.setOnFlingListener(null);
                stickerViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(stickerViewHolder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(stickerViewHolder.recyclerView);
                // The folder is listed again on every bind, so stickers added since then appear
                // once this row is rebound.
                ArrayList<String> pathList = getStickerPaths(activity);
                // With no stickers, the empty text shows and the previous adapter is dropped.
                if (pathList.size() == 0) {
                    stickerViewHolder.seeMore.setVisibility(View.GONE);
                    stickerViewHolder.emptyText.setVisibility(View.VISIBLE);
                    stickerViewHolder.recyclerView.setAdapter(null);
                } else {
                    stickerViewHolder.seeMore.setVisibility(View.VISIBLE);
                    stickerViewHolder.emptyText.setVisibility(View.GONE);
                    LocalImageAdapter adapter = new LocalImageAdapter(activity, pathList);
                    stickerViewHolder.recyclerView.setAdapter(adapter);
                    adapter.setCallback(new Callback5<ArrayList<String>, Integer, String, Activity, String>() {
                        @Override
                        public void accept(ArrayList<String> strings, Integer integer, String s, Activity activity, String s2) {
                            // Only the inner adapter's third argument is used; the image list is
                            // null, and the personal sticker folder name is sent as the row name.
                            pickCallback.accept(null, null, s, (androidx.fragment.app.FragmentActivity) BackgroundSnapAdapter.this.activity,
                                    BackgroundSnapAdapter.this.activity.getString(R.string.app_folder_personal_sticker));
                        }
                    });
                    // An empty string in the path slot is what tells the receiver this was the
                    // "see more" tap rather than a single sticker.
                    stickerViewHolder.seeMore.setOnClickListener(view -> pickCallback.accept(null, null, "", (androidx.fragment.app.FragmentActivity) BackgroundSnapAdapter.this.activity,
                            BackgroundSnapAdapter.this.activity.getString(R.string.app_folder_personal_sticker)));
                }


                // Set outside the if/else so the add button works even when the folder is empty.
                stickerViewHolder.addButton.setOnClickListener(view -> addCallback.onDone());

                break;
            case 1:
                SnapRowViewHolder snapRowViewHolder = (SnapRowViewHolder) holder;
                Snap2 snap = (Snap2) items.get(position);

                // The first character is upper-cased and the rest lower-cased, e.g. "NATURE art"
                // becomes "Nature art". The text must be non-empty, since substring(0, 1) throws
                // on an empty string.
                snapRowViewHolder.snapText.setText(snap.getText().substring(0, 1).toUpperCase() + (snap.getText().substring(1).toLowerCase()));
                snapRowViewHolder.recyclerView.setOnFlingListener(null);

                snapRowViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(snapRowViewHolder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // "See more" appears only past three thumbnails: 4 shows it, 3 hides it.
                if (((Snap2) items.get(position)).getPosterThumbFulls().size() > 3) {
                    snapRowViewHolder.seeMore.setVisibility(View.VISIBLE);
                } else {
                    snapRowViewHolder.seeMore.setVisibility(View.GONE);

                }
                // Show at most the first five thumbnails in the row.
                ArrayList items = new ArrayList<>();
                // With 7 thumbnails the first 5 are copied into a new list. With 4, the snap's own
                // list is passed without copying.
                if (snap.getPosterThumbFulls().size() >= 5) {
                    for (int i = 0; i < 5; i++) {
                        items.add(snap.getPosterThumbFulls().get(i));
                    }
                } else {
                    items = snap.getPosterThumbFulls();
                }
                BackgroundAdapter adapter = new BackgroundAdapter(activity, items, 0, snap.getText());
                snapRowViewHolder.recyclerView.setAdapter(adapter);
                adapter.setCallback(new Callback5<ArrayList<String>, Integer, String, Activity, String>() {
                    @Override
                    public void accept(ArrayList<String> s, Integer integer, String url, Activity activity, String snpName) {
                        // A tap sends the snap's complete thumbnail list, not the five shown,
                        // together with the tapped url and the capitalized row name.
                        pickCallback.accept(null, snap.getPosterThumbFulls(), url, (androidx.fragment.app.FragmentActivity) BackgroundSnapAdapter.this.activity,
                                snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase());
                    }
                });
                snapRowViewHolder.seeMore.setOnClickListener(view -> pickCallback.accept(null, snap.getPosterThumbFulls(), "", (androidx.fragment.app.FragmentActivity) BackgroundSnapAdapter.this.activity,
                        snap.getText().substring(0, 1).toUpperCase() + snap.getText().substring(1).toLowerCase()));


                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View homeView;
        // Type 0 uses the sticker layout and type 1 the category layout, matching getItemViewType.
        switch (viewType) {
            case 0:
                homeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_adapter_snap_new, viewGroup, false);
                StickerViewHolder stickerViewHolder = new StickerViewHolder(homeView);
                return stickerViewHolder;
            case 1:
                homeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_home_adapter_snap, viewGroup, false);
                SnapRowViewHolder snapRowViewHolder = new SnapRowViewHolder(homeView);
                return snapRowViewHolder;
        }
        View refreshView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_adapter_snap_new, viewGroup, false);
        RecyclerView.ViewHolder refreshViewHolder = new SnapRowViewHolder(refreshView);
        return refreshViewHolder;
    }

    /**
     * Takes a raw Callback5 and assigns it to the typed field unchecked, so wrong argument types
     * only show up when the callback runs.
     */
    public void setPickCallback(Callback5 pickCallback) {

        this.pickCallback = pickCallback;
    }

    /**
     * Holds the title, the "see more" link and the inner horizontal list of a category row.
     */
    public static class SnapRowViewHolder extends RecyclerView.ViewHolder {
        public TextView snapText;
        public RecyclerView recyclerView;
        public TextView seeMore;

        public SnapRowViewHolder(@NonNull View itemView) {
            super(itemView);
            snapText = itemView.findViewById(R.id.snapTextView);
            seeMore = itemView.findViewById(R.id.seeMoreTextView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Holds the views of the sticker row, including its empty-state text and the add button.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextView snapText;
        public RecyclerView recyclerView;
        public TextView seeMore;
        public TextView emptyText;
        public ImageView addButton;


        StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            snapText = itemView.findViewById(R.id.snapTextView2);
            addButton = itemView.findViewById(R.id.btn_add_sticker);
            emptyText = itemView.findViewById(R.id.noSticker);
            seeMore = itemView.findViewById(R.id.seeMoreTextView2);
            recyclerView = itemView.findViewById(R.id.recyclerView2);
        }
    }

    /**
     * Returns absolute paths of every entry in DCIM/<personal sticker folder name> on external
     * storage, subdirectories included. If the folder is missing or unreadable, listFiles returns
     * null and the list stays empty.
     */
    public static ArrayList<String> getStickerPaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + context.getString(R.string.app_folder_personal_sticker));
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {

                paths.add(file.getAbsolutePath());
            }
        }
        // This reverses the order in which listFiles returned the entries, and that order is not
        // guaranteed to be sorted.
        Collections.reverse(paths);
        return paths;
    }

}
