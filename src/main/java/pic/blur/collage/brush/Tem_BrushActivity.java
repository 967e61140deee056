/*
 * Lets the user paint over a source bitmap, choosing brush resources from one of four lists or
 * switching to an eraser, then hands the painted layer back to the calling screen. onCreate reads
 * the source size, binds the views, builds the four list adapters and wires the buttons, in that
 * order. onStart, on the first start only, sizes the brush view to the source after a short delay
 * and shows the source beneath it. Each stroke end and each undo or redo refreshes the back and
 * forward buttons from the view's history. Confirming exports the layer; a layer equal to a blank
 * bitmap is dropped, otherwise its offsets and the view size go back as result extras.
 */
package pic.blur.collage.brush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import org.fenlavo.brushcanvas.BrushAssetRepository;
import org.fenlavo.brushcanvas.BrushColorPalette;
import org.fenlavo.brushcanvas.BrushColorPaletteAlt;
import org.fenlavo.brushcanvas.BrushLibrary;
import org.fenlavo.brushcanvas.BrushRes;
import org.fenlavo.brushcanvas.DissolveBrushView;
import org.fenlavo.brushcanvas.OutlineColorRepository;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.activity.EditTemplateCollageActivity;
import pic.blur.collage.application.PicCollageApplication;

/**
 * Screen for painting a brush layer over the bitmap handed in through
 * EditTemplateCollageActivity.tempBitmap2. The painted result goes out through the static
 * resultBitmap, and the offsets and view size go out as extras in the result Intent.
 */
public class Tem_BrushActivity extends FragmentActivityTemplate {

