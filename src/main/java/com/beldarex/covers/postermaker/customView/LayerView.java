/*
 * Handles its own touches. On down it records the raw pointer position and its current
 * translation, and on move it sets the translation to that start plus the raw offset. On up it
 * performs a click only if the gesture never passed the drag threshold.
 */
package com.beldarex.covers.postermaker.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layer of the poster canvas: while editable it follows a drag, and a tap without a drag is a
 * click. A locked layer lets touches pass to the layers below.
 */
public class LayerView extends FrameLayout {
    public boolean editable = true;
    private float downX, downY, startX, startY;
    private boolean dragged;

    public LayerView(Context context) {
        super(context);
    }

    /** Returns the new state, which callers keep in editable. */
    public boolean setEditable(boolean editable) {
        this.editable = editable;
        return editable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a locked layer declines the gesture, so it can reach the views
        // below.
        if (!editable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves while dragging, and local
                // coordinates would shift under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The threshold is a Manhattan distance above 8 pixels, and once set, dragged
                // stays true for the rest of the gesture. For example, dx 5 and dy 4 make 9, which
                // counts as a drag even if the finger then returns to its start.
                dragged |= Math.abs(dx) + Math.abs(dy) > 8;
                setTranslationX(startX + dx);
                setTranslationY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
