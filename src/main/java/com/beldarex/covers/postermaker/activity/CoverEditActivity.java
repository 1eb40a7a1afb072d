/*
 * Runs the poster editor. onCreate wires the toolbar, the text tools and the overlay strip, then
 * waits for layout. After layout it sizes the canvas from the ratio and loads either a saved
 * design or a template's background and layers. Each layer is a LayerView child of the shared
 * static layerContainer, placed from geometry given as fractions of the canvas size, and
 * selectedLayer is the one the text and font tools act on. Pickers shown in the bottom panel
 * report back through onSelected, onBackgroundsLoaded and onClear. Saving reverses the placement:
 * each child's pixel geometry becomes fractions again, with its stacking index as order, and is
 * written as a serialized CoverData file that is registered in the cover database.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.fragments.BackStickerFragment;
import com.beldarex.covers.postermaker.activity.fragments.BackgroundListFragment;
import com.beldarex.covers.postermaker.activity.fragments.LayerListFragment;
import com.beldarex.covers.postermaker.activity.fragments.MoreBackgroundFragment;
import com.beldarex.covers.postermaker.activity.fragments.StickerFragment;
import com.beldarex.covers.postermaker.adapter.BackgroundSnapAdapter;
import com.beldarex.covers.postermaker.adapter.FontAdapter;
import com.beldarex.covers.postermaker.adapter.OverlayAdapter;
import com.beldarex.covers.postermaker.adapter.RecyclerTouchListener;
import com.beldarex.covers.postermaker.adapter.TextBackgroundAdapter;
import com.beldarex.covers.postermaker.customView.LayerView;
import com.beldarex.covers.postermaker.customView.LockableView;
import com.beldarex.covers.postermaker.customView.template.CoverData;
import com.beldarex.covers.postermaker.customView.template.CoverDatabase;
import com.beldarex.covers.postermaker.customView.text.TextOverlayView;
import com.beldarex.covers.postermaker.listener.BackgroundListener;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.SelectionListener;
import com.beldarex.covers.postermaker.model.BackgroundImage;
import com.beldarex.covers.postermaker.model.LayerGeometry;
import com.beldarex.covers.postermaker.model.MainBG;
import com.beldarex.covers.postermaker.model.Sticker_info;
import com.beldarex.covers.postermaker.model.Text_info;
import com.beldarex.covers.postermaker.model.ThumbBG;
import com.beldarex.covers.postermaker.model.ThumbnailCo;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.AppStorage;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The poster editor. A poster is a background with text and sticker layers on a canvas of the
 * poster's ratio; it comes from a downloaded template ("template", "text", "sticker"), a saved
 * design ("position"), or a blank of the chosen size ("ratio"). Save renders the canvas to the
 * gallery, keeps the design in the design store and opens the share screen.
 */
public class CoverEditActivity extends BaseActivity implements SelectionListener, BackgroundListener {
    /** The canvas of layer views; the layer panel reads and restacks it. */
    public static ViewGroup layerContainer;
    /**
     * Static like layerContainer; showLayers slides this panel in and hides the toggle that
     * reopens it.
     */
    public static View layerPanel;
    public static View layerPanelToggle;

    /**
     * Indexed by the position tapped in the text-background strip; a text layer receives the
     * drawable's entry name, not its id.
     */
    private static final int[] TEXT_BACKGROUNDS = {R.drawable.text_bg1, R.drawable.text_bg2, R.drawable.text_bg3, R.drawable.text_bg4};
    /**
     * Indexed by the position tapped in the overlay strip; the chosen drawable goes straight into
     * overlayView.
     */
    private static final int[] OVERLAYS = {R.drawable.overlay_none, R.drawable.overlay1, R.drawable.overlay2, R.drawable.overlay3};

    FrameLayout canvas;
    ImageView backgroundView;
    ImageView overlayView;
    TextView panelTitle;
    View textTools;
    EditText textInput;
    LayerListFragment layerListFragment;
    /**
     * Kept as "w:h" (e.g. "4:5"); sizeCanvas parses both sides as floats, and saveDesign stores it
     * unchanged.
     */
    String ratio;
    /**
     * Current background source: empty for plain white, an http URL, or a local file path;
     * saveDesign records it.
     */
    String background;
    /**
     * The layer the font, text-background and apply-text actions change; null after a tap on empty
     * canvas.
     */
    LayerView selectedLayer;
    /**
     * Passed to each eraser launch and then incremented, so every import in this editor session
     * gets a different id.
     */
    int nextStickerId = 1;
    /**
     * Filled after the first successful fetch, so later taps on the background button skip the
     * network request.
     */
    ArrayList<MainBG> backgroundCategories;

