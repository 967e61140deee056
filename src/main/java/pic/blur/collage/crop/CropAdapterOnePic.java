/*
 * Adapter for a horizontal row of CropItem thumbnails taken from CropItemRepository, with one
 * selected position. Taps are reported to a CropSelectListener, and then setSelected moves the
 * highlight. The useAltImage flag chooses both the item list and the highlight style. With it set,
 * nothing starts selected, and the selected item is drawn fully opaque while the others are dimmed
 * to 20%. Without it, the first item starts selected and loads its separate selected drawable.
 */
package pic.blur.collage.crop;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.b.CropSelectListener;

public class CropAdapterOnePic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Scale factor from the application class: each item's width and the fixed height of 60 are
     * multiplied by it, so density 3 and item width 40 give a 120 by 180 pixel slot.
     */
    float density = PicCollageApplication.size1;
    private CropSelectListener listener;
    private Context context;
    private ArrayList<CropItem> items;
    private int selectedPosition = 0;
    private boolean useAltImage;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CropAdapterOnePic(Context context, boolean useAltImage) {
        this.context = context;
        this.useAltImage = useAltImage;
        if (useAltImage) {
            // -1 matches no position, so in this mode every item starts dimmed.
            selectedPosition = -1;
        }

        // The list comes from the repository, chosen by the same flag that decides the highlight
        // style.
        items = CropItemRepository.getInstance(context).getItems(useAltImage);
    }

    @NonNull
    public CropViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pcb_view_crop, null, true);
        return new CropViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CropViewHolder viewHolder = (CropViewHolder) holder;
        final CropItem item = items.get(position);
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        params.width = (int) (density * item.getItemWidth());
        params.height = (int) (density * 60);
        if (useAltImage) {
            if (position == selectedPosition) {
                viewHolder.imageView.setAlpha(1.0f);
            } else {
                viewHolder.imageView.setAlpha(0.2f);
            }
            // The slot size is also passed to Glide as an override, so the image is decoded at the
            // size it is shown.
            Glide.with(context)
                    .load(item.getDrawableRes())
                    .override(params.width, params.height)
                    .into(viewHolder.imageView);

        } else {
            if (position == selectedPosition) {
                Glide.with(context)
                        .load(item.getSelectedRes())
                        .override(params.width, params.height)
                        .into(viewHolder.imageView);
            } else {
                Glide.with(context)
                        .load(item.getDrawableRes())
                        .override(params.width, params.height)
                        .into(viewHolder.imageView);
            }
        }

        // The click handler is attached only if a listener is already set when the row is bound.
        // setItemListener must therefore be called before the rows bind, or the rows bound earlier
        // stay unclickable.
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCropSelected(item);
                    // The listener is told about the item before the highlight moves.
                    setSelected(position);
                }
            });
        }
    }

    public void setItemListener(CropSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CropViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public CropViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.cropiv);
        }
    }

    /**
     * Does nothing when the same item is tapped again. Otherwise it rebinds both the old and the
     * new row: moving from 0 to 3 refreshes rows 0 and 3, so only the new row shows as selected.
     */
    private void setSelected(int position) {
        if (selectedPosition != position) {
            int lastSelect = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(lastSelect);
            notifyItemChanged(selectedPosition);
        }
    }
}
