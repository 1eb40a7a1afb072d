/*
 * Shows a bitmap centred in the view and edits a mutable copy of it in place, mapping each touch
 * from view to bitmap coordinates. A touch-down takes a full-bitmap snapshot for undo, then the
 * move and up events dab, flood-fill or clip on the working canvas, and every event ends in
 * invalidate(). The undo list holds at most HISTORY snapshots, and the redo stack is filled only
 * by undo and emptied by any new edit. setImageBitmap must run before touches reach the editing
 * code, because it creates the working bitmap and its canvas.
 */
package com.beldarex.covers.postermaker.customView.eraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The eraser's canvas: the image being cut out, drawn centred. Modes: 0 none (zoom), 1 erase along
 * the finger, 2 auto (erase the area of similar colour under the finger), 3 lasso (cut along a
 * drawn outline), 4 restore along the finger. The brush works offset above the finger by "offset"
 * so the finger does not hide it. Every change can be undone and redone.
 */
public class StickerView extends View {
    /**
     * Most snapshots kept for undo; each one is a full ARGB copy, so memory is about ten times the
     * image size.
     */
    private static final int HISTORY = 10;
    /**
     * Immutable copy of the image as it was set; restore mode paints its pixels back through the
     * shader of restorePaint.
     */
    private Bitmap original;
    /**
     * The bitmap being edited, drawn by onDraw and returned by getFinalBitmap; workingCanvas draws
     * straight into it.
     */
    private Bitmap working;
    private Canvas workingCanvas;
    /**
     * Draws with CLEAR so every pixel under the brush becomes fully transparent, whatever the
     * paint's colour.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gets a shader of the original in setImageBitmap; since both bitmaps share one coordinate
     * space, a dab at (x, y) copies back the original's pixels at the same place.
     */
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An ArrayList rather than a deque so snapshot() can drop the oldest entry at index 0 once the
     * cap is passed.
     */
    private final ArrayList<Bitmap> undoStack = new ArrayList<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private EraseOverlayView overlay;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private boolean editingEnabled;
    private boolean circleBrush = true;
    private boolean insideCut = true;
    /**
     * 0 none, 1 erase, 2 auto, 3 lasso, 4 restore, as the class comment lists; onTouchEvent and
     * dab branch on these values.
     */
    private int mode;
    /**
     * Pixels subtracted from the touch's y, so the brush lands that far above the finger.
     */
    private int offset;
    /**
     * Brush radius in screen pixels; dab divides it by zoomScale.
     */
    private int radius = 20;
    /**
     * Largest per-channel difference, from 0 to 255, that similar() still counts as the same
     * colour.
     */
    private int threshold = 30;
    private float zoomScale = 1f;
    /**
     * Bitmap coordinates of the last auto erase; -1 means there is nothing for applyThreshold to
     * repeat, and restore() sets it back to -1.
     */
    private float lastAutoX = -1, lastAutoY = -1;
    /**
     * The lasso outline in bitmap coordinates, built from down to up and null between gestures.
     */
    private Path stroke;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Both copies are ARGB_8888, so edits to the working copy never touch the caller's bitmap; the
     * history of any earlier image is thrown away.
     */
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        workingCanvas = new Canvas(working);
        restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        undoStack.clear();
        redoStack.clear();
        invalidate();
    }

    public void setEditingEnabled(boolean enabled) {
        editingEnabled = enabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Runs the last auto erase again with the new threshold, in place of the previous result. */
    public void applyThreshold() {
        // Does nothing when no auto erase has been made since the last undo or redo, or when there
        // is no snapshot to return to.
        if (lastAutoX < 0 || undoStack.isEmpty()) {
            return;
        }
        // Takes the snapshot made by the last auto erase off the list; autoErase takes a new one,
        // so the undo count comes out the same.
        Bitmap before = undoStack.remove(undoStack.size() - 1);
        // Clears first, because drawing the snapshot over a partly erased image would blend with
        // it and not replace it.
        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workingCanvas.drawBitmap(before, 0, 0, null);
        autoErase(lastAutoX, lastAutoY);
    }

    public void setEraseSView(EraseOverlayView overlay) {
        this.overlay = overlay;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public boolean isCircleBrush() {
        return circleBrush;
    }

    public void setCircleBrush(boolean circleBrush) {
        this.circleBrush = circleBrush;
    }

    /** For the lasso: true keeps what is inside the outline, false cuts it away. */
    public void setInsideCut(boolean insideCut) {
        this.insideCut = insideCut;
    }

    /**
     * An immutable copy, so later edits don't change what the caller holds; null before any image
     * is set.
     */
    public Bitmap getFinalBitmap() {
        return working == null ? null : working.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        // The current state goes onto the redo stack before it is replaced, so redo can bring it
        // back.
        redoStack.push(working.copy(Bitmap.Config.ARGB_8888, false));
        restore(undoStack.remove(undoStack.size() - 1));
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        // Mirrors undo: the current state goes back onto the undo list, which redo does not trim
        // to HISTORY.
        undoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
        restore(redoStack.pop());
    }

    /**
     * Copies a saved state into the existing working bitmap, so workingCanvas and the bitmap that
     * is drawn stay the same objects.
     */
    private void restore(Bitmap state) {
        // Clearing first keeps the state's transparent pixels transparent; drawing alone would
        // blend them with the erased image.
        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workingCanvas.drawBitmap(state, 0, 0, null);
        lastAutoX = -1;
        notifyHistory();
        invalidate();
    }

    private void snapshot() {
        // Copies the bitmap as it is before the edit about to happen; on the eleventh snapshot the
        // oldest one is dropped.
        undoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
        if (undoStack.size() > HISTORY) {
            undoStack.remove(0);
        }
        // A new edit starts a new branch of history, so the steps that could be redone no longer
        // apply.
        redoStack.clear();
        notifyHistory();
    }

    private void notifyHistory() {
        if (undoRedoListener != null) {
            // Reports the counts after every change, so the listener can enable or disable its
            // buttons.
            undoRedoListener.onUndoStateChanged(!undoStack.isEmpty(), undoStack.size());
            undoRedoListener.onRedoStateChanged(!redoStack.isEmpty(), redoStack.size());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the bitmap's own size, or 0 by 0 before an image is set; resolveSize then fits
        // that into the parent's constraints.
        int width = working == null ? 0 : working.getWidth();
        int height = working == null ? 0 : working.getHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The x of the bitmap's left edge in the centred layout; for a 1080-wide view and an 800-wide
     * bitmap it is 140. Callers check that working is non-null first.
     */
    private float left() {
        return (getWidth() - working.getWidth()) / 2f;
    }

    private float top() {
        return (getHeight() - working.getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (working != null) {
            canvas.drawBitmap(working, left(), top(), null);
        }
    }

    /**
     * Dividing by zoomScale keeps the brush the same size on screen: radius 20 at zoom 2 becomes
     * 10 bitmap pixels, which the zoom shows as 20.
     */
    private void dab(float x, float y) {
        float r = radius / zoomScale;
        // Only mode 4 restores; every other mode that reaches here erases.
        Paint paint = mode == 4 ? restorePaint : erasePaint;
        if (circleBrush) {
            workingCanvas.drawCircle(x, y, r, paint);
        } else {
            // The square brush has a side of 2r, so it covers the circle's bounding box.
            workingCanvas.drawRect(x - r, y - r, x + r, y + r, paint);
        }
    }

    /** Erases along the line from the last point, one dab per pixel of distance. */
    private void strokeTo(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        // Dabs about one pixel apart so fast moves leave no gaps: from (0,0) to (30,40) the
        // distance is 50, which gives 50 dabs. At least one dab is made even when the finger has
        // not moved.
        int steps = Math.max(1, (int) Math.hypot(dx, dy));
        for (int i = 1; i <= steps; i++) {
            dab(lastX + dx * i / steps, lastY + dy * i / steps);
        }
        lastX = x;
        lastY = y;
    }

    /** Clears the connected area whose colour is within the threshold of the touched pixel. */
    private void autoErase(float fx, float fy) {
        // Truncates to a whole pixel; a touch outside the bitmap changes nothing and takes no
        // snapshot.
        int x0 = (int) fx;
        int y0 = (int) fy;
        int w = working.getWidth();
        int h = working.getHeight();
        if (x0 < 0 || y0 < 0 || x0 >= w || y0 >= h) {
            return;
        }
        // The snapshot comes before the pixels are read, so undo and applyThreshold return to the
        // image as it was before this fill.
        snapshot();
        lastAutoX = fx;
        lastAutoY = fy;
        int[] pixels = new int[w * h];
        working.getPixels(pixels, 0, w, 0, 0, w, h);
        // Every pixel is compared with this seed colour and not with its neighbour, so the fill
        // cannot creep across a gradual gradient.
        int target = pixels[y0 * w + x0];
        // Marks each index when it is queued, so every pixel enters the queue at most once and the
        // fill ends after at most w*h steps.
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y0 * w + x0);
        seen[y0 * w + x0] = true;
        while (!queue.isEmpty()) {
            int p = queue.poll();
            // Pixels that are already transparent, or too far from the seed's colour, stop the
            // fill and queue no neighbours.
            if (Color.alpha(pixels[p]) == 0 || !similar(pixels[p], target)) {
                continue;
            }
            pixels[p] = Color.TRANSPARENT;
            int px = p % w;
            int py = p / w;
            // Four-way neighbours; -1 marks a side past the image edge, so the fill never wraps
            // from one row's end to the next row's start.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    queue.add(n);
                }
            }
        }
        // All pixels are written back in one call, after the fill has finished on the array.
        working.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean similar(int a, int b) {
        // Alpha is ignored and each channel is checked alone: with threshold 30 and seed
        // (200,100,50), (225,80,50) matches but (235,100,50) does not.
        return Math.abs(Color.red(a) - Color.red(b)) <= threshold
                && Math.abs(Color.green(a) - Color.green(b)) <= threshold
                && Math.abs(Color.blue(a) - Color.blue(b)) <= threshold;
    }

    private void cutLasso(Path outline) {
        snapshot();
        // Joins the last point back to the first so the outline has an inside.
        outline.close();
        workingCanvas.save();
        // Keeping the inside means clearing everything outside the outline (DIFFERENCE); otherwise
        // only the inside is cleared (INTERSECT).
        workingCanvas.clipPath(outline, insideCut ? Region.Op.DIFFERENCE : Region.Op.INTERSECT);
        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workingCanvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When editing is off, no image is set, or the mode is 0, the event is not consumed.
        if (!editingEnabled || working == null || mode == 0) {
            return false;
        }
        // Turns view coordinates into bitmap coordinates; the offset lifts the working point above
        // the finger.
        float x = event.getX() - left();
        float y = event.getY() - top() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) {
                    // 0 at touch-down and 1 at touch-up or cancel bracket each gesture for the
                    // listener.
                    actionListener.onSeekPanelChanged(0);
                }
                if (mode == 2) {
                    // Auto erase acts once, at touch-down; moves in mode 2 do nothing.
                    autoErase(x, y);
                } else if (mode == 3) {
                    stroke = new Path();
                    stroke.moveTo(x, y);
                } else {
                    // Erase and restore take their snapshot at touch-down, so a whole stroke
                    // undoes as one step.
                    snapshot();
                    lastX = x;
                    lastY = y;
                    dab(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3 && stroke != null) {
                    stroke.lineTo(x, y);
                    if (overlay != null) {
                        // The preview is a copy moved back into view coordinates, so the stored
                        // outline stays in bitmap coordinates.
                        Path shown = new Path(stroke);
                        shown.offset(left(), top());
                        overlay.showLasso(shown);
                    }
                } else if (mode == 1 || mode == 4) {
                    strokeTo(x, y);
                    if (overlay != null) {
                        // The overlay gets screen coordinates and the unscaled radius, which is
                        // the size that dab draws once zoom is applied.
                        overlay.showBrush(event.getX(), event.getY() - offset, radius, circleBrush);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == 3 && stroke != null) {
                    // The lasso cut happens on cancel as well as on up.
                    cutLasso(stroke);
                    stroke = null;
                }
                if (overlay != null) {
                    overlay.clear();
                }
                if (actionListener != null) {
                    actionListener.onSeekPanelChanged(1);
                }
                break;
            default:
                break;
        }
        // Redraws after every event it handles, including down and up.
        invalidate();
        return true;
    }

    public interface UndoRedoListener {
        void onUndoStateChanged(boolean undoable, int count);

        void onRedoStateChanged(boolean redoable, int count);
    }

    public interface ActionListener {
        void onSeekPanelChanged(int mode);

        void onOffsetPanelChanged(int mode);
    }
}
