/*
 * Lets the user apply a preset filter and a set of colour adjustments to a bitmap taken from a
 * static field of EditTemplateCollageActivity. When anything was rendered, it stores the result
 * under the same BitmapStore key and returns RESULT_OK. Picking a filter resets every adjustment
 * and re-renders from the copy saved in BitmapStore. Moving an adjustment slider edits an entry in
 * adjustItems and re-renders through ApplyAdjustTask, which chains ColorMatrix steps over
 * sourceBitmap and then GPUImage sharpen and vignette filters. adjustItems is shared by the slider
 * callbacks, the grid view and that task, and its positions 0 to 10 are fixed. Only one slider bar
 * exists at a time: it is created on open and removed when its closing slide ends.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.adjustmodle.adjust.AdjustBarLayoutFor200;
import com.example.adjustmodle.adjust.Adjustview;
import com.example.adjustmodle.adjust.MyadjustAdapter;
import com.example.adjustmodle.adjust.SeekBarView;

import midatix.github.com.config.StickerConfig;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.newpkg.filter.FilterApplier;
import org.fenlavo.newpkg.filter.FilterFactory;
import org.fenlavo.newpkg.filter.FilterResource;
import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;
import org.fenlavo.newpkg.filter.lib.filter.gpu.group.FilterGroup;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.utils.ViewAnimationHelper;
import pic.blur.collage.widget.FilterBarView;

public class AdjustActivity extends FragmentActivityTemplate {
    public static Typeface typeface = null;
    public RelativeLayout menuParent;
    private String bitmapKey; // 要處理的图片的key
    private int sizeLimit;
    private AdjustBarLayoutFor200 adjustBar;
    private FilterBarView filterBar;
    private Adjustview adjustView;
    private ImageView adjustIcon;
    private ImageView filterIcon;
    private RelativeLayout toolBar;
    private View backButton;
    private View sureButton;
    private View sureColorButton;
    private View topBar;
    private ArrayList<StickerConfig> adjustItems;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private ImageView imageView;
    private RelativeLayout recParent;
    /**
     * Filter last chosen in the strip; applyFilter rebuilds its filter group each time the
     * intensity slider is released.
     */
    private FilterResource currentFilter;
    /**
     * Holds the themeId of the last selected filter, not its position in the strip; choosing the
     * same nonzero id again opens the intensity slider instead of re-rendering.
     */
    private int currentFilterIndex;

    private Handler handler = new Handler();

    /**
     * Size of the first loaded bitmap, -1 until loadImage records it; buildAdjustedBitmap falls
     * back to it when creating a canvas the size of the current source throws.
     */
    private int bitmapHeight = -1;
    private int bitmapWidth = -1;
    /**
     * True while closeAdjustBar's slide-out runs; the slider's confirm and cancel buttons ignore
     * taps while it is set.
     */
    private boolean isAnimating = false;
    /**
     * Black vignette colour and image-centre vignette point, shared by every filter that
     * vignetteFilter builds.
     */
    public static float[] tintVector = new float[]{0.0f, 0.0f, 0.0f};
    public static PointF center = new PointF(0.5f, 0.5f);
    /**
     * Per-channel warmth tables, read from resources on first use by tintMatrix and cleared at the
     * end of each adjustment pass.
     */
    public static int[] redValues, blueValues, greenValues;
    /**
     * selectedTab starts equal to filterTab, so the filter strip counts as open and a tap on the
     * filter icon does nothing until the adjust tab has been chosen.
     */
    private int selectedTab = 0;
    private int adjustTab = 1;
    private int filterTab = 0;
    /**
     * Filter intensity as a percentage passed to lerp; reset to 100 whenever a new filter is
     * rendered.
     */
    private int adjustValue;
    private View chooseColorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_adjust);
        // The layout must be set first: loadSource looks up the image view and its container, and
        // bindViews then wires buttons that exist only in this layout.
        loadSource();
        bindViews();
    }

    private void loadSource() {
        // Key under which the incoming image is saved and from which filters are re-rendered; the
        // final result is written back under the same key.
        bitmapKey = EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME;
        sizeLimit = 2000;
        loadImage();
    }

    private void bindViews() {
        adjustIcon = (ImageView) findViewById(R.id.adjust);
        filterIcon = (ImageView) findViewById(R.id.filter);
        sureButton = findViewById(R.id.btn_sure);
        backButton = findViewById(R.id.btn_back);

        menuParent = (RelativeLayout) findViewById(R.id.menuparent);
        toolBar = (RelativeLayout) findViewById(R.id.toorBar);
        sureColorButton = findViewById(R.id.btn_surecolor);
        topBar = findViewById(R.id.topbar);

        bindClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills recParent with two overlapping full-size panels: the filter strip, built from
     * sourceBitmap, and the adjustment grid, which starts GONE and is shown by selectTab.
     * buildItems must run before the grid binds to adjustItems, because the first call is what
     * creates the list.
     */
    private void setupFilterBar() {
        filterBar = new FilterBarView(getApplicationContext(), sourceBitmap);
        filterBar.setmListener(new FilterBarListener());
        filterBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        recParent.addView(filterBar);

        buildItems();

        // 调节选项 ui
        adjustView = new Adjustview(getApplicationContext());
        adjustView.bindItems(new AdjustItemAdapterListener(), adjustItems);
        // The grid's red, green and blue buttons open sliders for list positions 8, 9 and 10, the
        // same entries colorChannelMatrix reads.
        adjustView.setChoosecolor(new Adjustview.ColorChannelListener() {
            @Override
            public void onRedClick() {
                openAdjustBar(8, adjustItems.get(8));
            }

            @Override
            public void onGreenClick() {
                openAdjustBar(9, adjustItems.get(9));
            }

            @Override
            public void onBlueClick() {
                openAdjustBar(10, adjustItems.get(10));
            }
        });
        adjustView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        adjustView.setVisibility(View.GONE);
        // Kept so toggleBars and the back key can hide the colour picker that openAdjustBar shows
        // for position 4.
        chooseColorView = adjustView.getChoosecolorview();
        recParent.addView(adjustView);
    }

    private void bindClicks() {
        TouchEffects.addAlphaTouchEffect(sureButton);
        TouchEffects.addAlphaTouchEffect(backButton);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adjustIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(adjustTab);
            }
        });

        filterIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(filterTab);
            }
        });

        sureColorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBars();
            }
        });
    }

    /**
     * Closes the colour picker: the tool bar and picker slide down out of view, and the top bar
     * returns if a slider had hidden it. Used by the colour confirm button and by the back key.
     */
    public void toggleBars() {
        ViewAnimationHelper.slideDownHide(toolBar, handler);
        ViewAnimationHelper.slideDownHide(chooseColorView, handler);
        if (topBar.getVisibility() != View.VISIBLE) {
            ViewAnimationHelper.slideDownShow(topBar, handler);
        }
    }

    /**
     * Uses the bitmap left in EditTemplateCollageActivity.tempBitmap; a missing or recycled bitmap
     * shows an error toast and finishes the activity instead of building the editing panels.
     */
    private void loadImage() {
        imageView = (ImageView) findViewById(R.id.img);
        recParent = (RelativeLayout) findViewById(R.id.recparent);
        Bitmap bitmap = EditTemplateCollageActivity.tempBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            sourceBitmap = bitmap;
            // note bitmap size
            if (bitmapWidth == -1) {
                // Recorded only while the size is still -1, so later reloads keep the first
                // dimensions as the canvas fallback.
                bitmapWidth = sourceBitmap.getWidth();
                bitmapHeight = sourceBitmap.getHeight();
            }
            imageView.setImageBitmap(sourceBitmap);
            setupFilterBar();
        } else {
            Toast.makeText(AdjustActivity.this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Saves the input under bitmapKey. Filter rendering reloads this copy rather than
        // sourceBitmap, so switching filters never stacks one filter on another.
        BitmapStore.saveBitmapRaw(bitmapKey, bitmap);
    }

    /**
     * When nothing was rendered, resultBitmap is null and the activity closes without setting a
     * result. Otherwise the result replaces the saved input under bitmapKey, and the activity
     * returns RESULT_OK after a 500 ms delay behind the progress dialog.
     */
    private void saveAndFinish() {
        if (resultBitmap != null) {
            showProcessDialog();
            BitmapStore.saveBitmapRaw(bitmapKey, resultBitmap);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProcessDialog();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, 500);

        } else {
            finish();
        }
    }

    /**
     * Swaps the two tab icons and slides the adjustment grid in or out; the filter strip stays
     * beneath the grid and is uncovered when the grid hides. Selecting the tab that is already
     * current does nothing.
     */
    private void selectTab(int tab) {
        if (tab == selectedTab) {
            return;
        }

        if (tab == filterTab) {// filter
            Glide.with(getApplicationContext()).load(R.drawable.pcb_edit__filter_seld).into(filterIcon);// pressed image
            Glide.with(getApplicationContext()).load(R.drawable.pcb_edit_adjust).into(adjustIcon);
            ViewAnimationHelper.slideDownHide(adjustView, handler);
        } else {// adjust
            // Made visible before the slide-in, since the grid starts GONE.
            adjustView.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(R.drawable.pcb_edit__filter).into(filterIcon);
            Glide.with(getApplicationContext()).load(R.drawable.pcb_edit_adjust_sel).into(adjustIcon);
            ViewAnimationHelper.slideUpShow(adjustView, handler);
        }

        selectedTab = tab;
    }

    /**
     * Opens the editing control for adjustment position index. The colour entry at 4 shows the
     * tool bar and the red, green and blue picker instead of a slider; every other position gets a
     * slider bar bound to item. A bar is built only when none exists, so taps made while one is
     * open, or still sliding out, have no effect.
     */
    public void openAdjustBar(final int index, final StickerConfig item) {
        if (topBar.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.slideUpHide(topBar, handler);
        }

        if (index == 4) {
            ViewAnimationHelper.slideUpShow(toolBar, handler);
            ViewAnimationHelper.slideUpShow(chooseColorView, handler);
        } else {
            if (adjustBar == null) {
                adjustBar = new AdjustBarLayoutFor200(getApplicationContext());
                // Added invisible, then shown 10 ms later and slid up from its own height. A view
                // that has just been added has height 0 until it is laid out, so reading getHeight
                // straight away would give no slide distance.
                adjustBar.setVisibility(View.INVISIBLE);
                menuParent.addView(adjustBar);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adjustBar != null) {
                            adjustBar.setVisibility(View.VISIBLE);

                            adjustBar.clearAnimation();
                            TranslateAnimation animation = new
                                    TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                            animation.setDuration(300);
                            adjustBar.startAnimation(animation);
                        }
                    }
                }, 10);

                // 初始 adjustBar
                if (item.getCount() == 200) {
                    adjustBar.setRightdian(true);
                } else {
                    adjustBar.setRightdian(false);
                }

                // A size of -1 means the entry has never been moved, so the slider starts at the
                // default value with 0 as its label; otherwise it resumes at the stored size.
                if (item.getSize() == -1) {
                    adjustBar.setProgress(item.getDefaultValue());
                    adjustBar.showProgressText(0);
                } else {
                    if (item.getCount() == 200) {
                        adjustBar.showProgressText(item.getSize());
                        adjustBar.setProgress(item.getSize());
                    } else {
                        adjustBar.showProgressText(item.getSize());
                        adjustBar.setProgress(item.getSize());
                    }
                }

                adjustBar.setCentertv(item.getLabel());
                adjustBar.setAdjust_seek_bar(new SeekBarView.ProgressListener() {

                    @Override
                    public void onProgressChanged(int progress) {
                        // For count-200 sliders, any value within 2 of zero is treated as zero and
                        // the thumb is moved back there: 2 becomes 0, while 3 is kept.
                        if (item.getCount() == 200) {
                            if (progress > -3 && progress < 3) {
                                progress = 0;
                                adjustBar.setProgress(0);
                            }

                            adjustBar.showProgressText(progress);
                        } else {
                            adjustBar.showProgressText(progress);
                        }

                        // The entry is flagged as active whenever it differs from its default.
                        // Moving any of the red, green or blue sliders also flags the colour entry
                        // at 4.
                        if (progress != item.getDefaultValue()) {
                            item.setVisible(true);//該屬性是否被調節
                            if (index == 8 || index == 9 || index == 10) {
                                adjustItems.get(4).setVisible(true);//色彩顯示
                            }
                        } else {
                            item.setVisible(false);//如果progress 等於起始值
                        }
                        // The size is stored on every move, but the image is re-rendered only when
                        // the drag ends, in onProgressFinished.
                        item.setSize(progress);//保存當前具體progress
                    }

                    @Override
                    public void onProgressFinished(int progress) {
                        applyAdjustments();
                    }
                });


                adjustBar.setBtn_adjust_enter(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm commits the slider: size becomes the new currentValue, which
                        // cancel restores later. A value back at the default clears the entry's
                        // flag, and also clears the colour entry at 4 once none of 8, 9 and 10 is
                        // flagged; the grid is then refreshed. No re-render happens here, since
                        // the last drag already produced the image.
                        if (!isAnimating) {

                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }


                            item.setCurrentValue(item.getSize());
                            if (item.getSize() == (item.getDefaultValue())) {
                                item.setVisible(false);
                                if (!adjustItems.get(8).isVisible() && !adjustItems.get(10).isVisible() && !adjustItems.get(9).isVisible())
                                    adjustItems.get(4).setVisible(false);
                                try {
                                    adjustView.refresh();//刷新
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getSize() == (-1)) {
                                // nothing to change
                            } else {
                                item.setVisible(true);
                                if (index == 8 || index == 9 || index == 10)
                                    adjustItems.get(4).setVisible(true);
                                try {
                                    adjustView.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            closeAdjustBar();
                        }

                    }
                });

                adjustBar.setBtn_adjust_cancel(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel restores the last committed value. Flags are reset from
                        // currentValue, and if the slider moved since then, size is put back and
                        // the image re-rendered. Example: committed 20, dragged to 50, cancel:
                        // size 50 differs from 20, so size returns to 20 and applyAdjustments
                        // runs.
                        if (!isAnimating) {

                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }

                            if (item.getCurrentValue() == item.getDefaultValue()) {
                                adjustItems.get(index).setVisible(false);
                                if (!adjustItems.get(8).isVisible() && !adjustItems.get(10).isVisible() && !adjustItems.get(9).isVisible())
                                    adjustItems.get(4).setVisible(false);
                                try {
                                    adjustView.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getCurrentValue() == (-1)) {
                                // nothing to change
                            } else {
                                adjustItems.get(index).setVisible(true);
                                if (index == 8 || index == 9 || index == 10)
                                    adjustItems.get(4).setVisible(true);
                                try {
                                    adjustView.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (item.getSize() != item.getCurrentValue()) {// size其属性状态会因为progress发生变化
                                adjustItems.get(index).setSize(item.getCurrentValue());// currentvalue是上一次进入传入状态
                                applyAdjustments();
                            } else {
                                adjustItems.get(index).setSize(item.getCurrentValue());
                            }
                            closeAdjustBar();
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the eleven entries on the first call, in the fixed order the renderer reads:
     * brightness, contrast, warmth, saturation, colour, highlights, sharpen, vignette, then red,
     * green and blue. Entries with count 200 are the sliders whose values snap to 0 near the
     * middle; the others use count 100. When the list already exists it is kept and re-rendered,
     * so callers that want defaults set adjustItems to null first.
     */
    private List<StickerConfig> buildItems() {
        if (adjustItems == null) {
            adjustItems = new ArrayList<>();
            // 默认值设置0
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_brightness_pressed, getString(R.string.adjust_brightness),
                    200, 0, -1, R.drawable.pcb_btn_brightness));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_contrast_pressed, getString(R.string.adjust_contrast), 200,
                    0, -1, R.drawable.pcb_btn_contrast));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_warmth_pressed, getString(R.string.adjust_warmth), 200,
                    0, -1, R.drawable.pcb_btn_warmth));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_saturation_pressed, getString(R.string.adjust_saturation),
                    200, 0, -1, R.drawable.pcb_btn_saturation));

            //index=4
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_adjust_color_selected, getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_btn_adjust_color));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_highlights_pressed, getString(R.string.adjust_highlights),
                    200, 0, -1, R.drawable.pcb_btn_highlights));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_sharpen_pressed, getString(R.string.adjust_sharpen), 100,
                    0, -1, R.drawable.pcb_btn_sharpen));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_vignette_pressed, getString(R.string.adjust_vignette),
                    100, 0, -1, R.drawable.pcb_btn_vignette));


            adjustItems.add(new StickerConfig(false, R.drawable.pcb_adjust_red, getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_adjust_redchange));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_adjust_green, getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_adjust_greenchange));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_adjust_blue, getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_adjust_bluechange));
        } else {// 保留之前调试过的值，bitmap重新加载之后，再应用
            applyAdjustments();
        }
        return adjustItems;
    }

    /**
     * Shows a slider for the intensity of the current filter, reusing the adjustment bar layout
     * and the same delayed slide-in. Moving it only updates adjustValue and its label, and
     * releasing it re-renders through applyFilter. Confirm and cancel both just close the bar, so
     * cancel does not undo the intensity.
     */
    private void openFilterBar() {
        if (topBar.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.slideUpHide(topBar, handler);
        }
        if (adjustBar == null) {
            adjustBar = new AdjustBarLayoutFor200(getApplicationContext());
            adjustBar.setVisibility(View.INVISIBLE);
            menuParent.addView(adjustBar);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBar != null) {
                        adjustBar.setVisibility(View.VISIBLE);

                        adjustBar.clearAnimation();
                        TranslateAnimation animation = new
                                TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                        animation.setDuration(300);
                        adjustBar.startAnimation(animation);
                    }
                }
            }, 10);

            // 初始 adjustBar
            adjustBar.showProgressText(adjustValue);
            adjustBar.setProgress(adjustValue);
            adjustBar.setCentertv(getResources().getString(R.string.bottom_8filter));

            adjustBar.setAdjust_seek_bar(new SeekBarView.ProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    adjustValue = progress;
                    adjustBar.showProgressText(progress);
                }

                @Override
                public void onProgressFinished(int progress) {
                    applyFilter(adjustValue);
                }
            });

            adjustBar.setBtn_adjust_cancel(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAdjustBar();
                }
            });

            adjustBar.setBtn_adjust_enter(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAdjustBar();
                }
            });


        }
    }


    /**
     * Brings back the top bar and slides the slider bar down by its height over 300 ms. Only when
     * the slide ends is the bar removed and the field cleared, which is what lets the next
     * openAdjustBar or openFilterBar build a fresh one.
     */
    public void closeAdjustBar() {
        if (topBar.getVisibility() != View.VISIBLE) {
            ViewAnimationHelper.slideDownShow(topBar, handler);
        }
        if (adjustBar != null) {
            try {
                TranslateAnimation taAnimation = new TranslateAnimation(0, 0, 0, adjustBar.getHeight());
                taAnimation.setDuration(300);
                taAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        adjustBar.setVisibility(View.GONE);
                        menuParent.removeView(adjustBar);
                        adjustBar = null;
                    }
                });
                adjustBar.startAnimation(taAnimation);
            } catch (Exception e) {
                // If the animation cannot start, the bar is removed at once, so adjustBar does not
                // stay set and block later opens.
                e.printStackTrace();
                isAnimating = false;
                if (adjustBar != null) {
                    adjustBar.setVisibility(View.GONE);
                    menuParent.removeView(adjustBar);
                    adjustBar = null;
                }
            }
        }
    }

    /**
     * Grid taps pass the item's list position straight to openAdjustBar, so the grid order must
     * match the adjustItems order.
     */
    private class AdjustItemAdapterListener implements MyadjustAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, StickerConfig item) {
            openAdjustBar(position, item);
        }
    }

    protected class FilterBarListener implements FilterBarView.FilterSelectListener {
        @Override
        public void onFilterSelected(ResourceItem item, String groupName, int index, int themeId) {
            FilterResource itemResource = (FilterResource) item;
            currentFilter = (FilterResource) item;

            int lastIndex = currentFilterIndex;
            currentFilterIndex = themeId;

            // A themeId of 0, or one different from the last, renders a new filter: every
            // adjustment is reset to a fresh list, intensity goes back to 100, and the filter is
            // applied to the saved input from BitmapStore. The callback makes the filtered image
            // the new sourceBitmap, so later adjustments start from it. Choosing the same nonzero
            // themeId again opens the intensity slider, unless the item name contains "S".
            if (themeId == 0 || currentFilterIndex != lastIndex) {
                adjustItems = null;
                buildItems();
                adjustView.setList(adjustItems);
                adjustValue = 100;
                showProcessDialog();
                FilterApplier.apply(getApplicationContext(), BitmapStore.loadBitmapRaw(bitmapKey),
                        itemResource.getFilterType(), new FilterCallback() {
                            @Override
                            public void onFiltered(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                sourceBitmap = bitmap;
                                dismissProcessDialog();
                                resultBitmap = bitmap;
                            }

                        });
            } else {
                if (!item.getName().contains("S"))
                    openFilterBar();
            }
        }
    }

    /**
     * Rebuilds the current filter's group and sets every member filter's intensity to value
     * percent, so 60 gives 0.6 on each member. Rendering always starts from the saved input, so
     * repeated slider changes do not compound, and the result replaces both sourceBitmap and
     * resultBitmap.
     */
    private void applyFilter(int value) {
        showProcessDialog();
        FilterGroup groupFilter = new FilterGroup();
        FilterGroup resourceFilter = (FilterGroup) FilterFactory.buildFilter(AdjustActivity.this,
                currentFilter.getFilterType());
        List<FilterBase> filters = resourceFilter.getFilters();

        for (FilterBase filterBase : filters) {
            filterBase.setIntensity(lerp(value, 0f, 1f));
            groupFilter.addFilter(filterBase);
        }

        FilterApplier.applyFilter(BitmapStore.loadBitmapRaw(bitmapKey), groupFilter, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                sourceBitmap = bitmap;
                resultBitmap = bitmap;
                dismissProcessDialog();
            }

        });
    }

    /**
     * Maps a percentage to the range from start to end: proportion 25 with 0 and 1 gives 0.25. The
     * product is computed in float, so there is no integer division, and values outside 0 to 100
     * extrapolate past the ends.
     */
    public static float lerp(int proportion, float start, float end) {
        float result = (end - start) * proportion / 100 + start;
        return result;
    }


    /**
     * Renders on a background AsyncTask while the progress dialog shows; with no list there is
     * nothing to apply.
     */
    private void applyAdjustments() {
        if (adjustItems == null) return;

        showProcessDialog();

        new ApplyAdjustTask().execute();
    }

    /**
     * Drops the bitmap and view references and releases the filter strip. Exceptions are caught
     * because, for instance, filterBar is null when loadImage found no bitmap and finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            sourceBitmap = null;
            resultBitmap = null;
            adjustItems = null;
            filterBar.release();
            filterBar = null;
            adjustBar = null;
            adjustView = null;
            ImageUtils.clearImageView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the slider value to a ColorMatrix saturation factor: 0 keeps 1.0, 100 gives 1.6 and
     * -100 gives 0.4.
     */
    public static ColorMatrix saturationMatrix(int saturation) {
        ColorMatrix saturationMatrix = new ColorMatrix();
        float vale = saturation * 0.006f + 1.0f;
        saturationMatrix.setSaturation(vale);
        return saturationMatrix;
    }

    /**
     * Adds 0.4 times the value to red, green and blue on the 0 to 255 scale: 50 adds 20 and -50
     * subtracts 20. Alpha is unchanged.
     */
    public static ColorMatrix brightnessMatrix(int brightness) {
        float vale = brightness * 0.4f;
        ColorMatrix brightnessMatrix = new ColorMatrix(new float[]{1, 0, 0, 0, vale, 0, 1, 0, 0,
                vale, 0, 0, 1, 0, vale, 0, 0, 0, 1, 0});
        return brightnessMatrix;
    }

    /**
     * Scales red, green and blue by 1 + 0.003 times the value with no offset, so the stretch is
     * about black rather than mid-grey: 100 gives 1.3 and -100 gives 0.7.
     */
    public static ColorMatrix contrastMatrix(int contrast) {
        float vale = 1.0f + contrast * 0.003f;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{vale, 0, 0, 0, 0, 0, vale, 0, 0, 0, 0,
                0, vale, 0, 0, 0, 0, 0, 1, 0});
        return contrastMatrix;
    }

    public static ColorMatrix colorChannelMatrix(ArrayList<StickerConfig> adjustItems) {
        // The slider values at indexes 8, 9 and 10 are used directly as offsets added to red,
        // green and blue, so a value of 50 adds 50 to that channel; an untouched channel (-1) adds 0.
        ColorMatrix redMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, Math.max(adjustItems.get(8).getSize(), 0),
                0, 1, 0, 0, Math.max(adjustItems.get(9).getSize(), 0),
                0, 0, 1, 0, Math.max(adjustItems.get(10).getSize(), 0),
                0, 0, 0, 1, 0
        });
        return redMatrix;
    }

    /**
     * Same diagonal scale as contrastMatrix but with a smaller step of 0.002: 100 gives 1.2.
     */
    public static ColorMatrix highlightMatrix(int highlight) {
        float vale = 1.0f + highlight * 0.002f;
        ColorMatrix highlightMatrix = new ColorMatrix(new float[]{vale, 0, 0, 0, 0, 0, vale, 0, 0, 0, 0,
                0, vale, 0, 0, 0, 0, 0, 1, 0});

        return highlightMatrix;
    }

    /**
     * Turns the warmth value into an index into the three resource tables with integer arithmetic,
     * index = -tint * 6 / 10 + 100, so 50 gives 70, -100 gives 160, and 7 gives 96 after
     * truncation. Each channel is then scaled by its table entry over 255. The tables must hold an
     * entry for every index the slider can produce.
     */
    public static ColorMatrix tintMatrix(int tint, Context context) {
        tint = -tint * 6 / 10 + 100;

        // The tables are cached in static fields; buildAdjustedBitmap clears them after each pass,
        // so they are read again on the next call.
        if (redValues == null) {
            redValues = context.getResources().getIntArray(R.array.sewen_red);
            greenValues = context.getResources().getIntArray(R.array.sewen_green);
            blueValues = context.getResources().getIntArray(R.array.sewen_blue);
        }

        int red = redValues[tint];
        int green = greenValues[tint];
        int blue = blueValues[tint];

        ColorMatrix colorScale = new ColorMatrix();
        colorScale.set(new float[]{red / 255f, 0, 0, 0, 0, 0, green / 255f, 0, 0, 0, 0, 0,
                blue / 255f, 0, 0, 0, 0, 0, 1, 0});
        return colorScale;
    }

    // gpuimage調解項
    public static GPUImageFilter vignetteFilter(int vignette) {
        // The vignette starts at 0.68 minus 0.0045 times the value and always ends at 0.8: 0
        // starts at 0.68 and 100 at 0.23, so a larger value widens the darkened ring.
        Float newVignette = 0.68f - Float.valueOf(vignette) / 1000 * 4.5f;
        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();// gpuimage裡的滤鏡實現
        vignetteFilter.setVignetteCenter(center);
        vignetteFilter.setVignetteColor(tintVector);
        vignetteFilter.setVignetteStart(newVignette);
        vignetteFilter.setVignetteEnd(0.8f);
        return vignetteFilter;
    }

    /**
     * Sharpness is the value divided by 200: 100 gives 0.5.
     */
    public static GPUImageFilter sharpenFilter(int sharpen) {
        float newsharpen = Float.valueOf(sharpen) / 200;
        return new GPUImageSharpenFilter(newsharpen);// sharpen屬性滤鏡
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. It closes the open slider first, then the colour
        // picker, and otherwise finishes the activity. Other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (adjustBar != null && adjustBar.getVisibility() == View.VISIBLE) {
            closeAdjustBar();
        } else if (chooseColorView != null && chooseColorView.getVisibility() == View.VISIBLE) {
            toggleBars();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Builds the adjusted bitmap off the UI thread and shows it when done. Only a non-null result
     * replaces the shown image and resultBitmap.
     */
    class ApplyAdjustTask extends AsyncTask<Void, Bitmap, Bitmap> {


        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = buildAdjustedBitmap();
            // A recycled result is turned into null, so it is never shown.
            if (bitmap == null || bitmap.isRecycled()) {
                System.gc();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        protected void showResult(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                imageView.setImageBitmap(result);
                dismissProcessDialog();
                resultBitmap = result;
            }

        }


        public Bitmap buildAdjustedBitmap() {
            // Works on the list held when the pass starts, so a reset on the UI thread does not
            // affect this pass.
            final ArrayList<StickerConfig> adjustItems = AdjustActivity.this.adjustItems;
            if (adjustItems == null || adjustItems.size() == 0) return null;

            // Starts from sourceBitmap, which holds the last filtered image once a filter has been
            // applied. Adjustments therefore stack on the filter, but each pass starts again from
            // that image rather than from the previous adjusted result.
            Bitmap source = sourceBitmap;
            if (source == null || source.isRecycled()) {
                // This runs on the worker thread, so the error toast is posted to the UI thread's
                // handler.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }

            // 定義一個空的Bitmap
            Bitmap bitmap;
            // 生成空的bitmap，大小和座標圖片完全一致
            try {
                // A blank ARGB_8888 canvas the size of the source; if creating it throws, the size
                // recorded at load time is tried instead.
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                        Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Bitmap.Config.ARGB_8888);
                if (source == null) {
                    source = sourceBitmap;
                }
                e.printStackTrace();
            }

            // 封装以下设置颜色时时用到的矩阵结构
            final ColorMatrix cm = new ColorMatrix();

            // saturation
            final boolean newSaturationBool = adjustItems.get(3).isVisible();// 该状态表示用户是否调节某项
            // Each active step is post-concatenated, so it acts on the output of the steps before
            // it, in this order: saturation, brightness, contrast, warmth, highlights, then the
            // colour-channel offsets. Only entries whose flag is set contribute.
            if (newSaturationBool) {
                ColorMatrix newMatrix = saturationMatrix(adjustItems.get(3).getSize());// 获取具体的矩阵数据
                cm.postConcat(newMatrix);
            }

            // brightness
            final boolean newBrightnessBool = adjustItems.get(0).isVisible();
            if (newBrightnessBool) {
                ColorMatrix newMatrix = brightnessMatrix(adjustItems.get(0).getSize());
                cm.postConcat(newMatrix);
            }
            // contrast
            final boolean newContrastBool = adjustItems.get(1).isVisible();
            if (newContrastBool) {
                ColorMatrix newMatrix = contrastMatrix(adjustItems.get(1).getSize());
                cm.postConcat(newMatrix);
            }
            // warmth/tint
            final boolean newTintBool = adjustItems.get(2).isVisible();
            if (newTintBool) {
                // Warmth is also skipped when its value equals the default, even if its flag is
                // set.
                if (adjustItems.get(2).getSize() != adjustItems.get(2).getDefaultValue()) {
                    ColorMatrix newMatrix = tintMatrix(adjustItems.get(2).getSize(), getApplicationContext());
                    cm.postConcat(newMatrix);
                }
            }

            // highlight
            final boolean newHighlightBool = adjustItems.get(5).isVisible();
            if (newHighlightBool) {
                ColorMatrix newMatrix = highlightMatrix(adjustItems.get(5).getSize());
                cm.postConcat(newMatrix);
            }

            // colorChannelMatrix
            final boolean newRedBool = adjustItems.get(8).isVisible();
            final boolean newGreenBool = adjustItems.get(9).isVisible();
            final boolean newBlueBool = adjustItems.get(10).isVisible();
            if (newRedBool || newGreenBool || newBlueBool) {// 三者均采用同样的矩阵
                ColorMatrix newMatrix = colorChannelMatrix(adjustItems);
                cm.postConcat(newMatrix);
            }

            // 最后将颜色设置到画笔
            final Paint paint = new Paint();
            // The combined matrix is applied in a single draw of the source onto the blank canvas.
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            // 在空的bitmap上面作画
            Canvas canvas = new Canvas(bitmap);
            // 将原图作为画的底层
            canvas.drawBitmap(source, 0, 0, paint);
            // 上面已經生成了單屬性效果的bitmap

            // gpuimage function
            boolean sharpenVisible = adjustItems.get(6).isVisible();
            boolean vignetteVisible = adjustItems.get(7).isVisible();

            // Sharpen and vignette run through GPUImage on the colour-adjusted bitmap. When both
            // are active they run as one filter group in a single pass, sharpen first; otherwise
            // each active one runs on its own.
            if (sharpenVisible && vignetteVisible) // sharpen & vignette as a group
            {
                GPUImage imageHandler = new GPUImage(AdjustActivity.this.getApplicationContext());
                imageHandler.setImage(bitmap);
                GPUImageFilterGroup group = new GPUImageFilterGroup();
                group.addFilter(sharpenFilter(adjustItems.get(6).getSize()));
                group.addFilter(vignetteFilter(adjustItems.get(7).getSize()));

                imageHandler.setFilter(group);
                bitmap = imageHandler.getBitmapWithFilterApplied();
            } else {
                // sharpen
                if (sharpenVisible) {
                    GPUImage imageHandler = new GPUImage(AdjustActivity.this.getApplicationContext());
                    imageHandler.setImage(bitmap);
                    GPUImageFilter filter = sharpenFilter(adjustItems.get(6).getSize());
                    imageHandler.setFilter(filter);
                    bitmap = imageHandler.getBitmapWithFilterApplied();
                }

                // vignette
                if (vignetteVisible) {
                    GPUImage imageHandler = new GPUImage(AdjustActivity.this.getApplicationContext());
                    imageHandler.setImage(bitmap);
                    GPUImageFilter filter = vignetteFilter(adjustItems.get(7).getSize());
                    imageHandler.setFilter(filter);
                    bitmap = imageHandler.getBitmapWithFilterApplied();
                }
            }

            // Clears the cached warmth tables so tintMatrix reloads them on its next call.
            if (AdjustActivity.redValues != null) {
                AdjustActivity.redValues = null;
                AdjustActivity.blueValues = null;
                AdjustActivity.greenValues = null;
            }

            // 原图不回收
            if (bitmap != source && source != null) {
                source.isRecycled();
            }
            return bitmap;
        }
    }

}
