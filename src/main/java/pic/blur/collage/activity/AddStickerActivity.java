/*
 * Hosts the brush-sticker editor over the shared EditTemplateCollageActivity.tempBitmap: onCreate
 * builds and wires the views, and the first onResume opens StickerForBrush to pick stickers. When
 * that screen returns, onResume imports the keys left in StickerRegistry as bitmap stickers. The
 * bottom tool row switches the sticker view between picture mode and two brush modes, and the seek
 * bars write alpha and size into the selected sticker. Saving writes the composed bitmap to
 * ADJUST_IMAGE_FILE_NAME and ends with RESULT_OK, or with RESULT_CANCELED when no sticker exists.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.AnalyticsKeys;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.lib.sticker.model.StickerSprite;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.newpkg.helper.StickerRegistry;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.StickerForBrush;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.view.StickerImage.StickerImageView;
import pic.blur.collage.view.TouchLinearLayout;
import pic.blur.collage.widget.CircleView;

/**
 * Screen for placing and editing brush stickers on EditTemplateCollageActivity.tempBitmap. The
 * result is written to ADJUST_IMAGE_FILE_NAME and reported as RESULT_OK, or RESULT_CANCELED when no
 * sticker was added.
 */
public class AddStickerActivity extends FragmentActivityTemplate {


    public static int requestCode = 234;

    private StickerImageView stickerImageView;


    /**
     * True until the first onResume has opened the picker; while true, openBrushActivity waits 500
     * ms behind a progress dialog before starting it.
     */
    private boolean    firstRun     = true;
    /**
     * Set when the picker is started so the next onResume imports its picks instead of reopening
     * it.
     */
    private boolean pendingReturn = false;
    private SeekBar sizeBar;
    private SeekBar alphaBar;
    private SeekBar picSizeBar;
    private SeekBar picAlphaBar;
    private TextView alphaText;
    private TextView picSizeText;
    private TextView picAlphaText;
    private TouchLinearLayout bottomLayout;
    private View addView;
    private View backButton;
    private View goButton;
    private View brushLayout;
    private View picLayout;
    private ImageView alphaButton;
    private ImageView clearButton;
    private ImageView brushButton;
    private TextView alphaLabel;
    private TextView clearLabel;
    private TextView brushLabel;
    /**
     * Indexed in the same order as toolButtons: 0 alpha, 1 clear, 2 brush, matching the selectTool
     * argument.
     */
    private TextView[] toolLabels;
    private ImageView[] toolButtons;
    private CircleView sizePreview;

