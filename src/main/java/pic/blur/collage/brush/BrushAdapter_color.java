/*
 * Copies every item of one or two resource providers into one list, in order, so list positions
 * match the strip. A bound tile shows either the round swatch or the icon, depending on whether
 * colorOf finds a colour, and its selection mark follows selectedPosition. A tap moves
 * selectedPosition, redraws the old and new tiles, then reports the position and item to the
 * listener.
 */
package pic.blur.collage.brush;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.fenlavo.brushcanvas.BrushRes;
import org.fenlavo.brushcanvas.ColorRes;
import org.fenlavo.brushcanvas.OutlineColorRes;
import org.fenlavo.brushcanvas.PaletteColorRes;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import photoeditor.collagemaker.blur.R;

/**
 * The brush strip: colour brushes shown as round swatches, image and stamp brushes shown by their
 * icons. Built from one list, from colours followed by images, or from stamp icons (which get a
 * wider tile). One item is always selected, the first at the start, so getSelectedBrush never
 * returns null (null would mean the eraser to the brush view).
 */
public class BrushAdapter_color extends RecyclerView.Adapter<BrushAdapter_color.BrushHolder> {

    private Context context;
    private List<ResourceItem> items = new ArrayList<ResourceItem>();
    private boolean stampIcons;
    /**
     * Starts at 0; with an empty list getSelectedBrush would throw, so callers need at least one
     * item.
     */
    private int selectedPosition = 0;
    private OnColorClickListener onItemClickListener;

    public interface OnColorClickListener {
        void onColorClick(int position, ResourceItem item);
    }

    public BrushAdapter_color(Context context, ResourceProvider provider) {
        this.context = context;
        addAll(provider);
    }

    /**
     * Colour items come first, so image items start at index colors.getCount().
     */
    public BrushAdapter_color(Context context, ResourceProvider colors, ResourceProvider images) {
        this.context = context;
        addAll(colors);
        addAll(images);
    }

    public BrushAdapter_color(Context context, ResourceProvider stamps, boolean stampIcons) {
        this.context = context;
        this.stampIcons = stampIcons;
        // stampIcons only widens the tiles; binding still chooses swatch or icon by the item's
        // type.
        addAll(stamps);
    }

    private void addAll(ResourceProvider provider) {
        for (int i = 0; i < provider.getCount(); i++) {
            items.add(provider.getItem(i));
        }
    }

    public void setOnItemClickListener(OnColorClickListener listener) {
        onItemClickListener = listener;
    }

    public BrushRes getSelectedBrush() {
        // Each listed item must be a BrushRes for this cast to hold.
        return (BrushRes) items.get(selectedPosition);
    }

    @Override
    public BrushHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pcb_item_brush_color, parent, false);
        if (stampIcons) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Stamp tiles are 56 dp wide, whatever width the layout gives.
            params.width = DensityUtil.dip2px(context, 56.0f);
            view.setLayoutParams(params);
        }
        return new BrushHolder(view);
    }

    @Override
    public void onBindViewHolder(final BrushHolder holder, int position) {
        ResourceItem item = items.get(position);
        boolean selected = position == selectedPosition;
        // A null colour means an image or stamp brush.
        Integer color = colorOf(item);
        if (color != null) {
            holder.round.setVisibility(View.VISIBLE);
            holder.round.setColor(color);
            // A swatch shows its selection with its own ring, so the frame stays hidden for it.
            holder.round.setSelected(selected);
            holder.icon.setVisibility(View.GONE);
            holder.selectFrame.setVisibility(View.GONE);
        } else {
            holder.round.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            if (item.getIconType() == ResourceItem.LocationType.ASSERT) {
                // Asset icons load through Glide from the asset url; other icons come as bitmaps
                // from the item.
                Glide.with(context).load("file:///android_asset/" + item.getIconFileName()).into(holder.icon);
            } else {
                holder.icon.setImageBitmap(item.getIconBitmap());
            }
            holder.selectFrame.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time, because the bound position can be out
                // of date after list changes; NO_POSITION, as during removal or before layout, is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selectedPosition;
                selectedPosition = pos;
                // Both tiles are rebound so the old mark clears and the new one shows; tapping the
                // tile that is already selected just redraws it.
                notifyItemChanged(old);
                notifyItemChanged(pos);
                if (onItemClickListener != null) {
                    onItemClickListener.onColorClick(pos, items.get(pos));
                }
            }
        });
    }

    /** The colour of a colour brush, or null for an image or stamp brush. */
    private static Integer colorOf(ResourceItem item) {
        // Checks the three colour types in turn; each returns its colour value, boxed.
        if (item instanceof ColorRes) {
            return ((ColorRes) item).getColorValue();
        } else if (item instanceof PaletteColorRes) {
            return ((PaletteColorRes) item).getColorValue();
        } else if (item instanceof OutlineColorRes) {
            return ((OutlineColorRes) item).getColorValue();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BrushHolder extends RecyclerView.ViewHolder {
        MyRoundView round;
        ImageView icon;
        View selectFrame;

        BrushHolder(View itemView) {
            super(itemView);
            round = (MyRoundView) itemView.findViewById(R.id.brush_round);
            icon = (ImageView) itemView.findViewById(R.id.brush_icon);
            selectFrame = itemView.findViewById(R.id.brush_select);
        }
    }
}