    /**
     * Set on the first onStart, even when no source bitmap exists, so the delayed sizing is never
     * scheduled again after the activity returns from being stopped.
     */
    private boolean started = false;
    private BrushColorPalette brushResources;
    private BrushAssetRepository brushPalette;
    private DissolveBrushView brushView;
    private View backButton, goButton, sureButton;
    private BrushSizeAdjustBar sizeAdjustBar;
    private ImageView previewImage;
    private ImageView addBrushButton;
    private ImageView brush2Button;
    private ImageView brush3Button;
    private ImageView brush4Button;
    private ImageView eraserButton;
    private RecyclerView brushRecycler;
    private BrushAdapter_color colorAdapter;
    private BrushAdapter_color textureAdapter;
    private BrushAdapter_color patternAdapter;
    private BrushAdapter_color shapeAdapter;
    /**
     * True only while the eraser tool is active; picking any brush tab or tapping any list item
     * clears it.
     */
    private boolean eraseMode = false;
    private View recParent;
    /**
     * Tool buttons indexed by mode: 0 to 3 are the brush tabs and 4 is the eraser, the same
     * numbers passed to switchMode and highlightTool.
     */
    private ImageView[] toolButtons;
    public static Bitmap resultBitmap;
    private Bitmap sourceBitmap;
    private int sourceWidth, sourceHeight;
    /**
     * Selected tool, using the toolButtons numbering; it starts at 0 because the colour list is
     * attached first in setupRecycler.
     */
    int currentMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_tem__brush);

        // Must run before onStart reads sourceWidth and sourceHeight; if the bitmap is null or
        // recycled both stay 0 and onStart skips the sizing step.
        loadSourceSize();
        bindViews();
        setupRecycler();
        setupButtons();
    }

    private void loadSourceSize() {
        sourceBitmap = EditTemplateCollageActivity.tempBitmap2;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                showProcessDialog();
                // The sizing work is posted 500 ms later on the brush view's queue while a
                // progress dialog shows. The preview then copies the brush view's layout params,
                // so the source image is placed in the same box as the paint layer.
                brushView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brushView.setBitmapSize(sourceWidth, sourceHeight);
                        dismissProcessDialog();
                        previewImage.setImageBitmap(sourceBitmap);
                        previewImage.setLayoutParams(brushView.getLayoutParams());
                    }
                }, 500);
            }
            started = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        goButton = findViewById(R.id.btn_go);
        sureButton = findViewById(R.id.btn_sure);
        recParent = findViewById(R.id.recparent);
        addBrushButton = (ImageView) findViewById(R.id.brush);
        brush2Button = (ImageView) findViewById(R.id.brush2);
        brush3Button = (ImageView) findViewById(R.id.brush3);
        brush4Button = (ImageView) findViewById(R.id.brush4);
        brushView = (DissolveBrushView) findViewById(R.id.dissolve_brush);
        View checkIcon = findViewById(R.id.img_sure);

        TouchEffects.addAlphaTouchEffect(backButton);
        TouchEffects.addAlphaTouchEffect(goButton);
        TouchEffects.addAlphaTouchEffectOnTarget(sureButton, checkIcon);

        // The starting brush size is 10 dp converted to pixels; the size bar later passes its own
        // values to setBrushSize unchanged.
        brushView.setBrushSize(DensityUtil.dpToPx(this, 10.0F));
        brushView.setClickListener(new DissolveBrushView.StrokeListener() {
            @Override
            public void onBrushDown() {}

            @Override
            public void onBrushUp() {
                // Refreshing on stroke end lets the back button turn active as soon as the first
                // stroke finishes.
                updateButtonStates();
            }
        });

        sizeAdjustBar = (BrushSizeAdjustBar) findViewById(R.id.brush_size_adjust);
        sizeAdjustBar.setListener(new BrushSizeAdjustBar.SizeChangeListener() {
            @Override
            public void onSizeChanged(int size) {
                brushView.setBrushSize(size);
            }
        });

        previewImage = (ImageView) findViewById(R.id.imgshow);
        eraserButton = (ImageView) findViewById(R.id.eraser);

        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This first call sets the back and forward buttons from the view's starting history,
        // before any stroke.
        updateButtonStates();
    }

    /**
     * Handles tool button taps. For the eraser it ignores the tap while the view is busy or the
     * eraser is already on, sets no brush resource and hides the list. For a brush tab it ignores
     * a tap on the current tab, attaches that tab's adapter and reapplies the item last selected
     * in it. Example: with the eraser on (4), tapping position 3 attaches textureAdapter and
     * applies its selected brush.
     */
    private void switchMode(boolean isEraser, int position) {
        if (isEraser) {
            if (brushView.isBusy() || eraseMode) {
                return;
            }
            brushView.setSelectBrushRes(null);
            recParent.setVisibility(View.GONE);
            highlightTool(position);
            // The early return above excludes eraseMode being true, so this toggle always leaves
            // it true.
            eraseMode = !eraseMode;
        } else {
            if (currentMode == position) {
                return;
            }
            // Position to adapter: 0 colour, 1 shape, 2 pattern, 3 texture; the second chain below
            // must keep the same mapping.
            if (position == 3) {
                brushRecycler.setAdapter(textureAdapter);
            } else if (position == 2) {
                brushRecycler.setAdapter(patternAdapter);
            } else if (position == 1) {
                brushRecycler.setAdapter(shapeAdapter);
            } else {
                brushRecycler.setAdapter(colorAdapter);
            }

            if (position == 3) {
                brushView.setSelectBrushRes(textureAdapter.getSelectedBrush());
            } else if (position == 0) {
                brushView.setSelectBrushRes(colorAdapter.getSelectedBrush());
            } else if (position == 1) {
                brushView.setSelectBrushRes(shapeAdapter.getSelectedBrush());
            } else {
                brushView.setSelectBrushRes(patternAdapter.getSelectedBrush());
            }
            recParent.setVisibility(View.VISIBLE);
            highlightTool(position);
            eraseMode = false;
        }
        currentMode = position;
    }

    /**
     * The active tool gets full opacity and no bottom margin; the others get 20% opacity and a
     * negative margin of 8 dp, e.g. -16 px at density 2. toolButtons must already exist, and each
     * button's layout params must be RelativeLayout params or the cast throws.
     */
    private void highlightTool(int activeToolIndex) {
        for (int i = 0; i < toolButtons.length; i++) {
            if (i == activeToolIndex) {
                toolButtons[i].setAlpha(1.0F);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolButtons[i].getLayoutParams();
                params.bottomMargin = 0;
                toolButtons[i].setLayoutParams(params);
            } else {
                toolButtons[i].setAlpha(0.2F);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolButtons[i].getLayoutParams();
                params.bottomMargin = (int) (-(8.0F * PicCollageApplication.density));
                toolButtons[i].setLayoutParams(params);
            }
        }
    }

    /**
     * Four adapters share one RecyclerView; only one is attached at a time and switchMode swaps
     * them. Each reads from a different repository singleton.
     */
    private void setupRecycler() {
        brushRecycler = (RecyclerView) findViewById(R.id.myrec2);
        brushPalette = BrushAssetRepository.getInstance(this);
        brushResources = BrushColorPalette.getInstance(this);

        colorAdapter = new BrushAdapter_color(this, brushResources, brushPalette);
        textureAdapter = new BrushAdapter_color(this, BrushLibrary.getInstance(this), true);
        patternAdapter = new BrushAdapter_color(this, OutlineColorRepository.getInstance(this));
        shapeAdapter = new BrushAdapter_color(this, BrushColorPaletteAlt.getInstance(this));

        // All four listeners do the same work: apply the tapped item to the view and leave eraser
        // mode. The cast requires every item in these repositories to be a BrushRes, otherwise it
        // throws ClassCastException.
        colorAdapter.setOnItemClickListener(new BrushAdapter_color.OnColorClickListener() {
            @Override
            public void onColorClick(int position, ResourceItem item) {
                brushView.setSelectBrushRes((BrushRes) item);
                onBrushSelected(position);
            }
        });

        textureAdapter.setOnItemClickListener(new BrushAdapter_color.OnColorClickListener() {
            @Override
            public void onColorClick(int position, ResourceItem item) {
                brushView.setSelectBrushRes((BrushRes) item);
                onBrushSelected(position);
            }
        });

        patternAdapter.setOnItemClickListener(new BrushAdapter_color.OnColorClickListener() {
            @Override
            public void onColorClick(int position, ResourceItem item) {
                brushView.setSelectBrushRes((BrushRes) item);
                onBrushSelected(position);
            }
        });

        shapeAdapter.setOnItemClickListener(new BrushAdapter_color.OnColorClickListener() {
            @Override
            public void onColorClick(int position, ResourceItem item) {
                brushView.setSelectBrushRes((BrushRes) item);
                onBrushSelected(position);
            }
        });

        brushRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brushRecycler.setAdapter(colorAdapter);
        // The first colour is applied up front so painting works before any tap, consistent with
        // currentMode 0 and highlightTool(0).
        brushView.setSelectBrushRes(brushResources.getColor(0));
        brushRecycler.addItemDecoration(new RecItemDecoration());
    }

    private void setupButtons() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoOrRedo(true);
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoOrRedo(false);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(true, 4);
            }
        });

        addBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(false, 0);
            }
        });

        brush2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(false, 1);
            }
        });

        brush3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(false, 2);
            }
        });

        brush4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(false, 3);
            }
        });

        // The order must match the indices given to switchMode above, since highlightTool indexes
        // this array.
        toolButtons = new ImageView[]{addBrushButton, brush2Button, brush3Button, brush4Button, eraserButton};

        // Icons are decoded at 30 by 36 dp in pixels, e.g. 90 by 108 at density 3.
        int buttonW = (int) (PicCollageApplication.density * 30.0F);
        int buttonH = (int) (PicCollageApplication.density * 36.0F);

        Glide.with(this).load(R.drawable.pcb_btn_addbrush_old)
                .override(buttonW, buttonH)
                .into(addBrushButton);

        Glide.with(this).load(R.drawable.pcb_btn_brush2)
                .override(buttonW, buttonH)
                .into(brush2Button);

        Glide.with(this).load(R.drawable.pcb_btn_brush3)
                .override(buttonW, buttonH)
                .into(brush3Button);

        Glide.with(this).load(R.drawable.pcb_btn_brush4)
                .override(buttonW, buttonH)
                .into(brush4Button);

        Glide.with(this).load(R.drawable.pcb_btn_erase_)
                .override(buttonW, buttonH)
                .into(eraserButton);

        // Called only after toolButtons is assigned, because highlightTool iterates that array.
        highlightTool(0);
    }

    /**
     * After the view changes its history, the buttons are refreshed so back and forward reflect
     * what is left to undo and redo.
     */
    private void undoOrRedo(boolean isUndo) {
        if (isUndo) {
            brushView.undo();
        } else {
            brushView.redo();
        }
        updateButtonStates();
    }

    public void onBrushSelected(int position) {
        eraseMode = false;
    }

    /**
     * An empty redo history greys out and disables forward; an empty undo history does the same to
     * back. The 0.2 alpha matches the one used for inactive tools.
     */
    private void updateButtonStates() {
        if (brushView.isRedoEmpty()) {
            goButton.setAlpha(0.2F);
            goButton.setClickable(false);
            if (eraseMode) {
                eraserButton.setImageResource(R.drawable.pcb_btn_erase_);
            }
        } else {
            goButton.setAlpha(1.0F);
            goButton.setClickable(true);
        }

        if (brushView.isEmpty()) {
            backButton.setAlpha(0.2F);
            backButton.setClickable(false);
        } else {
            backButton.setAlpha(1.0F);
            backButton.setClickable(true);
        }
    }

    private void saveAndFinish() {
        // The static field is set before the checks so the caller can read it once this activity
        // finishes; every exit path below also clears tempBitmap2, dropping the shared reference
        // to the source.
        resultBitmap = brushView.exportBitmap(20);
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            EditTemplateCollageActivity.tempBitmap2 = null;
            finish();
            return;
        }

        // A result equal to a blank bitmap of the same size means nothing was painted.
        boolean isEmpty = false;
        try {
            // A newly created bitmap has every pixel zero, and sameAs compares size, config and
            // pixels. If this allocation runs out of memory, isEmpty stays false and the layer is
            // returned as non-empty.
            Bitmap emptyBitmap = Bitmap.createBitmap(
                    resultBitmap.getWidth(),
                    resultBitmap.getHeight(),
                    resultBitmap.getConfig()
            );
            isEmpty = resultBitmap.sameAs(emptyBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // No result is set on this path or the null path above, so the caller gets the default
        // cancelled result and resultBitmap is null here.
        if (isEmpty) {
            resultBitmap = null;
            EditTemplateCollageActivity.tempBitmap2 = null;
            finish();
        } else {
            Intent data = new Intent();
            // Extras "topx" and "topy" come straight from the view's minX and minY fields, while
            // "allx" and "ally" are the view's width and height cast to float; the caller must
            // read them with these keys and matching types.
            data.putExtra("topx", brushView.minX);
            data.putExtra("topy", brushView.minY);
            data.putExtra("allx", (float) brushView.getWidth());
            data.putExtra("ally", (float) brushView.getHeight());
            setResult(RESULT_OK, data);
            EditTemplateCollageActivity.tempBitmap2 = null;
            finish();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (brushView != null) {
            brushView.clear();
        }
        ImageUtils.clearImageView(previewImage);
        sourceBitmap = null;
    }
}
