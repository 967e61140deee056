/*
 * Lists the filters held by FilterResourceManager, one row per entry it counts, and tracks which
 * one is selected. Each bind fetches the filter by position, requests its icon asynchronously, and
 * sets the name text, selection color and an adjust badge. A tap reports the index through an
 * AdapterView.OnItemClickListener, then setSelected moves the highlight and redraws only the old
 * and new rows. Every created holder is kept so recycle can clear their images and release the
 * manager.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.resource.ResourceCallback;
import org.fenlavo.newpkg.filter.FilterResource;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.CollageConfig;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.resource.FilterResourceManager;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies both the row count and the filter at each position; released in recycle.
     */
    private FilterResourceManager filterManager;
    /**
     * Every holder ever created, kept only so recycle can clear their images.
     */
    private List<FilterHolder> holders = new ArrayList<>();
    /**
     * Defaults to 0, so the first filter starts selected, and that row never shows the badge.
     */
    private int selectedPosition;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public FilterListAdapter(Context context) {
        this.context = context;
        filterManager = FilterResourceManager.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.pcb_view_filter_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Small screens get a 70 dp root and a centered 55 by 61 dp item box, and the name label
        // is removed from the layout.
        if (CollageConfig.isSmallScreen()) {
            View mainLayout = view.findViewById(org.filterlib.R.id.root_layout);
            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));

            mainLayout.setMinimumWidth(DensityUtil.dip2px(context, 70.0F));

            View filterItemLayout = view.findViewById(R.id.filter_item_layout);
            filterItemLayout.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 55.0F),
                    DensityUtil.dip2px(context, 61.0F), Gravity.CENTER));

            TextView textView = (TextView) view.findViewById(R.id.filter_item_name_text);
            textView.setVisibility(View.GONE);
        } else {
            View mainLayout = view.findViewById(org.filterlib.R.id.root_layout);
            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    context.getResources().getDimensionPixelSize(org.filterlib.R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        FilterHolder holder = new FilterHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FilterHolder filterHolder = (FilterHolder) holder;
        final FilterResource filter = (FilterResource) filterManager.getRes(position);
        // The callback sets the bitmap on the bound holder, skipping null or recycled bitmaps.
        filter.getAsyncIconBitmap(new ResourceCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    filterHolder.listImage.setImageBitmap(bitmap);
                }
            }
        });
        if (filter.getIsShowText()) {
            filterHolder.nameText.setText(filter.getShowText());
        } else {
            // INVISIBLE keeps the label's space, so rows stay the same height.
            filterHolder.nameText.setVisibility(View.INVISIBLE);
        }

        if (position == selectedPosition) {
            filterHolder.nameText.setTextColor(Color.WHITE);

            // Position 0 never shows the badge, even when selected; for any other row, a name
            // containing a capital S gets the mask-shape icon and any other name gets the adjust
            // icon.
            if (position != 0) {

                if (filter.getName().contains("S")) {
                    filterHolder.adjustImage.setImageResource(R.drawable.pcb_icon_collage_mask_shape);
                } else {
                    filterHolder.adjustImage.setImageResource(R.mipmap.img_adjust_filter);
                }
                filterHolder.adjustImage.setVisibility(View.VISIBLE);
            } else {
                filterHolder.adjustImage.setVisibility(View.INVISIBLE);
            }

        } else {
            filterHolder.nameText.setTextColor(Color.parseColor("#99ffffff"));
            filterHolder.adjustImage.setVisibility(View.INVISIBLE);
        }
        // Nothing happens without a listener; the selection moves only after the listener has run.
        filterHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The parent and view arguments are null and the id is 0, so the listener can
                    // rely only on the position.
                    itemClickListener.onItemClick(null, null, position, 0);
                    setSelected(position);
                    new StringBuilder().append("Filter - ").append(filter.getShowText());
                }
            }
        });
    }

    /**
     * Repeat taps on the current item are ignored; otherwise the old index is kept first so both
     * rows redraw, so going from 0 to 5 refreshes rows 5 then 0.
     */
    public void setSelected(int position) {
        if (position != selectedPosition) {
            final int lastSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(lastSelected);
        }
    }

    @Override
    public int getItemCount() {
        return filterManager.getCount();
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private ImageView listImage;
        private TextView nameText;
        private ImageView adjustImage;

        public FilterHolder(View view) {
            super(view);
            adjustImage = (ImageView) view
                    .findViewById(R.id.adjust_item_image);
            listImage = (ImageView) view.findViewById(R.id.list_item_image);
            nameText = (TextView) view.findViewById(R.id.filter_item_name_text);
            nameText.setTypeface(PicCollageApplication.gothamTypeface);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears the image of each holder created so far, then releases the manager when one exists.
     */
    public void recycle() {
        for (FilterHolder holder : holders) {
            ImageUtils.clearImageView(holder.listImage);
        }
        if (filterManager != null) {
            filterManager.release();
        }
    }
}
