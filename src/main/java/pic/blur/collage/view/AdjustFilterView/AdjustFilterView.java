/*
 * Shows an editing panel that either applies a preset filter to one image or tunes a list of
 * adjustment items, and reports each rendered bitmap to an OnAdjustFilterListener. loadImage must
 * run first: it decodes the Uri, saves the untouched bitmap under savePath, and builds the filter
 * strip and the adjustment panel. Filter picks and strength changes always start from that saved
 * raw bitmap and store their output in resultBitmap. Adjustment previews run ApplyAdjustTask on
 * resultBitmap, so adjustments sit on the current filter without stacking on earlier previews. One
 * slide-up adjust bar at a time serves both modes; it is built on demand and torn down by
 * dismissAdjustBar.
 */
package pic.blur.collage.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.example.adjustmodle.adjust.AdjustBarLayoutFor200;
import com.example.adjustmodle.adjust.Adjustview;
import com.example.adjustmodle.adjust.MyadjustAdapter;
import com.example.adjustmodle.adjust.SeekBarView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.config.StickerConfig;

import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.lib.bitmap.UriBitmapTask;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.newpkg.filter.FilterApplier;
import org.fenlavo.newpkg.filter.FilterFactory;
import org.fenlavo.newpkg.filter.FilterResource;
import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;
import org.fenlavo.newpkg.filter.lib.filter.gpu.group.FilterGroup;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.AdjustActivity;
import pic.blur.collage.activity.EditTemplateCollageActivity;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.utils.ViewAnimationHelper;
import pic.blur.collage.widget.FilterBarView;

/**
 * 滤镜与调节显示
 */

public class AdjustFilterView extends RelativeLayout {


    private View sureColorButton;

    /**
     * Color-channel picker taken from adjustView on each load; it slides up with toolBar for item
     * 4 and down again in hideToolbar.
     */
    private View chooseColorView;

    /**
     * Bar for the item being tuned or for filter strength; it is null whenever no bar is showing,
     * which is how showAdjustBar and showFilterAdjustBar know to build a new one.
     */
    private AdjustBarLayoutFor200 adjustBar;
    private RelativeLayout menuParent;

    private View toolBar;

    /**
     * File holding the unfiltered decoded image; every filter pass reloads from here, so filters
     * replace each other rather than stack.
     */
    private String savePath;
    private Handler handler;
    private OnAdjustFilterListener dialogListener;
    private FilterBarView filterBar;
    private Adjustview adjustView;
    /**
     * Adjustment state addressed by fixed position, as createAdjustItems builds it: 0 brightness,
     * 1 contrast, 2 warmth, 3 saturation, 4 the color group, 5 highlights, 6 sharpen, 7 vignette,
     * 8 to 10 the red, green and blue channels.
     */
    private ArrayList<StickerConfig> adjustItems;
    /**
     * resultBitmap is the base for adjustment previews: first the loaded bitmap, then the output
     * of the latest filter pass.
     */
    private Bitmap resultBitmap, previewBitmap;
    /**
     * Filter strength for the strength bar; it is reset to 100 whenever a different filter is
     * picked and is forwarded with every adjustment result.
     */
    private int progressValue;
    private RelativeLayout recParent;
    private FilterType filter;
    private FilterResource selectedFilter;
    /**
     * Position of the previous filter pick, compared with the new one to detect a repeated tap.
     */
    private int lastFilterId;
    private Context context;

    private View filterButton;
    private View adjustButton;
    private View sureButton;
    /**
     * True while the adjust bar slides out; enter and cancel clicks are ignored during that time.
     */
    private boolean animating = false;
    private int showType = 0;// 0表示filter的显示，1表示adjust的显示
    private int adjustType = 1;
    private int filterType = 0;