    private String defaultName = "Brushsticker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_add_sticker);
        initViews();
    }

    private void initViews() {

        stickerImageView = (StickerImageView)findViewById(R.id.myimg);
        addView = findViewById(R.id.addiv);
        picLayout = findViewById(R.id.picll);
        sizePreview = (CircleView)findViewById(R.id.sizebarshow);
        brushLayout = findViewById(R.id.brushll);
        alphaButton = (ImageView)findViewById(R.id.btn_alpha);
        clearButton = (ImageView)findViewById(R.id.btn_clear);
        brushButton = (ImageView)findViewById(R.id.btn_brush);
        alphaLabel  = (TextView)findViewById(R.id.tv_alpha);
        clearLabel  = (TextView)findViewById(R.id.tv_clear);
        brushLabel  = (TextView)findViewById(R.id.tv_brush);
        alphaLabel.setTypeface(PicCollageApplication.gothamTypeface);
        brushLabel.setTypeface(PicCollageApplication.gothamTypeface);
        clearLabel.setTypeface(PicCollageApplication.gothamTypeface);
        bottomLayout = (TouchLinearLayout)findViewById(R.id.bottomll);
        picSizeText = (TextView)findViewById(R.id.picsizebarpos);
        sizeBar = (SeekBar)findViewById(R.id.sizebar);
        picAlphaBar = (SeekBar) findViewById(R.id.alpharlpicbar);
        alphaBar = (SeekBar)findViewById(R.id.alphabar);
        alphaText = (TextView)findViewById(R.id.alphabarpos);
        picAlphaText = (TextView)findViewById(R.id.alpharlpicpos);
        picSizeBar = (SeekBar)findViewById(R.id.picsizebar);
        // Initial progress is set before initStickerView registers the seek bar listeners, so
        // these calls reach no sticker.
        sizeBar.setProgress(50);
        alphaBar.setProgress(0);
        picAlphaBar.setProgress(100);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrushActivity();
            }
        });
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
        findViewById(R.id.btn_addfinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_addok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        goButton = findViewById(R.id.btn_go);
        backButton = findViewById(R.id.btn_back);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("Test", "go");
                // Reached only while the button is clickable, which the ButtonListener below
                // grants only when the sticker reports a redo step.
                stickerImageView.getSeletedSticker().redo();
                stickerImageView.getSurfaceView().invalidate();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("Test", "back");
                stickerImageView.getSeletedSticker().undo();
                stickerImageView.getSurfaceView().invalidate();
            }
        });

        // Both history buttons start disabled until a sticker reports undo or redo steps.
        goButton.setClickable(false);
        backButton.setClickable(false);
        initStickerView();
    }

    private void initStickerView() {
        // Without a live source bitmap there is nothing to edit, so the screen closes before any
        // listener is attached.
        if (EditTemplateCollageActivity.tempBitmap==null||EditTemplateCollageActivity.tempBitmap.isRecycled()){
            finish();
            return;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The view fits the bitmap into the full screen width and the screen height minus 160
        // times PicCollageApplication.size1, leaving room for the bottom controls.
        stickerImageView.fitLayoutToBitmap(EditTemplateCollageActivity.tempBitmap,dm.widthPixels,dm.heightPixels -(int)(PicCollageApplication.size1*160));
        stickerImageView.setBtShow(new StickerSprite.ButtonListener() {
            @Override
            public void onButtonStateChanged(boolean redoable, boolean undoable) {
                // Enabled buttons are fully opaque; disabled ones are dimmed to 0.2 so the state
                // is visible.
                if (redoable) {
                    goButton.setClickable(true);
                    goButton.setAlpha(1.0f);
                } else {
                    goButton.setClickable(false);
                    goButton.setAlpha(0.2f);
                }

                if (undoable) {
                    backButton.setClickable(true);
                    backButton.setAlpha(1.0f);
                } else {
                    backButton.setClickable(false);
                    backButton.setAlpha(0.2f);
                }
            }
        });
        // Icons are loaded at 26 × PicCollageApplication.size1 pixels square.
        int iconSize = (int) (26 *PicCollageApplication.size1);
        Glide.with(this).load(R.drawable.pcb_btn_alpha).override(iconSize,iconSize).into(alphaButton);
        Glide.with(this).load(R.drawable.pcb_btn_clear).override(iconSize,iconSize).into(clearButton);
        Glide.with(this).load(R.drawable.pcb_btn_addbrushsticker).override(iconSize,iconSize).into(brushButton);
        alphaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(0);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(1);
            }
        });
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(2);
            }
        });
        toolButtons = new ImageView[]{alphaButton,clearButton,brushButton};
        toolLabels = new TextView[]{alphaLabel,clearLabel,brushLabel};
        stickerImageView.setOnstickerchange(new StickerImageView.StickerChangeListener() {
            @Override
            public void onStickersEmpty() {
                // With no stickers left, the whole control row is hidden.
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerSelected() {
                bottomLayout.setVisibility(View.VISIBLE);
                StickerSprite stickerItem = stickerImageView.getSeletedSticker();
                // Setting progress here fires the listeners below, which write the same values
                // back into the selected sticker and refresh the value labels.
                alphaBar.setProgress(stickerItem.getBrushAlpha());
                picAlphaBar.setProgress(stickerItem.getPicAlpha());
                sizeBar.setProgress(stickerItem.getBrushSize());
            }
        });
        bottomLayout.setVisibility(View.INVISIBLE);
        goButton.setAlpha(0.2f);
        backButton.setAlpha(0.2f);
        goButton.setClickable(false);
        backButton.setClickable(false);

        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaText.setText(String.valueOf(progress));
                // These listeners call getSeletedSticker() directly, so they expect a selected
                // sticker whenever progress changes.
                stickerImageView.getSeletedSticker().setBrushAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                stickerImageView.getSeletedSticker().setBrushSize(progress,PicCollageApplication.size1);
                // The preview circle scales with progress: progress 50 gives 50 × size1 / 10 = 5 ×
                // size1.
                sizePreview.setSize(progress*PicCollageApplication.size1/10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        picAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                picAlphaText.setText(String.valueOf(progress));
                stickerImageView.getSeletedSticker().setPicAlpha(progress);
                // Picture alpha is redrawn at once by invalidating the surface.
                stickerImageView.getSurfaceView().invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        picSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly to a scale factor: progress 0 gives 1.0, 50 gives 2.0,
                // 100 gives 3.0.
                float tempsize = (2*progress+100)/100f;
                picSizeText.setText(String.valueOf(tempsize));
                stickerImageView.setsize(tempsize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Whether the bottom row consumes a touch is decided by the sticker view's
        // interceptsTouch().
        bottomLayout.setTouchable(new TouchLinearLayout.TouchInterceptor() {
            @Override
            public boolean consumesTouch() {
                return    stickerImageView.interceptsTouch();
            }
        });
        // Starts in picture mode; no sticker is selected yet, so no brush alpha is touched.
        selectTool(0);
    }

    private void openBrushActivity() {
        // Deselecting first leaves no selected sticker while the picker screen is in front.
        stickerImageView.clearSelection();
        final Intent intent = new Intent(AddStickerActivity.this, StickerForBrush.class);
        if (firstRun){
            showProcessDialog();
            stickerImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
                    dismissProcessDialog();
                }
            }, 500);

        }else {
            startActivity(intent);
            overridePendingTransition(R.anim.up_show_anim_quick,R.anim.up_show_anim_quick);
        }
        // Set right away, before any delayed start, so the resume after returning from the picker
        // imports rather than reopens.
        pendingReturn = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        clearLabel.setText(R.string.brushsticker_clear);
        brushLabel.setText(R.string.brushsticker_brush);
        alphaLabel.setText(R.string.brushsticker_alpha);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume opens the picker with firstRun still true, so that first launch takes
        // the delayed path; later resumes after a pick import the results.
        if (pendingReturn){
            importPickedStickers();
        }else if (firstRun) {
            openBrushActivity();
            firstRun = false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void importPickedStickers() {
        // Reset first so one return imports only once.
        pendingReturn = false;
        List<String> stickerKeys = StickerRegistry.recentStickerKeys;
        if (stickerKeys != null && stickerKeys.size() > 0) {
            for (String key : stickerKeys) {
                try {
                    DebugLog.log("Test", "name:" + key);
                    FirebaseAnalytics tracker = AnalyticsKeys.getAnalytics();

                    Bundle eventValue = new Bundle();
                    // Takes the text from the last "brush_" up to the last underscore: key
                    // "x_brush_12_3" gives "brush_12". A key without "brush_" throws here, and the
                    // catch lets the sticker still be added below.
                    String table = key.substring(key.lastIndexOf("brush_"),key.lastIndexOf("_"));
                    DebugLog.log("Test", table);
                    eventValue.putString("onepic", table);
                    if (tracker != null) {
                        tracker.logEvent(AnalyticsKeys.stickerBrushEvent, eventValue);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs outside the try, so an analytics failure never stops the sticker being
                // added; keys with no map entry give null and are skipped.
                addPickedImage(StickerRegistry.stickerMap.get(key));
            }
        }
        // Clearing the registry keeps a later resume from adding the same stickers again.
        StickerRegistry.recentStickerKeys = null;
        StickerRegistry.stickerMap = null;

    }
    private void addPickedImage(StickerResource pickedSticker) {
        if (pickedSticker == null) return;
        stickerImageView.addBitmapSticker(pickedSticker.getLocalImageBitmap());
    }
    private void saveAndFinish() {
        // A null or empty sticker list counts as nothing to save.
        if (stickerImageView.getSurfaceView().getStickers() == null
                || stickerImageView.getSurfaceView().getStickers().size() == 0) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        showProcessDialog();
        // The bitmap is written before the delay; the result and finish come 500 ms later while
        // the progress dialog shows.
        BitmapStore.saveBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME,stickerImageView.getreslutbitmap());
        stickerImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProcessDialog();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }, 500);
    }

    /**
     * Highlights the chosen tool at full alpha and dims the others to 0.2, then sets the panels
     * and mode: 0 shows the picture panel and add button with brush mode off; 1 and 2 show the
     * brush panel in brush mode, setting the selected sticker's brush alpha to 0 or 100.
     */
    private void selectTool(int index) {

        for (int i = 0;i < toolButtons.length;i++) {
            if (i == index) {
                toolButtons[i].setAlpha(1.0f);
                toolLabels[i].setAlpha(1.0f);
            } else {
                toolButtons[i].setAlpha(0.2f);
                toolLabels[i].setAlpha(0.2f);
            }
        }
        if (index == 0) {
            brushLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.VISIBLE);
            addView.setVisibility(View.VISIBLE);
            stickerImageView.setisbrush(false);
        } else if (index == 1){
            brushLayout.setVisibility(View.VISIBLE);
            picLayout.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            stickerImageView.setisbrush(true);
            // Only a selected sticker takes the brush alpha; selectTool(0) is used at startup.
            if (stickerImageView.getSeletedSticker() != null) {
                stickerImageView.getSeletedSticker().setBrushAlpha(0);
            }
        }else {
            brushLayout.setVisibility(View.VISIBLE);
            picLayout.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            stickerImageView.setisbrush(true);
            if (stickerImageView.getSeletedSticker() != null) {
                stickerImageView.getSeletedSticker().setBrushAlpha(100);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stickers are released before the superclass tears the activity down.
        stickerImageView.releaseStickers();
        super.onDestroy();
    }
}
