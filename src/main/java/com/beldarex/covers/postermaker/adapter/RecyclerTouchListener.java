/*
 * Turns single taps on RecyclerView children into item click callbacks with the child's adapter
 * position. The touch stream is never intercepted, so scrolling and child views still receive
 * every event.
 */
package com.beldarex.covers.postermaker.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerTouchListener(Context context, OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
        // Returning true from onSingleTapUp makes the detector's onTouchEvent report true exactly
        // on the up event of a single tap.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The child and listener checks run first, so the gesture detector is fed only events that
        // land on a child. The position passed on can be -1 if the child is no longer bound to the
        // adapter.
        if (!(child == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
            this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // false keeps the RecyclerView from claiming the gesture, so onTouchEvent here is never
        // called.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