    /**
     * GetContent delivers null when the user backs out of the picker; openEraser returns early in
     * that case.
     */
    private final ActivityResultLauncher<String> pickStickerImage = registerForActivityResult(new ActivityResultContracts.GetContent(), this::openEraser);

    /**
     * The eraser returns the cut sticker's file path under "path"; the sticker is placed on the
     * canvas and a "Refresh" broadcast is sent.
     */
    private final ActivityResultLauncher<Intent> eraseSticker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            addSticker(result.getData().getStringExtra("path"));
            sendBroadcast(new Intent("Refresh").putExtra("Refresh", true));
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_edit);
        canvas = findViewById(R.id.main_canvas);
        backgroundView = findViewById(R.id.iv_background);
        overlayView = findViewById(R.id.iv_overlay);
        layerContainer = findViewById(R.id.layer_container);
        layerPanel = findViewById(R.id.layer_panel);
        layerPanelToggle = findViewById(R.id.layer_panel_toggle);
        panelTitle = findViewById(R.id.txt_panel_title);
        textTools = findViewById(R.id.text_tools);
        textInput = findViewById(R.id.et_text);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_text).setOnClickListener(v -> showTextTools());
        findViewById(R.id.btn_sticker).setOnClickListener(v -> showPanel(new StickerFragment(), getString(R.string.stickers)));
        findViewById(R.id.btn_background).setOnClickListener(v -> showBackgrounds());
        findViewById(R.id.btn_layers).setOnClickListener(v -> showLayers());
        layerPanelToggle.setOnClickListener(v -> showLayers());
        findViewById(R.id.btn_apply_text).setOnClickListener(v -> applyText());
        canvas.setOnClickListener(v -> select(null));
        setupTextTools();
        setupOverlays();

        Intent intent = getIntent();
        // A "position" extra indexes the user's saved designs; when that design loads, its stored
        // ratio wins over any "ratio" extra.
        CoverData saved = intent.hasExtra("position") ? loadDesign(intent.getIntExtra("position", 0)) : null;
        ArrayList<ThumbnailCo> template = intent.getParcelableArrayListExtra("template");
        if (saved != null) {
            ratio = saved.ratio;
        } else {
            ratio = intent.getStringExtra("ratio");
        }
        // With neither a saved design nor a "ratio" extra, the poster defaults to square.
        if (ratio == null) {
            ratio = "1:1";
        }
        // Posted so it runs after layout: sizeCanvas needs the holder's measured size, and every
        // layer's placement reads the canvas size sizeCanvas sets. A saved design takes precedence
        // over a template.
        canvas.post(() -> {
            sizeCanvas();
            if (saved != null) {
                setBackground(saved.background);
                addLayers(saved.texts, saved.stickers);
            } else if (template != null && !template.isEmpty()) {
                // Only the first ThumbnailCo supplies the background; the layers come from the
                // separate "text" and "sticker" extras.
                setBackground(template.get(0).getBack_image());
                addLayers(intent.<Text_info>getParcelableArrayListExtra("text"), intent.<Sticker_info>getParcelableArrayListExtra("sticker"));
            }
        });
    }

    /** The canvas takes the poster's ratio, as large as the space for it allows. */
    private void sizeCanvas() {
        View holder = findViewById(R.id.canvas_holder);
        String[] parts = ratio.split(":");
        float w = Float.parseFloat(parts[0]);
        float h = Float.parseFloat(parts[1]);
        int width = holder.getWidth();
        // Fits to width first: a 1000px-wide holder with ratio "4:5" gives a height of
        // round(1000*5/4)=1250.
        int height = Math.round(width * h / w);
        // If that overflows a holder with a known height, it fits to height instead: with the
        // holder 900 high, height becomes 900 and width round(900*4/5)=720.
        if (height > holder.getHeight() && holder.getHeight() > 0) {
            height = holder.getHeight();
            width = Math.round(height * w / h);
        }
        // Only the layout params change; canvasWidth and canvasHeight read these params, so the
        // new size is usable at once, before the next layout pass.
        ViewGroup.LayoutParams params = canvas.getLayoutParams();
        params.width = width;
        params.height = height;
        canvas.setLayoutParams(params);
    }

    private int canvasWidth() {
        return canvas.getLayoutParams().width;
    }

    private int canvasHeight() {
        return canvas.getLayoutParams().height;
    }

    private void setBackground(String source) {
        background = source;
        // Null or empty shows plain white.
        if (TextUtils.isEmpty(source)) {
            backgroundView.setImageResource(R.color.white);
        } else if (source.startsWith("http")) {
            Glide.with(this).load(source).into(backgroundView);
        } else {
            File file = new File(source);
            // Downloaded backgrounds share one file name, so the file's time tells them apart.
            Glide.with(this).load(file).signature(new ObjectKey(file.lastModified())).into(backgroundView);
        }
    }

    /** Layers go on in their saved order; a template's (all order 0) stickers first, then texts. */
    private void addLayers(ArrayList<Text_info> texts, ArrayList<Sticker_info> stickers) {
        ArrayList<LayerGeometry> layers = new ArrayList<>();
        if (stickers != null) {
            layers.addAll(stickers);
        }
        if (texts != null) {
            layers.addAll(texts);
        }
        // Collections.sort is stable, so layers with equal order keep insertion order: stickers
        // first, then texts. Views added later draw on top.
        Collections.sort(layers, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        for (LayerGeometry info : layers) {
            if (info instanceof Text_info) {
                addTextLayer((Text_info) info);
            } else if (!TextUtils.isEmpty(((Sticker_info) info).getSt_image())) {
                addStickerLayer((Sticker_info) info);
            }
        }
    }

    /**
     * x, y, width and height are fractions of the canvas. On a 720x900 canvas, width 0.8 gives a
     * 576px-wide layer and x 0.1 shifts it 72px right. Position is a translation from the top-left
     * corner, which saveDesign divides back out.
     */
    private void place(LayerView layer, float x, float y, float width, float height, float rotation) {
        int w = canvasWidth();
        int h = canvasHeight();
        layerContainer.addView(layer, new FrameLayout.LayoutParams(Math.round(w * width), Math.round(h * height)));
        layer.setTranslationX(w * x);
        layer.setTranslationY(h * y);
        layer.setRotation(rotation);
        // A tap on a layer selects it; the canvas's own click listener clears the selection.
        layer.setOnClickListener(v -> select(layer));
    }

    private LockableView addStickerLayer(Sticker_info info) {
        LockableView layer = new LockableView(this);
        // The Sticker_info rides as the view's tag; saveDesign recognises stickers by this tag and
        // reads their source and geometry from it.
        layer.setTag(info);
        String source = info.getSt_image();
        ImageView image = (ImageView) layer.getChildAt(1);
        if (source.startsWith("http")) {
            Glide.with(this).load(source).into(image);
        } else {
            Glide.with(this).load(new File(source)).into(image);
        }
        place(layer, info.getX(), info.getY(), info.getWidth(), info.getHeight(), info.getRotation());
        return layer;
    }

    private TextOverlayView addTextLayer(Text_info info) {
        // text_size is a fraction of the canvas width, defaulting to 0.07; on a 720px canvas that
        // is 50.4px.
        float textSize = (info.getText_size() > 0 ? info.getText_size() : 0.07f) * canvasWidth();
        TextOverlayView layer = new TextOverlayView(this, info, loadFont(info.getFont_name()), textSize);
        // A stored width or height of zero or less falls back to 0.8 and 0.15 of the canvas.
        place(layer, info.getX(), info.getY(), info.getWidth() > 0 ? info.getWidth() : 0.8f, info.getHeight() > 0 ? info.getHeight() : 0.15f, info.getRotation());
        return layer;
    }

    /** A new sticker goes in the middle of the poster, a third of its width. */
    private void addSticker(String source) {
        Sticker_info info = new Sticker_info();
        info.setSt_image(source);
        // Argument order is x, y, width, height, rotation, as saveDesign also uses. The height
        // fraction scales 0.33 of the width into height units, so the sticker is square. On
        // 720x900 the height is 0.33*720/900=0.264, and y=0.5-0.132=0.368 centres it vertically,
        // while x 0.33 puts it near the horizontal middle.
        info.setLayout(0.33f, 0.5f - 0.165f * canvasWidth() / canvasHeight(), 0.33f, 0.33f * canvasWidth() / canvasHeight(), 0);
        select(addStickerLayer(info));
    }

    /**
     * At most one layer is selected at a time; null only deselects. Selecting a text layer copies
     * its text into the input, so the next Apply edits that layer.
     */
    private void select(LayerView layer) {
        if (selectedLayer != null) {
            selectedLayer.setSelected(false);
        }
        selectedLayer = layer;
        if (layer != null) {
            layer.setSelected(true);
            if (layer instanceof TextOverlayView) {
                textInput.setText(((TextOverlayView) layer).getTextInfo().getText());
            }
        }
    }

    /** Fonts bundled in assets/font, then those the app has downloaded. */
    private Typeface loadFont(String name) {
        // No font name means the default typeface.
        if (TextUtils.isEmpty(name)) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromAsset(getAssets(), "font/" + name);
        } catch (RuntimeException e) {
            File file = new File(AppStorage.getStorageDir(this), "font/" + name);
            return file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
        }
    }

    private void setupTextTools() {
        ArrayList<String> fonts = new ArrayList<>();
        try {
            // If the asset folder can't be listed, only downloaded fonts are offered.
            fonts.addAll(Arrays.asList(getAssets().list("font")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // File.list returns null when the folder doesn't exist, which the null check treats as no
        // downloads; names already bundled are not added twice.
        String[] downloaded = new File(AppStorage.getStorageDir(this), "font").list();
        if (downloaded != null) {
            for (String name : downloaded) {
                if (!fonts.contains(name)) {
                    fonts.add(name);
                }
            }
        }
        GridView fontGrid = findViewById(R.id.grid_fonts);
        FontAdapter fontAdapter = new FontAdapter(this, fonts);
        // Only the font argument is used: it updates the layer's stored info, which saveDesign
        // writes out, and the visible text view. Nothing happens to the layer without a selected
        // text layer.
        fontAdapter.setCallback((Callback5<ArrayList<String>, Integer, String, android.app.Activity, String>) (list, position, font, activity, name) -> {
            fontAdapter.setSelectedPosition(position);
            if (selectedLayer instanceof TextOverlayView) {
                ((TextOverlayView) selectedLayer).getTextInfo().setFont_name(font);
                ((TextOverlayView) selectedLayer).getTextView().setTypeface(loadFont(font));
            }
        });
        fontGrid.setAdapter(fontAdapter);

        RecyclerView textBackgrounds = findViewById(R.id.rv_text_bg);
        textBackgrounds.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        textBackgrounds.setAdapter(new TextBackgroundAdapter(this, TEXT_BACKGROUNDS));
        textBackgrounds.addOnItemTouchListener(new RecyclerTouchListener(this, (view, position) -> {
            // The layer receives the drawable's entry name and alpha 255; taps made while no text
            // layer is selected change nothing.
            if (selectedLayer instanceof TextOverlayView) {
                ((TextOverlayView) selectedLayer).setTextBackground(getResources().getResourceEntryName(TEXT_BACKGROUNDS[position]), 255);
            }
        }));
    }

    private void setupOverlays() {
        RecyclerView overlays = findViewById(R.id.rv_overlay);
        overlays.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        overlays.setAdapter(new OverlayAdapter(this, OVERLAYS));
        overlays.addOnItemTouchListener(new RecyclerTouchListener(this, (view, position) -> overlayView.setImageResource(OVERLAYS[position])));
    }

    /** With a text layer selected its text changes; otherwise a new text layer is added. */
    private void applyText() {
        // Input that is empty after trimming is ignored.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (selectedLayer instanceof TextOverlayView) {
            ((TextOverlayView) selectedLayer).getTextInfo().setText(text);
            ((TextOverlayView) selectedLayer).getTextView().setText(text);
        } else {
            Text_info info = new Text_info();
            info.setText(text);
            info.setBgDrawable("0");
            // The new layer spans 0.8 of the width from x 0.1 and 0.15 of the height from y 0.425,
            // so it is centred: 0.1+0.4=0.5 and 0.425+0.075=0.5. Selecting it means the next Apply
            // edits it.
            info.setLayout(0.1f, 0.425f, 0.8f, 0.15f, 0);
            select(addTextLayer(info));
        }
    }

    private void showTextTools() {
        // The text tools and the bottom panel share space, so each one hides the other when it
        // opens.
        closePanel();
        textTools.setVisibility(View.VISIBLE);
    }

    private void showPanel(Fragment fragment, String title) {
        textTools.setVisibility(View.GONE);
        findViewById(R.id.panel).setVisibility(View.VISIBLE);
        setTitleText(title);
        // replace drops whatever fragment the panel showed before.
        getSupportFragmentManager().beginTransaction().replace(R.id.panel_container, fragment).commit();
    }

    private void closePanel() {
        findViewById(R.id.panel).setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        panelTitle.setText(title);
    }

    /**
     * Backgrounds come from the sticker endpoint's categories: the one named by the "profile"
     * extra (else the first) opens in the list; "more" shows every category's backgrounds.
     */
    private void showBackgrounds() {
        if (backgroundCategories != null) {
            openBackgroundList();
            return;
        }
        // Volley method 1 is POST; device=1 is sent as a form parameter. The body parses as
        // ThumbBG, and its thumbnail_bg list is cached.
        MyApplicationClass.getSyncInstance().addToRequestQueue(new StringRequest(1, AppSettings.getBase() + "sticker", response -> {
            try {
                backgroundCategories = new Gson().fromJson(response, ThumbBG.class).getThumbnail_bg();
                openBackgroundList();
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device", "1");
                return params;
            }
        });
    }

    private void openBackgroundList() {
        if (backgroundCategories == null || backgroundCategories.isEmpty()) {
            return;
        }
        // The category match ignores case. With no "profile" extra the value is null, nothing
        // matches, and the first category stays; if several match, the last one wins.
        String profile = getIntent().getStringExtra("profile");
        MainBG category = backgroundCategories.get(0);
        // Collects every category's images, in category order, for the "more" view.
        ArrayList<BackgroundImage> all = new ArrayList<>();
        for (MainBG bg : backgroundCategories) {
            if (bg.getCategory_name().equalsIgnoreCase(profile)) {
                category = bg;
            }
            all.addAll(bg.getCategory_list());
        }
        showPanel(BackgroundListFragment.newInstance(category.getCategory_list(), category.getCategory_name()), category.getCategory_name());
        findViewById(R.id.btn_panel_more).setVisibility(View.VISIBLE);
        // The button hides itself once used and is shown again each time the list reopens.
        findViewById(R.id.btn_panel_more).setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            showPanel(MoreBackgroundFragment.newInstance(all, getString(R.string.more_backgrounds)), getString(R.string.more_backgrounds));
        });
    }

    private void showLayers() {
        closePanel();
        layerPanel.setTranslationX(0);
        layerPanel.setVisibility(View.VISIBLE);
        layerPanelToggle.setVisibility(View.GONE);
        // The fragment is created once and committed with commitNow, which runs synchronously, so
        // refreshLayers below finds it attached.
        if (layerListFragment == null) {
            layerListFragment = new LayerListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.layer_panel, layerListFragment).commitNow();
        }
        layerListFragment.refreshLayers();
    }

    /** Codes: 34 a sticker (URL or file), 1001 a background URL, 104 a downloaded background file. */
    @Override
    public void onSelected(int position, int code, String source, String name) {
        // Any other code is ignored.
        if (code == 34) {
            addSticker(source);
        } else if (code == 1001 || code == 104) {
            setBackground(source);
        }
    }

    /** "See more" of a sticker row: every sticker of the row, or the personal stickers. */
    @Override
    public void onBackgroundsLoaded(ArrayList<BackgroundImage> images, int index, String title) {
        if (images == null) {
            // A null list stands for the personal stickers, whose paths BackgroundSnapAdapter
            // supplies.
            showPanel(BackStickerFragment.newInstanceWithStrings(BackgroundSnapAdapter.getStickerPaths(this), title), title);
        } else {
            showPanel(BackStickerFragment.newInstance(images, title), title);
        }
    }

    /** The sticker panel's add button: pick an image and cut a personal sticker out of it. */
    @Override
    public void onClear() {
        pickStickerImage.launch("image/*");
    }

    private void openEraser(Uri uri) {
        if (uri == null) {
            return;
        }
        // The picked content is first copied to a timestamped cache file, so the eraser gets a
        // plain file path; a failed copy stops with a toast.
        File copy = new File(getCacheDir(), "import_" + System.currentTimeMillis());
        try {
            ImageUtils.copyUriToFile(this, uri, copy);
        } catch (IOException e) {
            Toast.makeText(this, R.string.import_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The import is handed over through the static PrefKeys fields, set before the launch: the
        // copy's path, an emptied resource name and a cleared bitmap.
        PrefKeys.importPath = copy.getAbsolutePath();
        PrefKeys.importResName = "";
        PrefKeys.importBitmap = null;
        eraseSticker.launch(new Intent(this, StickerEraseActivity.class).putExtra("id", nextStickerId++));
    }

    private CoverData loadDesign(int position) {
        CoverDatabase db = CoverDatabase.getInstance(this);
        // position indexes the "USER" list in the same order MyEditPosterListActivity's grid used;
        // the design itself is the serialized CoverData file at that entry's path.
        String path = db.getCoverList("USER").get(position).getPath();
        db.close();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (CoverData) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A null return makes onCreate use the intent's "ratio" and template extras instead.
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Renders the canvas without selection frames to DCIM/Poster Design, stores the design with a
     * small preview, and opens the share screen on the saved file.
     */
    private void save() {
        select(null);
        // The bitmap has the canvas's on-screen pixel size.
        Bitmap poster = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(poster));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Poster Design");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Toast.makeText(this, R.string.create_dir_err, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(folder, "Poster_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The design is stored only after the JPEG is written, and inside the same try, so an
            // IOException from either shows the error and skips the share screen.
            saveDesign(poster);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The media-scanner broadcast lets the new JPEG appear in the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Intent share = new Intent(this, ShareActivity.class);
        share.putExtra("uri", file.getAbsolutePath());
        // The ratio passed on is the pixel size, e.g. "720:900", not the poster's "4:5".
        share.putExtra("ratio", poster.getWidth() + ":" + poster.getHeight());
        share.putExtra("way", "Edit");
        startActivity(share);
    }

    private void saveDesign(Bitmap poster) throws IOException {
        CoverData data = new CoverData();
        data.ratio = ratio;
        data.background = background;
        data.texts = new ArrayList<>();
        data.stickers = new ArrayList<>();
        // Reverses place: pixel translation and size are divided by the canvas size, so a
        // 576px-wide layer on a 720px canvas saves width 0.8.
        float w = canvasWidth();
        float h = canvasHeight();
        for (int i = 0; i < layerContainer.getChildCount(); i++) {
            View layer = layerContainer.getChildAt(i);
            float x = layer.getTranslationX() / w;
            float y = layer.getTranslationY() / h;
            float lw = layer.getWidth() / w;
            float lh = layer.getHeight() / h;
            if (layer instanceof TextOverlayView) {
                Text_info info = ((TextOverlayView) layer).getTextInfo();
                info.setLayout(x, y, lw, lh, layer.getRotation());
                // The child index becomes the order, so addLayers restores the same stacking.
                info.setOrder(i);
                data.texts.add(info);
            } else if (layer.getTag() instanceof Sticker_info) {
                Sticker_info info = (Sticker_info) layer.getTag();
                info.setLayout(x, y, lw, lh, layer.getRotation());
                info.setOrder(i);
                data.stickers.add(info);
            }
        }
        ByteArrayOutputStream preview = new ByteArrayOutputStream();
        // The preview is 300px wide and keeps the aspect, so 720x900 gives 300x375; Math.max keeps
        // a very wide poster at least one pixel high.
        Bitmap.createScaledBitmap(poster, 300, Math.max(1, 300 * poster.getHeight() / poster.getWidth()), true).compress(Bitmap.CompressFormat.JPEG, 85, preview);
        data.preview = preview.toByteArray();
        String name = "raw_" + System.currentTimeMillis();
        // A background file is copied beside the design, so the design keeps its own.
        if (!TextUtils.isEmpty(background) && !background.startsWith("http")) {
            File own = new File(ImageUtils.getImageDirPath(), name + ".bg");
            ImageUtils.copyUriToFile(this, Uri.fromFile(new File(background)), own);
            data.background = own.getAbsolutePath();
        }
        // The file is written before the database insert, so a failed write throws before any row
        // points at it.
        File design = new File(ImageUtils.getImageDirPath(), name + ".dat");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(design))) {
            out.writeObject(data);
        }
        CoverDatabase db = CoverDatabase.getInstance(this);
        db.insertCover("USER", design.getAbsolutePath());
        db.close();
    }
}
