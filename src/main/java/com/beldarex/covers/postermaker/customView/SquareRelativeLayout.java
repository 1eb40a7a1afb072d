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
        // Height is used only when width is not in mode 1073741824 with a positive size, and
        // either height is in that mode with a positive size or width ≥ height. Example: width 0,
        // height 300 gives 300.
        int size = (widthMode != 1073741824 || widthSize <= 0)
                && (heightMode == 1073741824 && heightSize > 0 || widthSize >= heightSize) ?
                heightSize :
                widthSize;
        // The same spec is passed for both axes, so children are laid out in a square.
        int squareSpec = View.MeasureSpec.makeMeasureSpec(size, 1073741824);
        super.onMeasure(squareSpec, squareSpec);
    }
}
