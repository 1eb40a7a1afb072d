/*
 * Hosts the sticker cut-out editor: one image is loaded into a canvas sized to the screen, edited
 * through a StickerView with auto, erase, restore, lasso and zoom tools, and then cropped and
 * returned as a file path. onCreate measures the canvas and, after a one-second delay, sets the
 * background and calls loadImage. loadImage decodes and pads the image on a worker thread, and its
 * loading dialog's dismiss listener calls setupStickerView. onClick then switches tools by setting
 * StickerView modes and panels, and the save button leads through showSaveDialog to
 * finishWithResult. Static fields (imageWidth, imageHeight, resultBitmap, patternShader,
 * backgroundBitmap) and the PrefKeys import fields carry state between these steps.
 */
package com.beldarex.covers.postermaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.customView.eraser.EraseOverlayView;
import com.beldarex.covers.postermaker.customView.eraser.StickerView;
import com.beldarex.covers.postermaker.customView.eraser.ZoomTouchListener;
import com.beldarex.covers.postermaker.utilityApp.BitmapUtils;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class StickerEraseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the return value of the PNG compress on the pre-Q branch of saveToGallery; the Q
     * branch never sets it.
     */
    boolean savedOk;

    TextView autoLabel, lassoLabel, eraseLabel, restoreLabel, zoomLabel;
    /**
     * Indexed 0 auto, 1 erase, 2 restore, 3 lasso, 4 zoom; bindViews fills this and
     * buttonInnerViews in the same order.
     */
    private View[] buttonLayouts = new View[5];
    private View[] buttonInnerViews = new View[5];
    TextView autoIconLabel, lassoIconLabel, eraseIconLabel, restoreIconLabel, zoomIconLabel;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;

    public Animation scaleAnimation;
    public String savedPath;
    private Animation slideUpAnimation, slideDownAnimation;
    public StickerView stickerView;
    private ImageView previewImage;
    /**
     * Size of the loaded image after its first fit to the canvas but before the transparent margin
     * is added; finishWithResult uses it to cut that margin off again.
     */
    public static int imageWidth, imageHeight;

    private EraseOverlayView eraseOverlayView;
    private RelativeLayout mainLayout;
    /**
     * Built by createPatternPreview from the untinted padded image, repeating in both directions;
     * it is static, so it stays set after this activity ends.
     */
    public static BitmapShader patternShader;
    /**
     * Records the Uri passed to loadImage; the decode itself reads its source from the PrefKeys
     * import fields, not from this Uri.
     */
    public static Uri importUri;

    public ImageView undoButton;
    public TextView undoText;
    public ImageView redoButton;
    public TextView redoText;
    private RelativeLayout insideCutLayout;
    private RelativeLayout outsideCutLayout;
    public RelativeLayout autoLayout;
    public RelativeLayout upArrowLayout;
    private RelativeLayout downLayout;
    public RelativeLayout autoButtonLayout;
    private RelativeLayout eraseButtonLayout;
    private RelativeLayout restoreButtonLayout;
    private RelativeLayout lassoButtonLayout;
    private RelativeLayout zoomButtonLayout;
    private TextView headerText;
    private TextView descText;
    public RelativeLayout seekContainer;
    public RelativeLayout downButtonsLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout bwLayout;
    private RelativeLayout lassoLayout;
    private RelativeLayout zoomLayout;
    private RelativeLayout descLayout;
    public RelativeLayout upLayout;
    public RelativeLayout offsetSeekLayout;
    private LinearLayout offsetSeekPanel, lassoCutPanel, thresholdSeekPanel;
    public ImageView autoButton;
    private ImageView eraseButton;
    private ImageView backButton;
    private ImageView saveImageButton, brushButton;
    private ImageView upButton;
    private ImageView lassoButton;
    private ImageView restoreButton;
    private ImageView zoomButton;
    private ImageView bgButton;
    public ImageView backgroundImage;
    /**
     * Position 1 to 6 in the background cycle; it is static, so onCreate resets it to 1 for each
     * new activity.
     */
    public static int backgroundStep = 1;
    private SeekBar eraseOffsetSeekBar, autoOffsetSeekBar, lassoOffsetSeekBar;

    /**
     * Written on the loader thread and read by the loading dialog's dismiss listener to choose
     * between finishing and building the editor.
     */
    public boolean importFailed = false;
    /**
     * Starts true, but onCreate sets it to false before any load runs; when true, loading uses the
     * bundled resource and tool clicks drive the hint layouts.
     */
    public boolean useDefaultImage = true;
    public int screenWidth;

    /**
     * Full-size copy of the background currently shown, replaced on each cycleBackground step and
     * in the delayed start-up task.
     */
    public static Bitmap backgroundBitmap;
    /**
     * Set from StickerView.getFinalBitmap when saving, then rewritten in place as the margin is
     * cropped and the result is overlaid on the original.
     */
    public static Bitmap resultBitmap;

    /**
     * Working bitmap: decoded, fitted, padded and fitted again in loadImage, then recycled and
     * nulled at the end of setupStickerView.
     */
    public Bitmap sourceBitmap = null;
    /**
     * Mutable copy of the fitted image without the margin; it is drawn into the preview and used
     * as the base when the final result is overlaid.
     */
    public Bitmap originalBitmap;
    /**
     * Screen height minus 120dp, set in onCreate; every fit and scale in this class targets
     * screenWidth by canvasHeight.
     */
    public int canvasHeight;

    /**
     * Taken from the launching intent's "id" extra and sent back unchanged in the result intent.
     */
    int stickerId;

    /**
     * Each step shows one background scaled to the canvas, sets the button to show the next
     * background in the cycle, and keeps a full-size copy in backgroundBitmap. For example, step 1
     * shows tbg1, puts tbg2 on the button and moves to step 2; step 6 shows tbg, puts tbg1 on the
     * button and wraps to 1. Any other step value returns without changing anything.
     */
    private void cycleBackground() {
        Bitmap nextBitmap;
        switch (backgroundStep) {
            case 1:
                backgroundStep = 2;
                // Clearing the image first drops the view's reference to the old bitmap before the
                // next one is decoded.
                backgroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg1, screenWidth, canvasHeight));
                bgButton.setImageResource(R.drawable.tbg2);
                nextBitmap = BitmapUtils.loadResource(this, R.drawable.tbg1);
                break;
            case 2:
                backgroundStep = 3;
                backgroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg2, screenWidth, canvasHeight));
                bgButton.setImageResource(R.drawable.tbg3);
                nextBitmap = BitmapUtils.loadResource(this, R.drawable.tbg2);
                break;
            case 3:
                backgroundStep = 4;
                backgroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg3, screenWidth, canvasHeight));
                bgButton.setImageResource(R.drawable.tbg4);
                nextBitmap = BitmapUtils.loadResource(this, R.drawable.tbg3);
                break;
            case 4:
                backgroundStep = 5;
                backgroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg4, screenWidth, canvasHeight));
                bgButton.setImageResource(R.drawable.tbg5);
                nextBitmap = BitmapUtils.loadResource(this, R.drawable.tbg4);
                break;
            case 5:
                backgroundStep = 6;
                backgroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg5, screenWidth, canvasHeight));
                bgButton.setImageResource(R.drawable.tbg);
                nextBitmap = BitmapUtils.loadResource(this, R.drawable.tbg5);
                break;
            case 6:
                backgroundStep = 1;
                backgroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg, screenWidth, canvasHeight));
                bgButton.setImageResource(R.drawable.tbg1);
                nextBitmap = BitmapUtils.loadResource(this, R.drawable.tbg);
                break;
            default:
                return;
        }
        // Only the six valid steps reach this line, because the default branch returns early.
        backgroundBitmap = nextBitmap;
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy. Any other drawable is rendered into a
     * new ARGB_8888 bitmap of its intrinsic size. Drawables without an intrinsic size report -1,
     * so each side is clamped to at least 1 pixel.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        if (width <= 0) {
            width = 1;
        }
        int height = drawable.getIntrinsicHeight();
        Bitmap output = Bitmap.createBitmap(width, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return output;
    }

    /**
     * Must run after setContentView, because it looks up every toolbar view by id. It registers
     * this activity as the click listener, keeps undo and redo disabled until StickerView reports
     * its state, and wires the four sliders. Every slider listener checks stickerView for null,
     * because the sliders exist before setupStickerView creates it.
     */
    private void bindViews() {

        upArrowLayout = (RelativeLayout) findViewById(R.id.up_rel_arrow);
        autoLayout = (RelativeLayout) findViewById(R.id.rel_auto);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_color);
        bwLayout = (RelativeLayout) findViewById(R.id.rel_bw);
        lassoLayout = (RelativeLayout) findViewById(R.id.rel_lasso);
        zoomLayout = (RelativeLayout) findViewById(R.id.rel_zoom);
        descLayout = (RelativeLayout) findViewById(R.id.rel_desc);

        offsetSeekLayout = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
        seekContainer = (RelativeLayout) findViewById(R.id.rel_seek_container);
        autoButtonLayout = (RelativeLayout) findViewById(R.id.rel_auto_btn);
        eraseButtonLayout = (RelativeLayout) findViewById(R.id.rel_erase_btn);
        restoreButtonLayout = (RelativeLayout) findViewById(R.id.rel_restore_btn);
        lassoButtonLayout = (RelativeLayout) findViewById(R.id.rel_lasso_btn);
        zoomButtonLayout = (RelativeLayout) findViewById(R.id.rel_zoom_btn);

        headerText = (TextView) findViewById(R.id.headertext);
        descText = (TextView) findViewById(R.id.txt_desc);

        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);

        thresholdSeekPanel = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        offsetSeekPanel = (LinearLayout) findViewById(R.id.lay_offset_seek);
        lassoCutPanel = (LinearLayout) findViewById(R.id.lay_lasso_cut);

        insideCutLayout = (RelativeLayout) findViewById(R.id.inside_cut_lay);
        outsideCutLayout = (RelativeLayout) findViewById(R.id.outside_cut_lay);
        undoButton = (ImageView) findViewById(R.id.btn_undo);
        redoButton = (ImageView) findViewById(R.id.btn_redo);

        upButton = (ImageView) findViewById(R.id.btn_up);
        upLayout = (RelativeLayout) findViewById(R.id.rv_up);
        downButtonsLayout = (RelativeLayout) findViewById(R.id.rel_down_btns);
        downLayout = (RelativeLayout) findViewById(R.id.rel_down);
        autoButton = (ImageView) findViewById(R.id.btn_auto);
        eraseButton = (ImageView) findViewById(R.id.btn_erase);
        restoreButton = (ImageView) findViewById(R.id.btn_restore);
        lassoButton = (ImageView) findViewById(R.id.btn_lasso);
        zoomButton = (ImageView) findViewById(R.id.btn_zoom);
        backButton = (ImageView) findViewById(R.id.btn_back);
        saveImageButton = (ImageView) findViewById(R.id.save_image_btn);
        bgButton = (ImageView) findViewById(R.id.btn_bg);
        brushButton = (ImageView) findViewById(R.id.btn_brush);
        backgroundImage = (ImageView) findViewById(R.id.tbg_img);

        undoText = (TextView) findViewById(R.id.txt_undo);
        redoText = (TextView) findViewById(R.id.txt_redo);


        upButton.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);


        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // These stay disabled until the UndoRedoListener set in setupStickerView enables them
        // through updateActionButton.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        saveImageButton.setOnClickListener(this);

        bgButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);

        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        // Only stored in these arrays; no listeners are attached to these views here.
        buttonLayouts[0] = findViewById(R.id.lay_auto_btn);
        buttonLayouts[1] = findViewById(R.id.lay_erase_btn);
        buttonLayouts[2] = findViewById(R.id.lay_restore_btn);
        buttonLayouts[3] = findViewById(R.id.lay_lasso_btn);
        buttonLayouts[4] = findViewById(R.id.lay_zoom_btn);

        buttonInnerViews[0] = findViewById(R.id.auto_btn_lay1);
        buttonInnerViews[1] = findViewById(R.id.erase_btn_lay1);
        buttonInnerViews[2] = findViewById(R.id.restore_btn_lay1);
        buttonInnerViews[3] = findViewById(R.id.lasso_btn_lay1);
        buttonInnerViews[4] = findViewById(R.id.zoom_btn_lay1);

        eraseOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
        autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);
        lassoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar2);

        // Each offset slider maps its progress to offset = progress - 150, so progress 225 gives
        // 75 and progress 150 gives 0.
        eraseOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setOffset(progress - 150);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mapping as the erase slider; all three offset sliders write the same StickerView
        // offset, and showPanelFor moves the visible one to match.
        autoOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setOffset(progress - 150);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The lasso panel's slider uses the same progress - 150 mapping into the shared
        // StickerView offset.
        lassoOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.setOffset(progress - 150);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView != null) {
                    // Adds 2 so the radius never falls below 2; the initial progress of 18 set in
                    // setupStickerView gives a radius of 20.
                    stickerView.setRadius(progress + 2);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        // The threshold is applied only when the finger lifts, so dragging does not rerun
        // applyThreshold on each step. Because the work is in onStopTrackingTouch, a setProgress
        // call from code does not apply a threshold at all.
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (stickerView != null) {
                    // Threshold = progress + 10, so progress 20 would give 30.
                    stickerView.setThreshold(seekBar.getProgress() + 10);
                    stickerView.applyThreshold();
                }
            }
        });
    }

    /**
     * Helper method to save a Bitmap to the app's private directory and return its absolute file path.
     */
    private String saveBitmapToCache(Bitmap inputBitmap) {
        // Writes into the app-private directory "category1" under a name stamped with the current
        // millisecond, and returns the absolute path, or "" when writing fails. PNG is lossless,
        // so the quality value 80 has no effect.
        ContextWrapper cw = new ContextWrapper(MyApplicationClass.getInstance());
        File directory = cw.getDir("category1", Context.MODE_PRIVATE);
        long millis = System.currentTimeMillis();
        File mypath = new File(directory, "raw1-" + millis + ".png");
        String path = mypath.getAbsolutePath();
        // An existing file is deleted, but the FileOutputStream below creates the file again, so
        // the write goes ahead either way.
        if (mypath.exists()) {
            mypath.delete();
        } else {
            try {
                mypath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            inputBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            // The empty string becomes the "path" extra of the result intent in both finishing
            // paths.
            return "";
        }
    }

    @SuppressLint("WrongConstant")
    private void toggleDownPanel(boolean show) {
        if (!show) {
            if (!useDefaultImage && upLayout.getVisibility() == View.VISIBLE) {
                upLayout.startAnimation(slideDownAnimation);
                slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        downButtonsLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        upLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        } else if (upLayout.getVisibility() != View.VISIBLE) {
            upLayout.setVisibility(View.VISIBLE);
            upLayout.startAnimation(slideUpAnimation);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                @SuppressLint("WrongConstant")
                public void onAnimationEnd(Animation animation) {
                    downButtonsLayout.setVisibility(View.INVISIBLE);
                    // Guided hint flow: the arrow hint is cleared and the auto-tool hint is shown
                    // and pulsed, with the auto button enabled.
                    if (useDefaultImage) {
                        upArrowLayout.setVisibility(View.GONE);
                        upArrowLayout.clearAnimation();
                        autoLayout.setVisibility(View.VISIBLE);
                        autoLayout.startAnimation(StickerEraseActivity.this.scaleAnimation);
                        autoButton.setEnabled(true);
                        autoButtonLayout.startAnimation(StickerEraseActivity.this.scaleAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Generates a repeating pattern preview and stores it in patternShader; returns a scaled preview.
     */
    public Bitmap createPatternPreview(Bitmap source) {
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.GREEN);
        rectPaint.setAlpha(80);
        int padding = BitmapUtils.dpToPx(this, 42.0F);
        Bitmap paddedBitmap = Bitmap.createBitmap(imageWidth + padding * 2, imageHeight + padding * 2, source.getConfig());
        Canvas paddedCanvas = new Canvas(paddedBitmap);
        paddedCanvas.drawColor(Color.TRANSPARENT);
        paddedCanvas.drawBitmap(originalBitmap, padding, padding, null);
        paddedCanvas.drawRect(padding, padding, padding + imageWidth, padding + imageHeight, rectPaint);
        Bitmap innerBorder = Bitmap.createBitmap(imageWidth + padding * 2, imageHeight + padding * 2, source.getConfig());
        Canvas innerCanvas = new Canvas(innerBorder);
        innerCanvas.drawColor(Color.TRANSPARENT);
        innerCanvas.drawBitmap(originalBitmap, padding, padding, null);
        // Scaled to the same screenWidth by canvasHeight bounds as the returned preview, so the
        // shader and the preview line up with each other.
        patternShader = new BitmapShader(BitmapUtils.scaleBitmap(innerBorder, screenWidth, canvasHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return BitmapUtils.scaleBitmap(paddedBitmap, screenWidth, canvasHeight);
    }

    /**
     * Shows a non-cancelable loading dialog and decodes on a worker thread. Dismissing the dialog,
     * which happens on every path including failures, triggers the dismiss listener set below.
     * That listener either reports the error and finishes, or clears the import source and calls
     * setupStickerView.
     */
    public void loadImage(Uri uri) {
        importUri = uri;
        importFailed = false;
        Dialog loadingDialog = new Dialog(this);
        setupLoadingDialog(loadingDialog);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new Thread(new Runnable() {

            public void run() {
                try {
                    // The default-image branch always fits the bundled resource to the canvas,
                    // whatever its size.
                    if (StickerEraseActivity.this.useDefaultImage) {
                        StickerEraseActivity.this.sourceBitmap = BitmapFactory.decodeResource(StickerEraseActivity.this.getResources(), R.drawable.o8);
                        StickerEraseActivity.this.sourceBitmap = BitmapUtils.scaleBitmap(StickerEraseActivity.this.sourceBitmap, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.canvasHeight);
                    } else {
                        // Source priority: a non-empty importPath is decoded from file; otherwise,
                        // when importResName is empty, the preloaded importBitmap is used;
                        // otherwise the drawable with that name in this package is converted.
                        if (!PrefKeys.importPath.equals("")) {
                            StickerEraseActivity.this.sourceBitmap = BitmapFactory.decodeFile(PrefKeys.importPath);
                        } else if (PrefKeys.importResName.equals("")) {
                            StickerEraseActivity.this.sourceBitmap = PrefKeys.importBitmap;
                        } else {
                            StickerEraseActivity.this.sourceBitmap = StickerEraseActivity.drawableToBitmap(StickerEraseActivity.this.getResources().getDrawable(getResources().getIdentifier(PrefKeys.importResName, "drawable", getPackageName())));
                        }
                        // Scales when either side exceeds the canvas, or when both sides are
                        // smaller. For example, on a 1080x1640 canvas a 2000x1000 image is scaled
                        // and a 500x600 image is scaled up, but a 1080x600 image is left as it is
                        // because its width is not strictly smaller.
                        if (StickerEraseActivity.this.sourceBitmap.getWidth() > StickerEraseActivity.this.screenWidth || StickerEraseActivity.this.sourceBitmap.getHeight() > StickerEraseActivity.this.canvasHeight) {
                            StickerEraseActivity.this.sourceBitmap = BitmapUtils.scaleBitmap(StickerEraseActivity.this.sourceBitmap, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.canvasHeight);
                        } else if (StickerEraseActivity.this.sourceBitmap.getWidth() < StickerEraseActivity.this.screenWidth && StickerEraseActivity.this.sourceBitmap.getHeight() < StickerEraseActivity.this.canvasHeight) {
                            StickerEraseActivity.this.sourceBitmap = BitmapUtils.scaleBitmap(StickerEraseActivity.this.sourceBitmap, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.canvasHeight);
                        }
                    }
                    // In the import branch a null bitmap has already thrown at the size check
                    // above and gone to the catch; either way importFailed ends up true.
                    if (StickerEraseActivity.this.sourceBitmap == null) {
                        StickerEraseActivity.this.importFailed = true;
                    } else {
                        // Keeps a mutable copy of the fitted image before the margin is added; it
                        // becomes originalBitmap.
                        StickerEraseActivity.this.originalBitmap = StickerEraseActivity.this.sourceBitmap.copy(StickerEraseActivity.this.sourceBitmap.getConfig(), true);
                        int padding = BitmapUtils.dpToPx(StickerEraseActivity.this, 42.0F);
                        // These are recorded before padding; finishWithResult and
                        // createPatternPreview depend on them being the unpadded size.
                        imageWidth = StickerEraseActivity.this.sourceBitmap.getWidth();
                        imageHeight = StickerEraseActivity.this.sourceBitmap.getHeight();
                        // Adds a transparent margin of padding on every side. createPatternPreview
                        // draws the same margin, and finishWithResult crops it off again.
                        Bitmap borderedBitmap = Bitmap.createBitmap(StickerEraseActivity.this.sourceBitmap.getWidth() + padding + padding, StickerEraseActivity.this.sourceBitmap.getHeight() + padding + padding, StickerEraseActivity.this.sourceBitmap.getConfig());
                        Canvas borderCanvas = new Canvas(borderedBitmap);
                        borderCanvas.drawColor(0);
                        borderCanvas.drawBitmap(StickerEraseActivity.this.sourceBitmap, padding, padding, null);
                        StickerEraseActivity.this.sourceBitmap = borderedBitmap;
                        // The padded bitmap goes through the same fit rule, so the margin is
                        // usually rescaled with the image; that is why finishWithResult first
                        // scales the result back to imageWidth + 2 * padding before cropping.
                        if (StickerEraseActivity.this.sourceBitmap.getWidth() > StickerEraseActivity.this.screenWidth || StickerEraseActivity.this.sourceBitmap.getHeight() > StickerEraseActivity.this.canvasHeight) {
                            StickerEraseActivity.this.sourceBitmap = BitmapUtils.scaleBitmap(StickerEraseActivity.this.sourceBitmap, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.canvasHeight);
                        } else if (StickerEraseActivity.this.sourceBitmap.getWidth() < StickerEraseActivity.this.screenWidth && StickerEraseActivity.this.sourceBitmap.getHeight() < StickerEraseActivity.this.canvasHeight) {
                            StickerEraseActivity.this.sourceBitmap = BitmapUtils.scaleBitmap(StickerEraseActivity.this.sourceBitmap, StickerEraseActivity.this.screenWidth, StickerEraseActivity.this.canvasHeight);
                        }
                    }
                } catch (OutOfMemoryError memoryError) {
                    memoryError.printStackTrace();
                    StickerEraseActivity.this.importFailed = true;
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    StickerEraseActivity.this.importFailed = true;
                    loadingDialog.dismiss();
                }
                // Reached on success and after either catch, so the dismiss listener always runs
                // once the worker finishes.
                loadingDialog.dismiss();
            }
        }).start();

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onDismiss(DialogInterface dialog) {
                // On failure, shows the import error and closes the activity without setting a
                // result.
                if (StickerEraseActivity.this.importFailed) {
                    Toast.makeText(StickerEraseActivity.this, StickerEraseActivity.this.getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    StickerEraseActivity.this.finish();
                    return;
                }
                // The import source fields are cleared only after a successful load, so a failed
                // load leaves them unchanged.
                PrefKeys.importResName = "";
                PrefKeys.importPath = "";
                PrefKeys.importBitmap = null;
                StickerEraseActivity.this.setupStickerView();
            }
        });
    }

    /**
     * Saves the given bitmap into public storage (MediaStore or file path); on older versions sets `savedPath`.
     */
    public void saveToGallery(Bitmap outputBitmap) {
        FileOutputStream fos;
        String imageName = "Photo_" + System.currentTimeMillis() + ".png";
        File directory;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.app_folder_personal_sticker));
            // mkdirs returns false when the folder already exists, so only the case where it
            // neither was created nor exists is treated as an error.
            if (!directory.mkdirs() && !directory.exists()) {
                Log.d("", "Can't create directory to save image.");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                return;
            }
            savedPath = directory.getPath() + File.separator + imageName;
        }
        Uri target;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues metadata = new ContentValues();
            metadata.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            metadata.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            metadata.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_folder_personal_sticker));
            // insert returns the Uri of the new media row, which is then opened for writing.
            target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, metadata);
            try {
                fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(target));
                outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        File imageFile = new File(savedPath);
        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            fos = new FileOutputStream(imageFile);
            // Draws onto a white canvas, so erased, transparent areas become white in the pre-Q
            // file, unlike the Q branch.
            Bitmap mutableBitmap = Bitmap.createBitmap(outputBitmap.getWidth(), outputBitmap.getHeight(), outputBitmap.getConfig());
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(outputBitmap, 0.0f, 0.0f, null);
            savedOk = mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The temporary white-backed copy is recycled once it has been compressed.
            if (!mutableBitmap.isRecycled()) {
                mutableBitmap.recycle();
            }
            fos.flush();
            fos.close();
            // The scan makes the new file visible to media apps; its callback only logs.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            String packageName = getApplicationContext().getPackageName();
            // FileProvider.getUriForFile needs a provider declared with the authority packageName
            // + ".provider" and a path covering this file; otherwise it throws into the catch
            // below.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(this, packageName + ".provider", imageFile)));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Finish with the resultBitmap, save to disk, return path and finish the Activity.
     */
    public void finishWithResult() {
        Bitmap resultSave;
        if (resultBitmap != null) {
            try {
                int padding = BitmapUtils.dpToPx(this, 42.0F);
                resultBitmap = BitmapUtils.scaleBitmap(resultBitmap, imageWidth + padding + padding, imageHeight + padding + padding);
                resultBitmap = Bitmap.createBitmap(resultBitmap, padding, padding, resultBitmap.getWidth() - padding - padding, resultBitmap.getHeight() - padding - padding);
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
                // The overlay is stored back into resultBitmap, so the cache file below holds the
                // same image as the gallery copy.
                resultSave = BitmapUtils.overlayBitmaps(originalBitmap, resultBitmap);
                resultBitmap = resultSave;
                saveToGallery(resultSave);
                setResult(RESULT_OK, new Intent().putExtra("id", stickerId).putExtra("path", saveBitmapToCache(resultBitmap)));
                finish();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows a save choice dialog.
     */
    public void showSaveDialog() {
        Dialog saveDialog = new Dialog(this);
        saveDialog.setContentView(R.layout.dialog_save_sticker_local);
        saveDialog.setCancelable(false);
        Window window = saveDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        saveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        saveDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                if (resultBitmap != null) {
                    try {
                        int padding = BitmapUtils.dpToPx(StickerEraseActivity.this, 42.0F);
                        resultBitmap = BitmapUtils.scaleBitmap(resultBitmap, imageWidth + padding + padding, imageHeight + padding + padding);
                        resultBitmap = Bitmap.createBitmap(resultBitmap, padding, padding, resultBitmap.getWidth() - padding - padding, resultBitmap.getHeight() - padding - padding);
                        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
                        resultBitmap = BitmapUtils.overlayBitmaps(originalBitmap, resultBitmap);
                        setResult(RESULT_OK, new Intent().putExtra("id", stickerId).putExtra("path", saveBitmapToCache(resultBitmap)));
                        finish();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }
        });
        saveDialog.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
                finishWithResult();
            }
        });
        saveDialog.show();
    }

    /**
     * Updates an action's button image and its label (e.g. undo, redo counts).
     */
    public void updateActionButton(TextView actionText, int count, ImageView actionButton, int drawableId, boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionButton.setImageResource(drawableId);
                actionButton.setEnabled(enabled);
                actionText.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Resets the toolbar icons and label colors.
     */
    public void resetToolColors() {
        autoButton.setImageResource(R.drawable.ic_auto);
        lassoButton.setImageResource(R.drawable.ic_extract);
        eraseButton.setImageResource(R.drawable.ic_manual);
        restoreButton.setImageResource(R.drawable.ic_restore);
        zoomButton.setImageResource(R.drawable.ic_zoom);
        autoIconLabel.setTextColor(getResources().getColor(R.color.black));
        lassoIconLabel.setTextColor(getResources().getColor(R.color.black));
        eraseIconLabel.setTextColor(getResources().getColor(R.color.black));
        restoreIconLabel.setTextColor(getResources().getColor(R.color.black));
        zoomIconLabel.setTextColor(getResources().getColor(R.color.black));
        autoLabel.setTextColor(getResources().getColor(R.color.black));
        lassoLabel.setTextColor(getResources().getColor(R.color.black));
        eraseLabel.setTextColor(getResources().getColor(R.color.black));
        restoreLabel.setTextColor(getResources().getColor(R.color.black));
        zoomLabel.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Sets up the StickerView and auxiliary views; called after an image is loaded.
     */
    @SuppressLint("WrongConstant")
    public void setupStickerView() {
        stickerView = new StickerView(this);
        previewImage = new ImageView(this);
        stickerView.setImageBitmap(sourceBitmap);
        previewImage.setImageBitmap(createPatternPreview(sourceBitmap));
        stickerView.setEditingEnabled(false);
        stickerView.setMODE(0);
        stickerView.invalidate();
        // stickerView is already assigned, so these calls reach the slider listeners: progress 225
        // sets offset 75 and progress 18 sets radius 20. The threshold progress of 20 is not
        // applied until the threshold slider is released.
        eraseOffsetSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
        eraseOverlayView = new EraseOverlayView(this);
        // The overlay goes into the parent of mainLayout, so it is not scaled
        // or moved by the zoom transform applied to mainLayout.
        eraseOverlayView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parentLayout.addView(eraseOverlayView);
        stickerView.setEraseSView(eraseOverlayView);

        // Drops any earlier views and resets the zoom scale to 1, so a rebuilt editor starts
        // unzoomed.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        // The preview is added first so the StickerView draws above it; the preview stays hidden
        // until the restore tool is selected.
        mainLayout.addView(previewImage);
        mainLayout.addView(stickerView);
        // Setting the parent's own params again requests a new layout pass after the overlay was
        // added.
        parentLayout.setLayoutParams(parentParams);
        stickerView.invalidate();
        previewImage.setVisibility(View.GONE);

        stickerView.setUndoRedoListener(new StickerView.UndoRedoListener() {
            /**
             * Update the undo button and its label when the undo state changes.
             */
            @Override
            public void onUndoStateChanged(boolean undoable, int count) {
                if (undoable) {
                    updateActionButton(undoText, count, undoButton, R.drawable.ic_undo_new, undoable);
                } else {
                    updateActionButton(undoText, count, undoButton, R.drawable.ic_undo_new1, undoable);
                }
            }

            /**
             * Update the redo button and its label when the redo state changes.
             */
            @Override
            public void onRedoStateChanged(boolean redoable, int count) {
                if (redoable) {
                    updateActionButton(redoText, count, redoButton, R.drawable.ic_redo_new, redoable);
                } else {
                    updateActionButton(redoText, count, redoButton, R.drawable.ic_redo_new1, redoable);
                }
            }
        });

        // From here the activity holds no reference to the padded source; createPatternPreview
        // read only its config, and StickerView received it earlier.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        stickerView.setActionListener(new StickerView.ActionListener() {
            /**
             * Called when the seek panel visibility changes.
             */
            @Override
            public void onSeekPanelChanged(final int mode) {
                runOnUiThread(new Runnable() {

                    @Override
                    @SuppressLint("WrongConstant")
                    public void run() {
                        // Only modes 0 and 1 change the slider container; any other value leaves
                        // it as it is.
                        if (mode == 0) {
                            seekContainer.setVisibility(View.GONE);
                        }
                        if (mode == 1) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            /**
             * Called when the offset seek panel changes.
             */
            @Override
            public void onOffsetPanelChanged(final int mode) {
                runOnUiThread(new Runnable() {

                    @Override
                    @SuppressLint("WrongConstant")
                    public void run() {
                        // Only mode 5 hides the offset slider layout; it is shown again when the
                        // lasso tool or a cut side is chosen in onClick.
                        if (mode == 5) {
                            offsetSeekLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the corresponding panel/UI affordance for the given tool id.
     */
    @SuppressLint("WrongConstant")
    public void showPanelFor(int panelId) {
        if (panelId == R.id.lay_erase_btn) {
            // Offset 75 gives progress 225; the listener then writes the same offset back, so
            // nothing changes.
            eraseOffsetSeekBar.setProgress(stickerView.getOffset() + 150);
            offsetSeekPanel.setVisibility(View.VISIBLE);
            thresholdSeekPanel.setVisibility(View.GONE);
            lassoCutPanel.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.erase));
        }
        if (panelId == R.id.lay_auto_btn) {
            autoOffsetSeekBar.setProgress(stickerView.getOffset() + 150);
            offsetSeekPanel.setVisibility(View.GONE);
            thresholdSeekPanel.setVisibility(View.VISIBLE);
            lassoCutPanel.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.auto));
        }
        if (panelId == R.id.lay_lasso_btn) {
            lassoOffsetSeekBar.setProgress(stickerView.getOffset() + 150);
            offsetSeekPanel.setVisibility(View.GONE);
            thresholdSeekPanel.setVisibility(View.GONE);
            lassoCutPanel.setVisibility(View.VISIBLE);
            headerText.setText(getResources().getString(R.string.lasso));
        }
        if (panelId == R.id.lay_restore_btn) {
            eraseOffsetSeekBar.setProgress(stickerView.getOffset() + 150);
            offsetSeekPanel.setVisibility(View.VISIBLE);
            thresholdSeekPanel.setVisibility(View.GONE);
            lassoCutPanel.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.restore));
        }
        if (panelId == R.id.lay_zoom_btn) {
            offsetSeekPanel.setVisibility(View.GONE);
            thresholdSeekPanel.setVisibility(View.GONE);
            lassoCutPanel.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.zoom));
        }
        if (panelId == R.id.lay_restore_btn) {
            previewImage.setVisibility(View.VISIBLE);
        } else {
            previewImage.setVisibility(View.GONE);
        }
        if (panelId != R.id.lay_zoom_btn) {
            stickerView.setZoomScale(mainLayout.getScaleX());
        }
    }

    @Override
    public void onBackPressed() {
        Dialog exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.dialog_unsaved_work);
        exitDialog.setCancelable(false);
        Window window = exitDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        if (stickerView == null && v.getId() != R.id.btn_back) {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.auto_btn_lay1:
            case R.id.btn_auto:
            case R.id.rel_auto_btn:
                showPanelFor(R.id.lay_auto_btn);
                resetToolColors();
                stickerView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                stickerView.setMODE(2);
                stickerView.invalidate();
                if (v.getId() != R.id.auto_btn_lay1) {
                    toggleDownPanel(false);
                    return;
                }
                return;
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_bg:
                cycleBackground();
                return;
            case R.id.btn_brush:
                // Toggles between circle and square brushes; the button shows ic_square after
                // switching to square and ic_circles after switching to circle.
                if (stickerView != null) {
                    if (stickerView.isCircleBrush()) {
                        stickerView.setCircleBrush(false);
                        stickerView.invalidate();
                        brushButton.setImageResource(R.drawable.ic_square);
                        return;
                    }
                    stickerView.setCircleBrush(true);
                    brushButton.setImageResource(R.drawable.ic_circles);
                    stickerView.invalidate();
                    return;
                }
                return;
            case R.id.btn_erase:
            case R.id.erase_btn_lay1:
            case R.id.rel_erase_btn:
                showPanelFor(R.id.lay_erase_btn);
                resetToolColors();
                stickerView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                stickerView.setMODE(1);
                stickerView.invalidate();
                if (v.getId() != R.id.erase_btn_lay1) {
                    toggleDownPanel(false);
                }
                // The guided hint steps run only when useDefaultImage is true; they replace the
                // tool hint with a description and pulse it.
                if (useDefaultImage) {
                    colorLayout.setVisibility(View.GONE);
                    colorLayout.clearAnimation();
                    descText.setText(getResources().getString(R.string.drag_color));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnimation);
                    eraseButtonLayout.clearAnimation();
                    return;
                }
                return;
            case R.id.btn_lasso:
            case R.id.lasso_btn_lay1:
            case R.id.rel_lasso_btn:
                offsetSeekLayout.setVisibility(View.VISIBLE);
                showPanelFor(R.id.lay_lasso_btn);
                resetToolColors();
                stickerView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                stickerView.setMODE(3);
                stickerView.invalidate();
                if (v.getId() != R.id.lasso_btn_lay1) {
                    toggleDownPanel(false);
                }
                if (useDefaultImage) {
                    lassoLayout.setVisibility(View.GONE);
                    lassoLayout.clearAnimation();
                    descText.setText(getResources().getString(R.string.msg_draw_lasso));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnimation);
                    lassoButtonLayout.clearAnimation();
                    return;
                }
                return;
            case R.id.btn_redo:
                // The redo runs on the UI thread while the worker sleeps 500 ms, so the
                // non-cancelable dialog stays up for about half a second before the worker
                // dismisses it.
                Dialog loadingDialog = new Dialog(this);
                setupLoadingDialog(loadingDialog);
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            StickerEraseActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    stickerView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadingDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.btn_restore:
            case R.id.rel_restore_btn:
            case R.id.restore_btn_lay1:
                showPanelFor(R.id.lay_restore_btn);
                resetToolColors();
                stickerView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                stickerView.setMODE(4);
                stickerView.invalidate();
                if (v.getId() != R.id.restore_btn_lay1) {
                    toggleDownPanel(false);
                }
                if (useDefaultImage) {
                    bwLayout.setVisibility(View.GONE);
                    bwLayout.clearAnimation();
                    descText.setText(getResources().getString(R.string.drag_bw));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnimation);
                    restoreButtonLayout.clearAnimation();
                    return;
                }
                return;
            case R.id.btn_undo:
                // Mirrors the redo flow: the undo is posted to the UI thread, and the dialog is
                // dismissed after a 500 ms pause.
                Dialog loadingDialog1 = new Dialog(this);
                setupLoadingDialog(loadingDialog1);
                loadingDialog1.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            StickerEraseActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    stickerView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadingDialog1.dismiss();
                    }
                }).start();
                return;
            case R.id.btn_up:
                toggleDownPanel(true);
                return;
            case R.id.btn_zoom:
            case R.id.rel_zoom_btn:
            case R.id.zoom_btn_lay1:
                // Zoom disables StickerView editing and gives mainLayout's touches to a
                // ZoomTouchListener; every other tool case sets the touch listener back to null.
                stickerView.setEditingEnabled(false);
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                showPanelFor(R.id.lay_zoom_btn);
                resetToolColors();
                stickerView.setMODE(0);
                stickerView.invalidate();
                if (v.getId() != R.id.zoom_btn_lay1) {
                    toggleDownPanel(false);
                    return;
                }
                return;
            case R.id.inside_cut_lay:
                offsetSeekLayout.setVisibility(View.VISIBLE);
                // Picks the inside side of the lasso cut and shows the offset sliders again,
                // because offset mode 5 can hide them.
                stickerView.setInsideCut(true);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                return;
            case R.id.outside_cut_lay:
                offsetSeekLayout.setVisibility(View.VISIBLE);
                stickerView.setInsideCut(false);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                return;
            case R.id.rel_down:
                toggleDownPanel(false);
                return;
            case R.id.save_image_btn:
                // Stored in the static resultBitmap, which both save dialog buttons read and
                // rewrite.
                resultBitmap = stickerView.getFinalBitmap();
                showSaveDialog();
                return;
            default:
                return;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser_option_screen);
        if (getIntent() != null) {
            stickerId = getIntent().getExtras().getInt("id");
        }
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_up);
        this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_down);
        this.scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale_anim);
        bindViews();

        autoIconLabel = findViewById(R.id.txt_auto1);
        lassoIconLabel = findViewById(R.id.txt_lasso1);
        eraseIconLabel = findViewById(R.id.txt_erase1);
        restoreIconLabel = findViewById(R.id.txt_restore1);
        zoomIconLabel = findViewById(R.id.txt_zoom1);
        autoLabel = findViewById(R.id.auto_txt);
        lassoLabel = findViewById(R.id.txt_lasso);
        eraseLabel = findViewById(R.id.erase_txt);
        restoreLabel = findViewById(R.id.restore_txt);
        zoomLabel = findViewById(R.id.zoom_txt);

        // Set before the delayed start-up task reads it, so that task and loadImage take the
        // import branch.
        useDefaultImage = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        canvasHeight = screenHeight - BitmapUtils.dpToPx(this, 120.0F);

        backgroundStep = 1;
        // Waits one second, then shows the first background, tbg for imports, and only then starts
        // loadImage with the intent's data Uri.
        mainLayout.postDelayed(new Runnable() {
                                   @Override
                                   public void run() {
                                       if (useDefaultImage) {
                                           backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(StickerEraseActivity.this, R.drawable.tbg3, screenWidth, canvasHeight));
                                           backgroundBitmap = BitmapUtils.loadResource(StickerEraseActivity.this, R.drawable.tbg3);
                                       } else {
                                           backgroundImage.setImageBitmap(BitmapUtils.loadScaledResource(StickerEraseActivity.this, R.drawable.tbg, screenWidth, canvasHeight));
                                           backgroundBitmap = BitmapUtils.loadResource(StickerEraseActivity.this, R.drawable.tbg);
                                       }
                                       loadImage(getIntent().getData());
                                   }
                               }
                , 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
