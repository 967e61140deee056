/*
 * Shows the currently selected image URIs as small thumbnail cells, each with a delete button. The
 * URI list belongs to the caller: it is held by reference, so the caller changes it and then calls
 * onItemsInserted or onItemRemoved to keep the RecyclerView in step. A delete tap is reported to
 * the itemClickListener with the cell's bound position. A null entry keeps its slot but shows no
 * image. On small screens, cells are resized to fixed dp sizes when created.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.view.image.IgnoreRecycleImageView;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.CollageConfig;
import pic.blur.collage.utils.BitmapCache;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; changes made by the caller become visible only after the matching notify
     * helper is called.
     */
    private List<Uri> uris;
    private AdapterView.OnItemClickListener itemClickListener;
    private BitmapCache mediaHelper;
    /**
     * Grows by one per created holder and is never emptied; releaseHolders walks it.
     */
    private List<SelectedListHolder> holders;

    /**
     * 图标的尺寸
     */
    int iconSize = -1;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GallerySelectedListAdapter(Context context, List<Uri> uris) {
        this.context = context;
        mediaHelper = BitmapCache.getInstance();
        holders = new ArrayList<>();
        this.uris = uris;
    }


    public SelectedListHolder createHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the params on the next line set width to wrap content and
        // height to fill the list.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pcb_view_gallery_selected_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // On a small screen the root is 70 dp wide, the icon frame 65 dp and the image 55 dp; at
        // density 2.0 that is 140, 130 and 110 px.
        if (CollageConfig.isSmallScreen()) {
            View root_layout = view.findViewById(org.filterlib.R.id.root_layout);
            root_layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 70f), -1));
            root_layout.setMinimumWidth(DensityUtil.dip2px(context, 70f));
            // Computed once and then shared with onBindViewHolder, which uses it as the load size.
            if (iconSize == -1) {
                iconSize = DensityUtil.dip2px(context, 65f);
            }
            int imageSize = DensityUtil.dip2px(context, 55f);
            View bgItemLayout = view.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams iconlp = new FrameLayout.LayoutParams(iconSize, iconSize);
            iconlp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            bgItemLayout.setLayoutParams(iconlp);

            View iconImage = view.findViewById(R.id.bg_icon_image);
            // Reuses the inflated params so their other settings survive; this assumes the image's
            // parent is a FrameLayout.
            FrameLayout.LayoutParams iconlp2 = (FrameLayout.LayoutParams) iconImage.getLayoutParams();
            iconlp2.width = imageSize;
            iconlp2.height = imageSize;
            iconImage.setLayoutParams(iconlp2);
        }

        SelectedListHolder selectedListHolder = new SelectedListHolder(view);
        holders.add(selectedListHolder);
        return selectedListHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final SelectedListHolder selectedHolder = (SelectedListHolder) holder;

        // A null entry still takes a slot; its cell is cleared instead of loaded.
        if (uris.get(position) == null) {
            // A recycled cell must not keep a listener for its old position, and clear() cancels
            // any pending load into the icon.
            selectedHolder.deleteView.setOnClickListener(null);
            Glide.with(context).clear(selectedHolder.iconView);
        } else {

            selectedHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so a quick second tap is not reported twice.
                    selectedHolder.deleteView.setClickable(false);
                    if (null != GallerySelectedListAdapter.this.itemClickListener) {
                        // Passes the position captured at bind time, with a null parent, a null
                        // view and id 0.
                        GallerySelectedListAdapter.this.itemClickListener.onItemClick(null, null, position, 0);
                    }
                }
            });
            // Lazy fallback for normal screens, where createHolder does not set it.
            if (iconSize == -1) {
                iconSize = DensityUtil.dip2px(context, 65f);
            }
            // Decodes to an iconSize square instead of the full image size.
            Glide.with(context)
                    .load(uris.get(position))
                    .override(iconSize, iconSize)
                    .into(selectedHolder.iconView);
        }
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public class SelectedListHolder extends RecyclerView.ViewHolder {

        private IgnoreRecycleImageView iconView;
        private ImageView deleteView;

        public SelectedListHolder(View cellView) {
            super(cellView);
            iconView = (IgnoreRecycleImageView) cellView.findViewById(R.id.bg_icon_image);
            deleteView = (ImageView) cellView.findViewById(R.id.item_delete);

        }

    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears the images but keeps the holders in the list.
     */
    public void releaseHolders() {
        for (SelectedListHolder holder : holders) {
            ImageUtils.clearImageView(holder.iconView);
            ImageUtils.clearImageView(holder.deleteView);
        }

    }

    public void onItemsInserted(int start) {
        // Call this after appending to uris. For example, if the list grew from 3 to 5 and start
        // is 3, two items are reported inserted at index 3.
        int end = uris.size();
        // The second argument is a count: the items from start to the end of the list.
        notifyItemRangeInserted(start, end - start);
    }

    public void onItemRemoved(int position) {
        // Read after the caller's removal. For example, removing index 1 of 4 leaves 3, and the
        // range change rebinds the cells from position 1 so their delete listeners capture the new
        // positions.
        int itemCount = uris.size();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemCount);
    }
}
