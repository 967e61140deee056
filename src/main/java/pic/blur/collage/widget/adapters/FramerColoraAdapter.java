/*
 * Offers a row of frame color swatches led by a no-color item, so the list is one longer than
 * colors and item n shows colors[n - 1]. Tapping reports Color.TRANSPARENT for item 0, or the
 * matching color otherwise, to ColorSelectListener, then moves the selection. selectedIndex starts
 * at 1, the first color, and lastSelected remembers the previous choice so swapSelected can toggle
 * back to it.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.fenlavo.newpkg.view.XCRoundRectImageView;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.brush.MyRoundView;

/**
 * 边框颜色适配器
 */
public class FramerColoraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and static, so every instance shares it; list position p maps to colors[p - 1].
     */
    public static int colors[] = {0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF009688, 0xFF03A9F4, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};
    private Context context;
    private ColorSelectListener colorListener;
    /**
     * Starts on item 1, the first color in the table.
     */
    private int selectedIndex = 1;
    /**
     * The index selected before the current one; it is 0 until setSelected first changes the
     * selection.
     */
    int lastSelected;

    public FramerColoraAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ColorHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View colorView = LayoutInflater.from(context).inflate(R.layout.pcb_item_brushcolor, null);
        return new ColorHolder(colorView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ColorHolder colorHolder = (ColorHolder) holder;

        // Item 0 shows the no-color image and hides the swatch; its choose state mirrors whether
        // it is selected.
        if (position == 0) {
            colorHolder.framImage.setVisibility(View.VISIBLE);
            colorHolder.framImage.setImageResource(R.drawable.pcb_noframercolor);
            colorHolder.framImage.setChoose(selectedIndex == 0);
            colorHolder.roundView.setVisibility(View.GONE);
            colorHolder.roundView.setSelected(position == selectedIndex);
        } else {
            colorHolder.roundView.setVisibility(View.VISIBLE);
            colorHolder.framImage.setVisibility(View.GONE);
            colorHolder.roundView.setColor(colors[position - 1]);
            colorHolder.roundView.setSelected(position == selectedIndex);
        }

        colorHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position, not the bound one; colorListener
                // must be set before any tap, since it is called without a null check.
                int p = colorHolder.getAdapterPosition();
                colorListener.onColorSelected(p == 0 ? Color.TRANSPARENT : colors[p - 1]);
                setSelected(colorHolder.getAdapterPosition());
            }
        });
    }

    public void setColorListener(ColorSelectListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    /**
     * Same index does nothing; otherwise both items redraw, so going from 1 to 4 leaves
     * lastSelected at 1 and selectedIndex at 4.
     */
    public void setSelected(int index) {
        if (selectedIndex != index) {
            lastSelected = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(lastSelected);
            notifyItemChanged(index);
        }
    }

    /**
     * Acts only while item 1 is selected, swapping it with lastSelected: after choosing 4 then 1,
     * it returns to 4 with lastSelected 1; with no earlier choice, lastSelected is 0, so it moves
     * to the no-color item.
     */
    public void swapSelected() {
        if (selectedIndex == 1) {
            int temp = lastSelected;
            lastSelected = selectedIndex;
            selectedIndex = temp;
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Receives the chosen color as an int, or Color.TRANSPARENT for the no-color item.
     */
    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        private MyRoundView roundView;
        private XCRoundRectImageView framImage;

        public ColorHolder(View itemView) {
            super(itemView);
            roundView = (MyRoundView) itemView.findViewById(R.id.myroundview);
            framImage = (XCRoundRectImageView) itemView.findViewById(R.id.myfram);
            // Makes the no-color image round to match the color swatches.
            framImage.setCircle(true);
        }
    }
}