    public AdjustFilterView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        initViews();
    }

    /**
     * Inflates the layout into this view and wires the buttons; the sure button calls
     * dialogListener directly, so setDialog must have been called before it can be tapped.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_adjustfilterview, this, true);

        // Views built later in this class use the application context rather than the
        // constructor's context.
        context = PicCollageApplication.appContext;

        filterButton = findViewById(R.id.filter);
        adjustButton = findViewById(R.id.adjust);
        sureButton = findViewById(R.id.btn_sure);

        toolBar = findViewById(R.id.toorBar);

        menuParent = (RelativeLayout) findViewById(R.id.menuparent);
        sureColorButton = this.findViewById(R.id.btn_surecolor);

        recParent = (RelativeLayout) findViewById(R.id.recparent);

        savePath = EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME;


        sureColorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                setshowtype(filterType);
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(adjustType);

            }
        });

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.onConfirm();
            }
        });


    }

    /**
     * Switches between the filter tab and the adjust tab, and does nothing when the tab is already
     * active. The active tab is drawn at full alpha and the other at 0.2. Only adjustView is
     * animated, because the filter strip stays underneath it, so loadImage must already have
     * created adjustView.
     */
    private void setshowtype(int type) {

        if (type != showType) {
            if (type == filterType) {
                filterButton.setAlpha(1.0f);
                adjustButton.setAlpha(0.2f);
                ViewAnimationHelper.slideDownHide(adjustView, handler);

            } else {
                filterButton.setAlpha(0.2f);
                adjustButton.setAlpha(1.0f);
                // Made visible before the slide-up, because loadImage leaves it GONE.
                adjustView.setVisibility(VISIBLE);
                ViewAnimationHelper.slideUpShow(adjustView, handler);
            }
            showType = type;
        }
    }

    /**
     * Slides away the color-channel toolbar that item 4 opens.
     */
    public void hideToolbar() {
        ViewAnimationHelper.slideDownHide(toolBar, handler);
        ViewAnimationHelper.slideDownHide(chooseColorView, handler);
    }

    public void setDialog(OnAdjustFilterListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Loads the bitmap through UriBitmapTask, passing switchId to it unchanged. A usable bitmap is
     * saved raw, the filter strip is replaced, and adjustView is created or reused. A null or
     * recycled bitmap leaves the view as it was. A null elements list gets fresh defaults; any
     * other list is kept and edited in place, not copied.
     */
    public void loadImage(Uri uri, final FilterType filter, final int switchId, ArrayList<StickerConfig> elements) {

        this.adjustItems = elements;
        if (adjustItems == null ) {
            //创建默认参数
            createAdjustItems();
        }

        this.filter = filter;
        UriBitmapTask loader = new UriBitmapTask();

        loader.setSource(context, uri, switchId);

        loader.setOnBitmapCropListener(new OnBitmapCropListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {

                    resultBitmap = bitmap;

                    //存储bitmap
                    BitmapStore.saveBitmapRaw(savePath, bitmap);

                    // Removes the strip from an earlier load so only one is attached.
                    if (filterBar != null) {
                        recParent.removeView(filterBar);
                    }
                    filterBar = new FilterBarView(context, resultBitmap);
                    filterBar.setmListener(new FilterSelectCallback());

                    // Preselects the filter the caller passed in.
                    filterBar.applyFilter(filter);

                    android.widget.RelativeLayout.LayoutParams lps = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    filterBar.setLayoutParams(lps);
                    recParent.addView(filterBar);

                    // adjustView survives repeated loads, while filterBar is replaced on every
                    // load.
                    if (adjustView == null) {
                        adjustView = new Adjustview(context);
                        adjustView.bindItems(new AdjustItemListener(), adjustItems);
                    }

                    // The channel buttons read adjustItems at click time, so after a filter change
                    // resets the list they tune the new items.
                    adjustView.setChoosecolor(new Adjustview.ColorChannelListener() {


                        @Override
                        public void onRedClick() {
                            showAdjustBar(8, adjustItems.get(8));
                        }

                        @Override
                        public void onGreenClick() {
                            showAdjustBar(9, adjustItems.get(9));
                        }

                        @Override
                        public void onBlueClick() {
                            showAdjustBar(10, adjustItems.get(10));
                        }
                    });
                    RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    adjustView.setLayoutParams(lps1);

                    // Kept hidden until the adjust tab is chosen in setshowtype.
                    adjustView.setVisibility(GONE);

                    chooseColorView = adjustView.getChoosecolorview();

                    // Removing first means an already attached panel is never added twice, which
                    // addView would reject, and it re-enters above the new filter strip.
                    recParent.removeView(adjustView);
                    recParent.addView(adjustView);

                }

            }
        });
        loader.startLoading();


    }

    /*** 点击弹出调节条***/

    public void showAdjustBar(final int index, final StickerConfig config) {

        // Item 4 is the color group: it opens the red, green and blue picker instead of a bar, and
        // that picker calls back here with 8, 9 or 10.
        if (index == 4) {
            ViewAnimationHelper.slideUpShow(toolBar, handler);
            ViewAnimationHelper.slideUpShow(chooseColorView, handler);

        } else {

            // Only one bar exists at a time; while one is showing or sliding out, taps on other
            // items do nothing until dismissAdjustBar clears the field.
            if (adjustBar == null) {

                adjustBar = new AdjustBarLayoutFor200(context);
                adjustBar.setVisibility(View.INVISIBLE);
                menuParent.addView(adjustBar);
                // The bar is added invisible and revealed after a short delay, so it has been laid
                // out and getHeight() gives the distance for the slide-up from below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adjustBar != null) {
                            adjustBar.setVisibility(View.VISIBLE);
                            adjustBar.clearAnimation();
                            Animation anim = new TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                            anim.setDuration(300);
                            adjustBar.startAnimation(anim);
                        }
                    }
                }, 10);

                // Items with count 200 get the two-sided bar and the snap to zero below; in the
                // default list these are brightness, contrast, warmth, saturation and highlights.
                if (config.getCount() == 200) {
                    adjustBar.setRightdian(true);
                } else {
                    adjustBar.setRightdian(false);
                }


                // A size of -1 means the item was never tuned, so the bar starts at the default
                // value and its label shows 0.
                if (config.getSize() == -1) {
                    adjustBar.setProgress(config.getDefaultValue());
                    adjustBar.showProgressText(0);
                } else {
                    if (config.getCount() == 200) {
                        adjustBar.showProgressText(config.getSize());
                        adjustBar.setProgress(config.getSize());

                    } else {
                        adjustBar.showProgressText(config.getSize());
                        adjustBar.setProgress(config.getSize());
                    }
                }

                adjustBar.setCentertv(config.getLabel());

                // Dragging only updates config; the preview is rendered again once, when the drag
                // ends.
                adjustBar.setAdjust_seek_bar(new SeekBarView.ProgressListener() {
                    @Override
                    public void onProgressFinished(int arg0) {

                        //手动控件拖动
                        refreshPreview();


                    }

                    @Override
                    public void onProgressChanged(int arg0) {

                        /** seekbar拖动时实时变化 **/
                        if (config.getCount() == 200) {

                            // Snap zone around the centre of a two-sided bar: 2 becomes 0 and the
                            // thumb jumps there, while 3 and -3 are kept.
                            if (-3 < arg0 && arg0 < 3) {
                                arg0 = 0;
                                adjustBar.setProgress(0);
                            }
                            adjustBar.showProgressText(arg0);
                        } else {
                            adjustBar.showProgressText(arg0);
                        }

                        // An item counts as active when its value differs from the default; moving
                        // a channel also marks the color group at index 4 active.
                        if (arg0 != config.getDefaultValue()) {
                            config.setVisible(true);

                            if (index == 8 || index == 9 || index == 10) {
                                adjustItems.get(4).setVisible(true);
                            }

                        } else {
                            config.setVisible(false);

                        }

                        // size holds the value being dragged, while currentValue keeps the
                        // committed one until enter or cancel.
                        config.setSize(arg0);

                    }

                });

