package com.beldarex.covers.postermaker.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout
        extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Height is used only when width is not EXACTLY with a positive size, and
        // either height is EXACTLY with a positive size or width ≥ height. Example: width 0,
        // height 300 gives 300.
        int size = (widthMode != View.MeasureSpec.EXACTLY || widthSize <= 0)
                && (heightMode == View.MeasureSpec.EXACTLY && heightSize > 0 || widthSize >= heightSize) ?
                heightSize :
                widthSize;
        // The same spec is passed for both axes, so children are laid out in a square.
        int squareSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }
}
