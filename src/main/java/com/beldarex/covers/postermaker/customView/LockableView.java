/*
 * Builds a frame view and a FIT_CENTER image view, both filling the layer, in that child order;
 * LayerListAdapter depends on this order when it reads child 1 as the sticker image.
 */
package com.beldarex.covers.postermaker.customView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.beldarex.covers.postermaker.R;

/**
 * A sticker layer: child 0 is its frame, child 1 the sticker image.
 */
public class LockableView extends LayerView {
    public LockableView(Context context) {
        super(context);
        View frame = new View(context);
        frame.setBackgroundResource(R.drawable.layer_frame);
        // The frame is added first, so it is drawn beneath the sticker image.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