//返回的时候记录是否改变
                adjustBar.setBtn_adjust_enter(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Enter commits the dragged value into currentValue. An item back at its
                        // default is marked inactive, and the color group is cleared only when
                        // none of 8, 9 and 10 is still active. A size of -1 leaves every flag as
                        // it was.
                        if (!animating) {

                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }

                            config.setCurrentValue(config.getSize());

                            if (config.getSize() == config.getDefaultValue()) {

                                config.setVisible(false);


                                if (adjustItems.get(8).isVisible() || adjustItems.get(10).isVisible()
                                        || adjustItems.get(9).isVisible()) {

                                } else {
                                    adjustItems.get(4).setVisible(false);
                                }
                                try {
                                    adjustView.refresh();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (config.getSize() != -1) {
                                config.setVisible(true);

                                if (index == 8 || index == 9 || index == 10) {

                                    adjustItems.get(4).setVisible(true);
                                }

                                try {
                                    adjustView.refresh();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            // The bar is removed so the next item tap builds a new bar bound to
                            // that item.
                            dismissAdjustBar();
                        }
                    }
                });

                adjustBar.setBtn_adjust_cancel(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancel returns to the committed currentValue and rebuilds the flags from
                        // it. If the dragged size differs, size is restored and the preview
                        // rendered again. Example: committed 20, dragged to 50, cancel sets size
                        // back to 20 and renders; if nothing was dragged, no render runs.
                        if (!animating) {

                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }
                            if (config.getCurrentValue() == config.getDefaultValue()) {

                                adjustItems.get(index).setVisible(false);

                                if (adjustItems.get(8).isVisible() || adjustItems.get(10).isVisible()
                                        || adjustItems.get(9).isVisible()) {

                                } else {
                                    adjustItems.get(4).setVisible(false);
                                }

                                try {
                                    adjustView.refresh();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (config.getCurrentValue() != -1) {
                                adjustItems.get(index).setVisible(true);
                                if (index == 8 || index == 9 || index == 10) {
                                    adjustItems.get(4).setVisible(true);
                                }
                                try {
                                    adjustView.refresh();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (config.getSize() != config.getCurrentValue()) {
                                adjustItems.get(index).setSize(config.getCurrentValue());
                                refreshPreview();
                            } else {
                                adjustItems.get(index).setSize(config.getCurrentValue());
                            }
                            dismissAdjustBar();
                        }
                    }
                });
            }

        }
    }


    /**
     * Builds the default list of eleven inactive items, each with a count of 200 or 100. The order
     * is fixed because the bars and ApplyAdjustTask address items by position. If a list already
     * exists it is kept and the preview is rendered instead.
     */
    private List<StickerConfig> createAdjustItems() {

        if (adjustItems == null) {
            adjustItems = new ArrayList<>();
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_brightness_pressed, context.getString(R.string.adjust_brightness),
                    200, 0, -1, R.drawable.pcb_btn_brightness));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_contrast_pressed, context.getString(R.string.adjust_contrast),
                    200, 0, -1, R.drawable.pcb_btn_contrast));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_warmth_pressed, context.getString(R.string.adjust_warmth),
                    200, 0, -1, R.drawable.pcb_btn_warmth));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_saturation_pressed, context.getString(R.string.adjust_saturation),
                    200, 0, -1, R.drawable.pcb_btn_saturation));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_adjust_color_selected, context.getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_btn_adjust_color));

            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_highlights_pressed, context.getString(R.string.adjust_highlights),
                    200, 0, -1, R.drawable.pcb_btn_highlights));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_sharpen_pressed, context.getString(R.string.adjust_sharpen),
                    100, 0, -1, R.drawable.pcb_btn_sharpen));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_btn_vignette_pressed, context.getString(R.string.adjust_vignette),
                    100, 0, -1, R.drawable.pcb_btn_vignette));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_adjust_red, context.getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_adjust_redchange));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_adjust_green, context.getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_adjust_greenchange));
            adjustItems.add(new StickerConfig(false, R.drawable.pcb_adjust_blue, context.getString(R.string.adjust_color),
                    100, 0, -1, R.drawable.pcb_adjust_bluechange));
        } else {
            refreshPreview();
        }

        return adjustItems;
    }

    /**
     * Opens the shared bar for filter strength instead of an item, starting from progressValue.
     * The filter is applied again when a drag ends, and enter and cancel both just close the bar,
     * keeping the last applied strength.
     */
    private void showFilterAdjustBar() {
        if (adjustBar == null) {

            adjustBar = new AdjustBarLayoutFor200(context);
            adjustBar.setVisibility(View.INVISIBLE);
            menuParent.addView(adjustBar);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBar != null) {
                        adjustBar.setVisibility(View.VISIBLE);
                        adjustBar.clearAnimation();
                        Animation anim = new TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                        anim.setDuration(300);
                        adjustBar.startAnimation(anim);
                    }
                }
            }, 10);

            adjustBar.showProgressText(progressValue);
            adjustBar.setProgress(progressValue);

            adjustBar.setCentertv(getResources().getString(R.string.bottom_8filter));

            adjustBar.setAdjust_seek_bar(new SeekBarView.ProgressListener() {
                @Override
                public void onProgressFinished(int i) {
                    // onProgressChanged has already stored the released position in progressValue,
                    // so that value is applied.
                    applyFilterStrength(progressValue);
                }

                @Override
                public void onProgressChanged(int i) {
                    progressValue = i;
                    adjustBar.showProgressText(i);

                }
            });

            adjustBar.setBtn_adjust_cancel(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismissAdjustBar();
                }
            });

            adjustBar.setBtn_adjust_enter(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismissAdjustBar();
                }
            });
        }
    }


    /**
     * Rebuilds the selected filter from the factory and sets every sub-filter's intensity from
     * progress through AdjustActivity.lerp, then renders onto the raw saved image. The result
     * replaces resultBitmap, so later adjustment previews build on the new strength. The factory
     * result is cast to FilterGroup, so the selected type must build a group.
     */
    private void applyFilterStrength(final int progress) {
        dialogListener.onProcessStart();
        FilterGroup filterGroup = new FilterGroup();
        List<FilterBase> filters = ((FilterGroup) FilterFactory.buildFilter(context, selectedFilter.getFilterType())).getFilters();

        for (FilterBase f : filters) {
            f.setIntensity(AdjustActivity.lerp(progress, 0.0f, 1.0f));
            filterGroup.addFilter(f);
        }
        FilterApplier.applyFilter(BitmapStore.loadBitmapRaw(savePath), filterGroup, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap bitmap) {
                dialogListener.onBitmapResult(bitmap, selectedFilter.getFilterType(), progress, adjustItems);
                resultBitmap = bitmap;
                previewBitmap = bitmap;
                dialogListener.onProcessEnd();
            }
        });
    }


    /**
     * Handles picks on the filter strip. Tapping the same non-zero position again opens the
     * strength bar, except for items whose name contains "S". Any other pick resets all
     * adjustments to defaults, sets strength to 100 and applies the new filter to the raw image.
     * Example: picking 3 applies filter 3, tapping 3 again opens the bar, and tapping 0 always
     * applies again.
     */
    protected class FilterSelectCallback implements FilterBarView.FilterSelectListener {

        @Override
        public void onFilterSelected(ResourceItem item, String filterPath, int tabIndex, int position) {

            FilterResource acrossTypeItem = (FilterResource) item;
            selectedFilter = acrossTypeItem;

            int tmp = lastFilterId;
            lastFilterId = position;

            if (position != 0 && lastFilterId == tmp) {

                if (!item.getName().contains("S")) {

                    showFilterAdjustBar();
                }
            } else {

                // Nulling the list first makes createAdjustItems build fresh defaults instead of
                // rendering the old list again.
                adjustItems = null;
                createAdjustItems();
                //重新传参数
                adjustView.setList(adjustItems);
                progressValue = 100;
                filter = acrossTypeItem.getFilterType();
                dialogListener.onProcessStart();
                dialogListener.onFilterChanged(acrossTypeItem.getFilterType());
                // Starts from the raw saved image so the previous filter is not left under the new
                // one.
                FilterApplier.apply(context, BitmapStore.loadBitmapRaw(savePath),
                        acrossTypeItem.getFilterType(), new FilterCallback() {
                            @Override
                            public void onFiltered(Bitmap bitmap) {
                                dialogListener.onBitmapResult(bitmap, selectedFilter.getFilterType(), 100, adjustItems);
                                resultBitmap = bitmap;
                                dialogListener.onProcessEnd();
                                previewBitmap = resultBitmap;
                            }
                        });

            }

        }
    }


    /**
     * A tap on an item in adjustView opens its bar; the position is also the index into
     * adjustItems.
     */
    private class AdjustItemListener implements MyadjustAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, StickerConfig item) {

            showAdjustBar(position, item);

        }
    }

    /**
     * Slides the bar down by its own height, then removes it and nulls the field so a new bar can
     * be built; the animating flag blocks enter and cancel during the slide. If starting the
     * animation throws, the same teardown happens at once.
     */
    public void dismissAdjustBar() {
        if (adjustBar != null) {
            try {
                Animation anim = new TranslateAnimation(0, 0, 0, adjustBar.getHeight());
                anim.setDuration(300);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        animating = false;
                        adjustBar.setVisibility(View.GONE);
                        menuParent.removeView(adjustBar);
                        adjustBar = null;
                    }
                });
                adjustBar.startAnimation(anim);
            } catch (Exception e) {
                e.printStackTrace();
                animating = false;
                if (adjustBar != null) {
                    adjustBar.setVisibility(View.GONE);
                    menuParent.removeView(adjustBar);
                    adjustBar = null;
                }
            }
        }
    }

    /**
     * Starts an ApplyAdjustTask on resultBitmap with the current filter and strength, and the task
     * reports to dialogListener. resultBitmap is not replaced, so each preview applies the full
     * adjustment set to the same base.
     */
    private void refreshPreview() {

        if (adjustItems != null) {
            dialogListener.onProcessStart();
            ApplyAdjustTask execute = new ApplyAdjustTask(filter, adjustItems, context, handler, resultBitmap, dialogListener, progressValue);
            execute.execute();
        }

    }

    /**
     * Drops the listener and handler and releases the filter strip.
     */
    public void releaseResources() {

        dialogListener = null;
        handler = null;
        if (filterBar != null)
            filterBar.release();
        filterBar = null;

    }


}
