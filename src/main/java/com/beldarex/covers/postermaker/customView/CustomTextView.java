/*
 * Text view that sets its typeface from a file in the assets font folder, named by index 0 of its
 * CustomTextView styleable, or font_regular.ttf when that attribute is absent.
 */
package com.beldarex.covers.postermaker.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;
import com.beldarex.covers.postermaker.R;



public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFont(attributeSet);
    }

    private void applyFont(AttributeSet attributeSet) {
        // With a null attribute set the inherited typeface is kept.
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
            String fontFilename = typedArray.getString(0);
            if (fontFilename != null) {
                Typeface typeface =
                        Typeface.createFromAsset(getContext().getAssets(), "font/" + fontFilename);
                setTypeface(typeface);
            } else {
                Typeface typeface =
                        Typeface.createFromAsset(getContext().getAssets(), "font/" + "font_regular.ttf");
                setTypeface(typeface);
            }
            // Recycled after both branches so the typed array is released whichever font was
            // chosen.
            typedArray.recycle();
        }
    }
}
