/*
 * Supplies the shape list with one item per entry in the shared shape icon list, showing each
 * entry's icon bitmap. Tapping an item reports its view and position to the registered listener,
 * then records it as the selected position and asks the list to rebind both the old and the new
 * selected items.
 */
package org.fenlavo.newpkg.cutout.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.newpkg.cutout.shape.ShapeIconList;

import photoeditor.collagemaker.blur.R;

public class CutoutShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ItemClickListener itemClickListener;
    private ShapeIconList shapeRepository;
    /**
     * Index of the selected item; starts at the first entry.
     */
    private int selectedPosition = 0;

    public CutoutShapeAdapter(Context context) {
        this.context = context;
        shapeRepository = ShapeIconList.getInstance(context);
    }

    public ShapeViewHolder createShapeViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand next: a width from
        // DensityUtil.toPixels(context, 80) and the full height of the list.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pcb_item_shape, null, true);
        RecyclerView.LayoutParams mLayoutParams = new RecyclerView.LayoutParams(DensityUtil.toPixels(context, 80), ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(mLayoutParams);
        return new ShapeViewHolder(v);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createShapeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull
                                         final RecyclerView.ViewHolder holder, final int i) {
        ResourceItem item = shapeRepository.getItem(i);
        ShapeViewHolder vHolder = (ShapeViewHolder) holder;
        vHolder.iconView.setImageBitmap(item.getIconBitmap());
        // The resource item is stored as the view's tag, so code holding the view can read back
        // which shape it shows.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured at bind time; a listener must be set
                // before any item is tapped.
                itemClickListener.onItemClick(holder.itemView, i);
                setSelectedPosition(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapeRepository.getCount();
    }


    /**
     * Notifies both the old and new positions so each rebinds; selecting the same position again
     * notifies it twice.
     */
    public void setSelectedPosition(int position) {
        int previousPos = this.selectedPosition;
        this.selectedPosition = position;

        notifyItemChanged(previousPos);
        notifyItemChanged(this.selectedPosition);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView selectIndicator;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_res);
            selectIndicator = (ImageView) itemView.findViewById(R.id.img_select);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
