/*
 * Feeds a RecyclerView grid of cover designs and deletes saved ones. When type is "MY_TEMP" each
 * item's path points to a saved design on disk: a thumbnail file is loaded directly, and a
 * serialized design file is read back as a CoverData whose preview is shown. Any other type treats
 * each path as the name of a bundled drawable. A tap on either the card or the more button reports
 * only the adapter position to the IndexListener. showDeleteDialog works on positions in the same
 * items list the grid displays.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.customView.template.CoverData;
import com.beldarex.covers.postermaker.customView.template.CoverDatabase;
import com.beldarex.covers.postermaker.customView.template.CoverItem;
import com.beldarex.covers.postermaker.listener.IndexListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

public class DesignTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Only the value "MY_TEMP" is tested for. It turns on saved-design mode, and every other value
     * means bundled drawables.
     */
    String type;
    /**
     * Shared with the caller. showDeleteDialog removes entries from this same list.
     */
    List<CoverItem> items;
    IndexListener listener;

    public DesignTemplateAdapter(Context context, List<CoverItem> items, String type, IndexListener listener) {
        this.context = context;
        this.type = type;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when an item is removed.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates TemplateViewHolder
        // instances.
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        CoverItem coverItem = this.items.get(i);
        if (this.type.equals("MY_TEMP")) {
            templateViewHolder.moreButton.setVisibility(View.VISIBLE);
            try {
                // Saved designs are either a thumbnail image or a serialized raw design file
                if (coverItem.getPath().toString().contains("thumb")) {
                    // "thumb" is checked first, so a path containing both "thumb" and "raw" is
                    // loaded as a plain image file. A path containing neither leaves the image
                    // view unchanged.
                    Glide.with(this.context).load(new File(coverItem.getPath()).getAbsoluteFile()).centerCrop().apply(new RequestOptions().dontAnimate().placeholder(R.color.white).error(R.drawable.ic_noimgs)).into(templateViewHolder.image);
                } else if (coverItem.getPath().toString().contains("raw")) {
                    // If the design file can't be read, loadCoverFromFile returns null. Reading
                    // .preview then throws the NullPointerException caught below, which swaps in
                    // the no-image drawable.
                    Glide.with(this.context).load(loadCoverFromFile(Uri.parse(coverItem.getPath()).getPath()).preview).centerCrop().apply(new RequestOptions().dontAnimate().placeholder(R.color.white).error(R.drawable.ic_noimgs)).into(templateViewHolder.image);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                templateViewHolder.image.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_noimgs));
            }
        } else {
            // The path is resolved by name, so a path of "cover_3" loads R.drawable.cover_3 from
            // this package.
            Glide.with(this.context).load(this.context.getResources().getIdentifier(coverItem.getPath(), "drawable", this.context.getPackageName())).centerCrop().apply(new RequestOptions().dontAnimate().placeholder(R.color.white).error(R.drawable.ic_noimgs)).into(templateViewHolder.image);
        }
    }

    /**
     * Deserializes one CoverData from the file at the given path. It returns null when the file is
     * missing, unreadable, or names a class that can't be loaded, and only prints the stack trace.
     */
    private CoverData loadCoverFromFile(String str) {
        try {
            // try-with-resources closes the stream on both the return and the exception paths.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(str)))) {
                return (CoverData) in.readObject();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
            return null;
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        TemplateViewHolder templateViewHolder = new TemplateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_grid_itemthumb, viewGroup, false));
        // The id and the focus flags are applied to the parent RecyclerView, not to the inflated
        // item view.
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return templateViewHolder;
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView moreButton;
        CardView header;

        public TemplateViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            moreButton = view.findViewById(R.id.iv_more);
            header = view.findViewById(R.id.header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two listeners are identical, so the IndexListener can't tell a card tap
                    // from a more-button tap. getAdapterPosition can be -1 while the layout is
                    // being recomputed.
                    getOuterAdapter().listener.onIndexChanged(getAdapterPosition());
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuterAdapter().listener.onIndexChanged(getAdapterPosition());
                }
            });
        }

        final DesignTemplateAdapter getOuterAdapter() {
            return DesignTemplateAdapter.this;
        }
    }

    /**
     * Opens a confirmation dialog for the item at position. Delete removes the database row, the
     * design file, its .bg sibling and the list entry.
     */
    public void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(this.context);
        dialog.setContentView(R.layout.dialog_delete_cover);
        // Back and outside touches don't close the dialog, so only Cancel or a successful delete
        // dismisses it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView textView = (TextView) dialog.findViewById(R.id.btnCancel);
        ((TextView) dialog.findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoverItem item = items.get(position);
                CoverDatabase database = CoverDatabase.getInstance(context);
                // The database row goes first. Files and the list entry are only touched when the
                // row was actually deleted.
                boolean deleted = database.deleteCover(item.getId());
                database.close();
                if (deleted) {
                    deleteFile(Uri.parse(item.getPath()));
                    // The design's own background copy, if it has one.
                    new File(item.getPath().replace(".dat", ".bg")).delete();
                    // Removing by object rather than by index, then refreshing everything, also
                    // re-indexes the positions that later taps report.
                    items.remove(item);
                    notifyDataSetChanged();
                    dialog.dismiss();
                    return;
                }
                // On failure a toast is shown and the dialog stays open.
                Toast.makeText(context, context.getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the result of the last delete attempt that ran. It returns false if an exception is
     * thrown before the first attempt finishes, for example when the URI has no path.
     */
    public boolean deleteFile(Uri uri) {
        boolean exists = false;
        try {
            File file = new File(uri.getPath());
            exists = file.delete();
            if (file.exists()) {
                try {
                    // Second attempt uses the canonical path, which resolves symlinks and relative
                    // segments.
                    exists = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    // Last resort: Context.deleteFile removes a file with this name from the app's
                    // private files directory, regardless of the original folder.
                    exists = this.context.getApplicationContext().deleteFile(file.getName());
                }
            }
            Context ctx = this.context;
            // Asks the media scanner to rescan through a FileProvider URI under authority
            // "<package>.provider". getUriForFile throws if the file lies outside the provider's
            // configured paths, and the catch below absorbs that.
            ctx.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", androidx.core.content.FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file)));
        } catch (Exception e2) {
            // Any failure is only logged, and the delete result already stored is still returned.
            Log.e("DesignTemplateAdapter", "deleteFile: " + e2);
        }
        return exists;
    }
}
