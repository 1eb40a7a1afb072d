/*
 * Builds a text layer from three stacked children (a stretched background image, a frame and the
 * styled text), all filling the layer. The Text_info is kept by reference and changed in place by
 * setTextBackground, so it always shows the layer's current background. getTextView and
 * setTextBackground find the children by their index, so the order in which the constructor adds
 * them must not change.
 */
package com.beldarex.covers.postermaker.customView.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.customView.LayerView;
import com.beldarex.covers.postermaker.customView.StyledTextView;
import com.beldarex.covers.postermaker.model.Text_info;

/**
 * A text layer: child 0 is the text background, child 1 the frame, child 2 the text. Its Text_info
 * carries the text, font and background as they are now.
 */
public class TextOverlayView extends LayerView {
    private final Text_info textInfo;

    /**
     * textSizePx is already in pixels; the text's size is set in COMPLEX_UNIT_PX, so no further
     * scaling happens.
     */
    public TextOverlayView(Context context, Text_info textInfo, Typeface typeface, float textSizePx) {
        super(context);
        this.textInfo = textInfo;
        ImageView background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View frame = new View(context);
        frame.setBackgroundResource(R.drawable.layer_frame);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        StyledTextView text = new StyledTextView(context);
        text.setText(textInfo.getText());
        text.setTypeface(typeface);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // A missing colour shows as black; a colour string that Color.parseColor cannot read
        // throws IllegalArgumentException here.
        text.setTextColor(textInfo.getText_color() == null ? Color.BLACK : Color.parseColor(textInfo.getText_color()));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs last because it reads child 0, which is only added at the start of the constructor.
        setTextBackground(textInfo.getBgDrawable(), textInfo.getBgAlpha());
    }

    public Text_info getTextInfo() {
        return textInfo;
    }

    public StyledTextView getTextView() {
        return (StyledTextView) getChildAt(2);
    }

    /** A drawable name, or "0" (or none) for no background. */
    public void setTextBackground(String drawableName, int alpha) {
        // A null name is stored as "0", so the Text_info never holds null after this call.
        textInfo.setBgDrawable(drawableName == null ? "0" : drawableName);
        textInfo.setBgAlpha(alpha);
        ImageView background = (ImageView) getChildAt(0);
        // Looks the drawable up by name; getIdentifier returns 0 when no drawable has that name.
        int id = getResources().getIdentifier(textInfo.getBgDrawable(), "drawable", getContext().getPackageName());
        background.setImageResource(id);
        // Image alpha runs from 0 (invisible) to 255 (opaque) and fades only the background, not
        // the text.
        background.setImageAlpha(alpha);
    }
}
