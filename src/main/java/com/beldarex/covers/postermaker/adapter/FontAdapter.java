/*
 * Backs a grid of font samples in which each cell's label is drawn in its own typeface. Positions
 * below the local list size are local font file names. They are looked up first in the bundled
 * assets, then in the app's downloaded font folder, and finally fall back to the bundled default
 * font. Positions at or past that size index into the first home-screen server entry's font list
 * and are only styled and selectable once the file exists in the downloaded folder. The selected
 * position is drawn in black and every other cell in the unselected color. Taps pass the font name
 * to the callback.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.utilityApp.AppStorage;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {
    public Callback5<ArrayList<String>, Integer, String, Activity, String> callback;
    public boolean enabled = true;
    public final ArrayList<String> fonts;
    public Activity activity;
    /**
     * Snapshot of the list size taken at construction. Later changes to fonts don't change the
     * grid's count.
     */
    int count;
    /**
     * -1 means nothing is selected.
     */
    int selectedPosition = -1;

    public FontAdapter(Activity activity, ArrayList<String> fonts) {
        this.activity = activity;
        this.fonts = fonts;
        this.count = fonts.size();
    }

    public void setCallback(Callback5 callback) {
        this.callback = callback;
    }

    /**
     * Rebinding every cell is what moves the highlight to the new position.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FontViewHolder fontViewHolder;
        // Views are inflated once and their child lookups are cached in the tag. Recycled views
        // reuse the holder.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.raw_font_grid_assets_main, null);
            fontViewHolder = new FontViewHolder();
            fontViewHolder.itemLayout = view.findViewById(R.id.layItem);
            fontViewHolder.label = view.findViewById(R.id.grid_text);
            fontViewHolder.progressBar = view.findViewById(R.id.downloadProgress);
            view.setTag(fontViewHolder);
        } else {
            fontViewHolder = (FontViewHolder) view.getTag();
        }
        // The progress bar keeps its space but is hidden on every bind.
        fontViewHolder.progressBar.setVisibility(View.INVISIBLE);
        if (position < this.fonts.size()) {
            MimeTypeMap.getFileExtensionFromUrl(this.fonts.get(position));
            try {
                // A name like "Roboto.ttf" is looked up as the asset "font/Roboto.ttf". Any
                // exception moves on to the downloaded copy.
                fontViewHolder.label.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "font/" + this.fonts.get(position)));
            } catch (Exception e) {
                // Not bundled in assets: try the downloaded font folder
                File file = new File(AppStorage.getStorageDir(MyApplicationClass.getSyncInstance().getApplicationContext()).getPath() + File.separator + "font/");
                if (!file.exists()) {
                    // Creates the folder if it is missing, so the path below is always built
                    // inside an existing directory.
                    file.mkdirs();
                }
                String str = file.getPath() + "/" + this.fonts.get(position);
                try {
                    fontViewHolder.label.setTypeface(Typeface.createFromFile(str));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Final fallback when the font is in neither the assets nor storage.
                    fontViewHolder.label.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "font/Default.ttf"));
                }
            }
        } else {
            // Positions past the local list refer to fonts from the home screen data
            int size = position - this.fonts.size();
            String path = AppStorage.getStorageDir(this.activity).getPath();
            String str2 = path + File.separator + "font/";
            File file2 = new File(str2);
            String path2 = file2.getPath();
            // With 10 local fonts, position 12 maps to index 2 of the first server entry's font
            // list.
            File file3 = new File(path2 + "/" + HomeActivity.serverDataList.get(0).getFonts().get(size));
            fontViewHolder.label.setText("" + HomeActivity.serverDataList.get(0).getFonts().get(size));
            // If the file isn't downloaded, the typeface is left as-is, which on a recycled view
            // is whatever the previous bind set.
            if (file3.exists()) {
                try {
                    fontViewHolder.label.setTypeface(Typeface.createFromFile(file3));
                } catch (RuntimeException e) {
                    Log.e("Error: ", "getView: RuntimeException font not found");
                    fontViewHolder.label.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        // Colour is reset on every bind because recycled views may carry the highlight from
        // another position.
        fontViewHolder.label.setTextColor(this.activity.getResources().getColor(R.color.textcolorUnSelect));
        if (this.selectedPosition >= 0 && position == this.selectedPosition) {
            fontViewHolder.label.setTextColor(this.activity.getResources().getColor(R.color.black));
        }
        fontViewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < fonts.size()) {
                    // For local fonts the callback receives the position and the font's file name.
                    callback.accept(null, position, fonts.get(position), activity, "");
                    return;
                }
                int size = position - fonts.size();
                String path = AppStorage.getStorageDir(activity).getPath();
                String path2 = new File(path + File.separator + "font/").getPath();
                // A server font is only reported once its file exists, so a tap on an undownloaded
                // one does nothing.
                if (new File(path2 + "/" + HomeActivity.serverDataList.get(0).getFonts().get(size)).exists()) {
                    callback.accept(null, position, HomeActivity.serverDataList.get(0).getFonts().get(size), activity, "");
                }
            }
        });
        return view;
    }

    public class FontViewHolder {
        ProgressBar progressBar;
        RelativeLayout itemLayout;
        TextView label;
    }
}
