/*
 * Lets the user pinch to scale the view it is attached to and drag to move it, by changing the
 * view's scale and translation properties. Every event first goes to a ScaleGestureDetector that
 * is created on the first touch, because it needs the view's context. A one-finger move pans by
 * the change in raw screen position, and no pan happens while a pinch is going on.
 */
package com.beldarex.covers.postermaker.customView.eraser;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch to zoom (1x to 8x) and drag to pan the view it is set on.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Multiplies the current scale by the pinch factor and clamps it: at 7x a
                    // factor of 1.3 would give 9.1, which becomes 8.
                    float scale = Math.max(1f, Math.min(8f, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated, which would feed each move back into the next.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only with one finger and no pinch under way, so a pinch does not also drag
                // the view.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                // Updated on every move, even when nothing was panned, so the view does not jump
                // when a pinch ends and dragging starts again.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Consumes every event so the gesture keeps arriving after the down event.
        return true;
    }
}
