/*
 * Only sets centre gravity in its constructor; LayerListAdapter reads its text, typeface and
 * colors for the layer list.
 */
package com.beldarex.covers.postermaker.customView;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a text layer, centred in its box.
 */
public class StyledTextView extends AppCompatTextView {
    public StyledTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
