/*
 * Wraps an inflated Gallery of textures together with a pointer view and reports each selected
 * TextureItem to an OnTextureSelectedListener. setAdapter wires up the adapter, the starting
 * selection and the selection callback. setLayout then sizes the gallery, the adapter items and
 * the pointer together, so it needs the adapter set first. Items handed to the listener come from
 * the adapter's provider.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import org.fenlavo.lib.instatextview.resource.TextureItem;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.sysbackground.color.BackgroundColors;
import org.fenlavo.lib.sysbackground.widget.pointer.GalleryPointerView;

import photoeditor.collagemaker.blur.R;

public class TextureGalleryView extends FrameLayout {

    private Gallery gallery;
    private TextureAdapter adapter;
    private Context context;
    private GalleryPointerView pointer;
    private OnTextureSelectedListener listener;

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public TextureGalleryView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.pcb_view_texture_gallery, this, true);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointer = (GalleryPointerView) findViewById(R.id.pointer);
    }

    public void setAdapter(TextureAdapter adapter) {
        this.adapter = adapter;
        gallery.setAdapter(this.adapter);
        // An alpha above 1 keeps unselected items from being dimmed.
        gallery.setUnselectedAlpha(1.1f);
        // The starting index is half of BackgroundColors.count, not half of the provider's count.
        gallery.setSelection(BackgroundColors.count / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the provider's count are skipped; the provider must be
                // set and must hold TextureItem entries for the cast.
                if (listener != null && position < TextureGalleryView.this.adapter.provider.getCount()) {
                    TextureItem item = (TextureItem) TextureGalleryView.this.adapter.provider.getRes(position);
                    listener.notifySelected(item, position);
                }
            }
        });
    }

    public void setPointTo(int position) {
        // A change of selection goes through the listener set in setAdapter, so this call can end
        // in notifySelected.
        gallery.setSelection(position);
    }

    public void setPointerVisibility(int visibility) {
        pointer.setVisibility(visibility);
    }

    /**
     * pointDown pins the gallery to the bottom of this frame and otherwise to the top; sizeInDp
     * sets its height and spacingInDp the gap between items, both passed through
     * DensityUtil.dip2px.
     */
    public void setLayout(int height, int sizeInDp, int spacingInDp, boolean pointDown) {
        if (pointDown) {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, sizeInDp), Gravity.BOTTOM));
        } else {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, sizeInDp), Gravity.TOP));
        }

        gallery.setSpacing(DensityUtil.dip2px(context, spacingInDp));

        // Needs setAdapter to have run first.
        adapter.setItemSize(height, sizeInDp);
        pointer.setGalleryItemSize(height, sizeInDp);
        pointer.setPointToBottom(pointDown);
    }

    public void setOnChangedListener(OnTextureSelectedListener listener) {
        this.listener = listener;
    }

    public void setPointerColor(int color) {
        pointer.setTriangleColor(color);
    }

    public static interface OnTextureSelectedListener {
        void notifySelected(TextureItem item, int position);
    }

    public static abstract class TextureAdapter extends BaseAdapter {
        protected Context context;
        protected int itemHeight = 0;
        protected int itemWidth = 0;
        /**
         * Must be assigned before selection events arrive; its count and items feed the listener
         * in setAdapter.
         */
        public ResourceProvider provider;

        public TextureAdapter(Context context) {
            this.context = context;
        }

        /**
         * The first argument becomes itemWidth and the second becomes itemHeight, each passed
         * through DensityUtil.dip2px; setLayout calls it as (height, sizeInDp).
         */
        public void setItemSize(int height, int width) {
            this.itemWidth = DensityUtil.dip2px(context, height);
            this.itemHeight = DensityUtil.dip2px(context, width);
        }
    }
}
