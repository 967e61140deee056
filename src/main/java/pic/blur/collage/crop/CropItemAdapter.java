/*
 * Shows the repository's free crop ratios as a row of text labels and tracks one selected row. The
 * constructor takes its list from CropItemRepository, and onCreateViewHolder inflates a label row.
 * onBindViewHolder sets each row's text, color and tag, and wires a click that first moves the
 * selection and then calls the registered OnItemClickListener with the label view and position.
 */
package pic.blur.collage.crop;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;

public class CropItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first row is drawn as selected before any click.
     */
    private int selectedPosition;
    private Context context;
    private ArrayList<CropItem> items;
    private CropItemAdapter.OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CropItemAdapter(Context context) {
        this.context = context;
        // This is the repository's own free-list field, not a copy, so any change to that list
        // shows up in this adapter too.
        items = CropItemRepository.getInstance(this.context).getItems(false);
    }

    public CropItemAdapter.ViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the attach flag has no effect, so the row comes back unattached and
        // gets no layout params from a parent.
        View view = inflater.inflate(R.layout.pcb_layout_crop_item, null, true);
        return new CropItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final CropItemAdapter.ViewHolder viewHolder = (CropItemAdapter.ViewHolder) holder;
        CropItem item = this.items.get(position);
        // Row 0 always shows the free-crop string resource instead of the item's own text.
        if (position == 0) {
            viewHolder.label.setText(R.string.crop_free);
        } else {
            viewHolder.label.setText(item.getShowText());
        }
        viewHolder.label.setTypeface(PicCollageApplication.gothamTypeface);
        // The selected row's text is white and every other row is gray.
        if (this.selectedPosition == position) {
            viewHolder.label.setTextColor(Color.WHITE);
        } else {
            viewHolder.label.setTextColor(Color.parseColor("#979797"));
        }
        // The item rides on the label as its tag, so a listener that receives the label view can
        // read the chosen CropItem back.
        viewHolder.label.setTag(item);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The selection is updated before
                // the listener runs, so the highlight change has already been requested when the
                // listener sees the click.
                CropItemAdapter.this.setSelectedPosition(position);
                if (CropItemAdapter.this.itemClickListener != null) {
                    CropItemAdapter.this.itemClickListener.onItemClick(viewHolder.label, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setSelectedPosition(int position) {
        // Both the old and the new row are rebound so the old one loses its white text; clicking
        // the selected row again notifies that same row twice.
        int preSelectedPosition = this.selectedPosition;
        this.selectedPosition = position;
        this.notifyItemChanged(preSelectedPosition);
        this.notifyItemChanged(this.selectedPosition);
    }

    public void setOnItemClickListener(CropItemAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.crop_item);
            this.label.setTypeface(PicCollageApplication.gothamTypeface);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
