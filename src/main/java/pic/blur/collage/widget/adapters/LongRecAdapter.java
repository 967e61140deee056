/*
 * Shows the chosen photos in a RecyclerView followed by one extra add tile, so the row count is
 * always one more than the size of items. Photo rows display the item's bitmap and report taps on
 * their delete button with the ImageItem. The add tile reports taps anywhere on it. Both events go
 * to the GalleryListener given to setListener. removeItem only notifies the view, so the entry
 * must already be gone from the list.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenlavo.lib.view.image.IgnoreRecycleImageView;
import org.fenlavo.collagelib.core.ImageItem;

import photoeditor.collagemaker.blur.R;

public class LongRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ImageItem> items;
    private Context context;
    private GalleryListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LongRecAdapter(ArrayList<ImageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    public GalleryHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params are set by hand to wrap content in both
        // directions.
        View view = ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pcb_view_gallery_selected_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        GalleryHolder galleryHolder = new GalleryHolder(view);
        return galleryHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GalleryHolder galleryHolder = (GalleryHolder) holder;
        // position == items.size() is the trailing add tile; for an empty list it is row 0 and the
        // only row.
        if (position == items.size()) {
            //放加号
            galleryHolder.deleteButton.setVisibility(View.GONE);
            galleryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            // Holders are reused by both kinds of row, so each branch resets what the other sets:
            // the add tile clears the photo, and a photo row clears the plus icon and the row
            // click listener.
            galleryHolder.centerIcon.setImageResource(R.drawable.pcb_addlongpic);
            galleryHolder.image.setImageBitmap(null);

        } else {
            //展示item
            galleryHolder.deleteButton.setVisibility(View.VISIBLE);
            final ImageItem item = items.get(position);
            galleryHolder.centerIcon.setImageBitmap(null);
            galleryHolder.image.setImageBitmap(item.getBitmap());
            galleryHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            // Removes the listener a recycled add tile may have left, so tapping the body of a
            // photo row does nothing.
            galleryHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the add tile.
        return items.size() + 1;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    //自定义ViewHolder
    class GalleryHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView image;
        private ImageView deleteButton;
        private ImageView centerIcon;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bg_icon_image);
            deleteButton = itemView.findViewById(R.id.item_delete);
            centerIcon = itemView.findViewById(R.id.centeriv);
        }
    }

    //回调接口
    public interface GalleryListener {
        void onAddClick();

        void onItemClick(ImageItem imageItem);
    }

    /**
     * items is not changed here, so the caller removes the entry first; notifyItemRangeChanged
     * then rebinds from pos onward so each delete listener captures the item now at its position.
     */
    public void removeItem(int pos) {
        int originSize = items.size();

        notifyItemRemoved(pos);

        notifyItemRangeChanged(pos, originSize);
    }
}
