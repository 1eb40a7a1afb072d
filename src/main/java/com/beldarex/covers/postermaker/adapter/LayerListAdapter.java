/*
 * Builds the rows of the draggable layer list. Each entry pairs a stable id with a layer view on
 * the poster, and each row shows a preview of that layer plus a lock button. Sticker layers are
 * previewed by drawing their image view into a bitmap and cropping to the area the drawable
 * covers. Text layers copy their text, typeface and colors, and preview their background as a
 * color swatch, a drawable resource or nothing. The lock button flips the editable flag directly
 * on the poster view, so the list and the canvas share that state.
 */
package com.beldarex.covers.postermaker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.customView.LockableView;
import com.beldarex.covers.postermaker.customView.StyledTextView;
import com.beldarex.covers.postermaker.customView.text.TextOverlayView;
import com.beldarex.covers.postermaker.activity.BaseActivity;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class LayerListAdapter extends DragItemAdapter<Pair<Long, View>, LayerListAdapter.DragItemViewHolder> {
    Activity activity;
    /**
     * Read by every new view holder, so changing canDrag or dragHandleId affects only rows created
     * afterwards.
     */
    public boolean canDrag;
    public int dragHandleId;
    /**
     * Row layout inflated for every item.
     */
    private int layoutRes;

    public LayerListAdapter(Activity activity, ArrayList<Pair<Long, View>> arrayList, int layoutRes, int dragHandleId, boolean canDrag) {
        this.layoutRes = layoutRes;
        this.dragHandleId = dragHandleId;
        this.activity = activity;
        this.canDrag = canDrag;
        // The pairs given here are what getUniqueItemId and onBindViewHolder read through
        // mItemList.
        setItemList(arrayList);
    }

    @Override
    public long getUniqueItemId(int i) {
        // The stable id is the Long held in each entry; the second field holds the layer's view.
        return ((Long) ((Pair) this.mItemList.get(i)).first).longValue();
    }

    @Override
    public DragItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DragItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DragItemViewHolder dragItemViewHolder, final int i) {
        // Super is called first so base drag bindings are applied before the preview is drawn.
        super.onBindViewHolder(dragItemViewHolder, i);
        // Held in a final local so the lock listener below acts on this row's layer.
        final View view = (View) ((Pair) this.mItemList.get(i)).second;
        try {
            if (view instanceof LockableView) {
                // Crop the rendered sticker to the visible drawable bounds for the preview
                ImageView imageView = (ImageView) ((LockableView) view).getChildAt(1);
                // createBitmap throws when the image view has not been laid out yet (zero width or
                // height). The catch below then skips the rest of the preview, while the lock icon
                // is still set.
                Bitmap rendered = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
                imageView.draw(new Canvas(rendered));
                float[] matrixValues = new float[9];
                imageView.getImageMatrix().getValues(matrixValues);
                // Only the scale entries are read; the crop takes the drawn image as centred,
                // which matches the FIT_CENTER scale type that LockableView gives its image.
                float scaleX = matrixValues[Matrix.MSCALE_X];
                float scaleY = matrixValues[Matrix.MSCALE_Y];
                Drawable drawable = imageView.getDrawable();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int drawnWidth = Math.round(intrinsicWidth * scaleX);
                int drawnHeight = Math.round(intrinsicHeight * scaleY);
                // Crops the centred drawn area; example: a 300x300 view with a 200x100 drawable at
                // scale 1.2 draws 240x120, so the crop starts at (30, 90).
                dragItemViewHolder.image.setImageBitmap(Bitmap.createBitmap(rendered, (rendered.getWidth() - drawnWidth) / 2, (rendered.getHeight() - drawnHeight) / 2, drawnWidth, drawnHeight));
                // Copies the horizontal flip so a mirrored sticker also looks mirrored in the
                // list.
                dragItemViewHolder.image.setRotationY(imageView.getRotationY());
                dragItemViewHolder.image.setTag(this.mItemList.get(i));
                // Alpha is reset because a recycled holder may still carry the alpha of a text
                // layer's background swatch.
                dragItemViewHolder.image.setAlpha(1.0f);
                // A blank label keeps the text row from showing text left by a recycled text
                // layer.
                dragItemViewHolder.editText.setText(" ");
            }
            if (view instanceof TextOverlayView) {
                // Child 2 of a TextOverlayView is assumed to be its StyledTextView.
                dragItemViewHolder.editText.setText(((StyledTextView) ((TextOverlayView) view).getChildAt(2)).getText());
                dragItemViewHolder.editText.setTypeface(((StyledTextView) ((TextOverlayView) view).getChildAt(2)).getTypeface());
                dragItemViewHolder.editText.setTextColor(((StyledTextView) ((TextOverlayView) view).getChildAt(2)).getTextColors());
                dragItemViewHolder.editText.setGravity(Gravity.CENTER);
                // Background choice order: a color wins over a drawable, and the drawable name "0"
                // means no background. Any other name is looked up as a drawable resource in this
                // package and decoded at about 150x150.
                if (((TextOverlayView) view).getTextInfo().getBgColor() != 0) {
                    // A non-zero background color is previewed as a 150x150 solid swatch.
                    Bitmap createBitmap2 = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(createBitmap2);
                    canvas.drawColor(((TextOverlayView) view).getTextInfo().getBgColor());
                    dragItemViewHolder.image.setImageBitmap(createBitmap2);
                    // Alpha is stored as 0-255; for example 128 gives about 0.5.
                    dragItemViewHolder.image.setAlpha(((float) ((TextOverlayView) view).getTextInfo().getBgAlpha()) / 255.0f);
                } else if (((TextOverlayView) view).getTextInfo().getBgDrawable().equals("0")) {
                    dragItemViewHolder.image.setImageBitmap(null);
                    dragItemViewHolder.image.setAlpha(1.0f);
                } else {
                    dragItemViewHolder.image.setImageBitmap(BaseActivity.decodeSampledBitmapFromResource(this.activity.getResources(), this.activity.getResources().getIdentifier(((TextOverlayView) view).getTextInfo().getBgDrawable(), "drawable", this.activity.getPackageName()), 150, 150));
                    dragItemViewHolder.image.setAlpha(((float) ((TextOverlayView) view).getTextInfo().getBgAlpha()) / 255.0f);
                }
            }
        } catch (Exception e) {
            // Any failure while building the preview is only logged, so a bad layer never stops
            // the list from binding.
            e.printStackTrace();
        }
        // The lock icon is set outside the try, so it updates even when the preview fails.
        if (view instanceof LockableView) {
            // A locked sticker also gets setEditable(false) on every bind, keeping the view's flag
            // matched to the lock icon. Text layers below only get the icon.
            if (((LockableView) view).editable) {
                dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_unlock);
            } else {
                dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_lock);
                ((LockableView) view).setEditable(false);
            }
        }
        if (view instanceof TextOverlayView) {
            if (((TextOverlayView) view).editable) {
                dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_unlock);
            } else {
                dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_lock);
            }
        }
        // Each bind sets a fresh listener on the recycled button, replacing the one that belonged
        // to the layer shown before.
        dragItemViewHolder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view2 = view;
                if (view2 instanceof LockableView) {
                    // setEditable returns its argument, so each branch stores the new state in
                    // editable and swaps the icon to match.
                    if (((LockableView) view2).editable) {
                        ((LockableView) view2).editable = ((LockableView) view2).setEditable(false);
                        dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((LockableView) view2).editable = ((LockableView) view2).setEditable(true);
                        dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_unlock);
                    }
                }
                View view3 = view;
                if (view3 instanceof TextOverlayView) {
                    if (((TextOverlayView) view3).editable) {
                        ((TextOverlayView) view3).editable = ((TextOverlayView) view3).setEditable(false);
                        dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_lock);
                        // Returning here ends the click after a text layer is locked; otherwise
                        // the code below unlocks it.
                        return;
                    }
                    ((TextOverlayView) view3).editable = ((TextOverlayView) view3).setEditable(true);
                    dragItemViewHolder.lockButton.setImageResource(R.drawable.ic_unlock);
                }
            }
        });
    }

    /**
     * Row holder whose plain clicks do nothing; its fields are looked up by id in the row layout.
     */
    class DragItemViewHolder extends DragItemAdapter.ViewHolder {
        TextView editText;
        ImageView image;
        ImageView lockButton;
        TextView textView;

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returns true to report the long click as handled.
            return true;
        }

        DragItemViewHolder(View view) {
            // The drag handle id and canDrag flag are read from the adapter at the moment the
            // holder is made.
            super(view, LayerListAdapter.this.dragHandleId, LayerListAdapter.this.canDrag);
            this.textView = (TextView) view.findViewById(R.id.text);
            this.image = (ImageView) view.findViewById(R.id.image1);
            this.lockButton = (ImageView) view.findViewById(R.id.img_lock);
            this.editText = (TextView) view.findViewById(R.id.auto_fit_edit_text);
        }
    }
}
