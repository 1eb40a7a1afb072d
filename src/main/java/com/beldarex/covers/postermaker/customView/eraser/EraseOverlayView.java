/*
 * Keeps the last brush position, radius and shape plus an optional lasso path, and redraws with a
 * red 3-pixel anti-aliased stroke whenever a setter calls invalidate. Brush and lasso are shown
 * independently, and clear hides both at once.
 */
package com.beldarex.covers.postermaker.customView.eraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Drawn above the zoomed image, unscaled: the brush outline at the point being erased and the
 * lasso being drawn.
 */
public class EraseOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y, radius;
    private boolean circle, visible;
    private Path lasso;

    public EraseOverlayView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    /**
     * For a square, radius is half the side, so both shapes span 2*radius; for example x 50 with
     * radius 10 gives a square from 40 to 60.
     */
    void showBrush(float x, float y, float radius, boolean circle) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.circle = circle;
        this.visible = true;
        invalidate();
    }

    void showLasso(Path lasso) {
        // The path is kept by reference, so later changes to it appear at the next redraw.
        this.lasso = lasso;
        invalidate();
    }

    void clear() {
        visible = false;
        lasso = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visible) {
            if (circle) {
                canvas.drawCircle(x, y, radius, paint);
            } else {
                canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
            }
        }
        if (lasso != null) {
            canvas.drawPath(lasso, paint);
        }
    }
}
