/*
 * Builds a horizontal strip of tool buttons for the collage editor from paired icon and label
 * resource arrays, and hands item clicks to the supplied OnBgItemClickListener through a
 * BottomAdapter. The two constructor flags pick one of three modes before anything is inflated:
 * border, mask, or a plain mode with a shadow toggle. initIconLists must run before the adapter is
 * built, because the adapter receives those arrays. Later calls forward selection, highlight and
 * shadow state to the adapter. release drops the references and leaves the adapter null.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.widget.adapters.BottomAdapter;
import pic.blur.collage.widget.newbgview.OnBgItemClickListener;

public class BottomBarViewNew extends FrameLayout {
    private RecyclerView recyclerView;
    private BottomAdapter adapter;
    private OnBgItemClickListener bgViewCallback;

    /**
     * Each icon array holds drawable or mipmap ids, and its label array holds string ids at the
     * same indexes, so each pair must keep the same length and order; only the arrays of the mode
     * chosen at construction are filled.
     */
    private int[] templateIcons;
    private int[] template;
    private int[] borderIcons;
    private int[] border;
    private boolean isBorderMode;
    private int[] shadowOffIcons;
    private int[] shadowOff;
    private int[] maskIcons;
    private int[] mask;
    private boolean isMaskMode;

    /**
     * Both flags are stored before initViews runs because initIconLists and the adapter choice
     * read them; when isBorderMode is true, isMask is never consulted.
     */
    public BottomBarViewNew(Context context, OnBgItemClickListener onBgItemClickListener, boolean isBorderMode,
        boolean isMask) {
        super(context);
        bgViewCallback = onBgItemClickListener;
        this.isBorderMode = isBorderMode;
        this.isMaskMode = isMask;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true so the strip's views become children of this layout,
        // which lets findViewById below find the RecyclerView.
        inflater.inflate(R.layout.pcb_view_bottom_barnew, this, true);

        initIconLists();

        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        // Border mode wins over mask mode; the last argument is true for border and mask and false
        // for the plain mode, and all three pass the selected-shadow icon as the fourth argument.
        if (isBorderMode) {
            adapter = new BottomAdapter(getContext(), templateIcons, template, R.mipmap.img_shadow_selected, borderIcons,
                border, true);
        } else {
            if (isMaskMode) {
                adapter = new BottomAdapter(getContext(), templateIcons, template, R.mipmap.img_shadow_selected,
                    maskIcons, mask, true);
            } else {
                adapter = new BottomAdapter(getContext(), templateIcons, template, R.mipmap.img_shadow_selected,
                    borderIcons, border, false);
            }
        }
        adapter.setClickListener(bgViewCallback);
        adapter.setFirstIcon(R.drawable.pcb_img_add);
        // Items scroll left to right in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initIconLists() {
        // Border mode has eight paired entries, starting with the add-image item.
        if (isBorderMode) {
            borderIcons =
                new int[] {
                    R.drawable.pcb_img_add, R.drawable.pcb_btn_scale, R.drawable.pcb_btn_framecolor,
                    R.drawable.pcb_btn_frame, R.drawable.pcb_img_background, R.drawable.pcb_img_font,
                    R.drawable.pcb_img_diysticker_select, R.drawable.pcb_img_brush
                };

            border =
                new int[] {
                    R.string.bottom_11addimg, R.string.bottom_12scale, R.string.bottom_2border,
                    R.string.bottom_3frame, R.string.bottom_4background, R.string.bottom_6font,
                    R.string.bottom_7clip, R.string.bottom_9brush,
                };
        } else {
            // Mask mode has twelve paired entries, including crop, filter, mirror and flip.
            if (isMaskMode) {
                maskIcons =
                    new int[] {
                        R.drawable.pcb_btn_scale, R.drawable.pcb_img_brushsticker, R.drawable.pcb_btn_crop,
                        R.drawable.pcb_btn_frame, R.drawable.pcb_img_background,
                        R.drawable.pcb_img_sticker, R.drawable.pcb_img_font,
                        R.drawable.pcb_img_diysticker_select, R.drawable.pcb_img_filter, R.drawable.pcb_img_brush,
                        R.drawable.pcb_btn_mirror, R.drawable.pcb_btn_flip
                    };

                mask =
                    new int[] {
                        R.string.bottom_12scale, R.string.bottom_13makeup, R.string.singlebar_12crop,
                        R.string.bottom_3frame, R.string.bottom_4background, R.string.bottom_5sticker,
                        R.string.bottom_6font, R.string.bottom_7clip, R.string.bottom_8filter, R.string.bottom_9brush,
                        R.string.singlebar_3mirror, R.string.singlebar_2flip,
                    };
            } else {
                // The plain mode builds two variants: nine entries ending with the shadow item,
                // used while shadow is on, and the same first eight without it, used by
                // setShadowShow(false).
                templateIcons =
                    new int[] {
                        R.mipmap.img_template, R.drawable.pcb_btn_scale, R.mipmap.img_adjust,
                        R.drawable.pcb_btn_frame, R.drawable.pcb_img_background,
                        R.drawable.pcb_img_font, R.drawable.pcb_img_diysticker_select,
                        R.drawable.pcb_img_brush, R.mipmap.img_shadow_selected
                    };

                template =
                    new int[] {
                        R.string.bottom_1temple, R.string.bottom_12scale, R.string.bottom_2border,
                        R.string.bottom_3frame, R.string.bottom_4background, R.string.bottom_6font,
                        R.string.bottom_7clip, R.string.bottom_9brush, R.string.bottom_10shadow,
                    };

                shadowOffIcons =
                    new int[] {
                        R.mipmap.img_template, R.drawable.pcb_btn_scale, R.mipmap.img_adjust,
                        R.drawable.pcb_btn_frame, R.drawable.pcb_img_background,
                        R.drawable.pcb_img_font, R.drawable.pcb_img_diysticker_select,
                        R.drawable.pcb_img_brush
                    };

                shadowOff =
                    new int[] {
                        R.string.bottom_1temple, R.string.bottom_12scale, R.string.bottom_2border,
                        R.string.bottom_3frame, R.string.bottom_4background, R.string.bottom_6font,
                        R.string.bottom_7clip, R.string.bottom_9brush
                    };
            }
        }
    }

    /**
     * Forwards to the adapter's dimBackground, so it needs an adapter and must be called before
     * release.
     */
    public void releaseAdapter() {
        adapter.dimBackground();
    }

    /**
     * Swaps between the nine-entry list with the selected shadow icon and the eight-entry list
     * with the unselected one, then refreshes every item; only the plain mode fills these arrays.
     * Example: setShadowShow(false) drops the trailing shadow entry from the strip.
     */
    public void setShadowShow(boolean isChecked) {
        if (isChecked) {
            adapter.setData(templateIcons, template, R.mipmap.img_shadow_selected, borderIcons, border);
        } else {
            adapter.setData(shadowOffIcons, shadowOff, R.mipmap.img_shadow, borderIcons, border);
        }
        adapter.notifyDataSetChanged();
        invalidate();
    }

    public void setShadowImage(boolean bool) {
        // Guarded so it does nothing once release has nulled the adapter.
        if (adapter != null) {
            adapter.setLastIsMore(bool);
        }
    }

    public Boolean getShadowImage() {
        // Returns false when there is no adapter, as after release.
        if (adapter != null) {
            return adapter.isLastIsMore();
        }
        return false;
    }

    public void setisfull(boolean bool) {
        // Also a no-op once release has nulled the adapter.
        if (adapter != null) {
            adapter.setFirstChecked(bool);
        }
    }

    /**
     * Clears the references so this view no longer holds the adapter, list, listener or template
     * arrays; after this, releaseAdapter, setShadowShow and setBordertype need an adapter and must
     * not be called.
     */
    public void release() {
        templateIcons = null;
        template = null;
        bgViewCallback = null;
        adapter = null;
        recyclerView = null;
    }

    /**
     * Passes bordertype straight to the adapter's setHighlight to mark one item.
     */
    public void setBordertype(int bordertype) {
        adapter.setHighlight(bordertype);
    }
}
