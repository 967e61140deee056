/*
 * Binds a list of StickerConfig entries to icon-and-label rows, dims entries whose visible flag is
 * false and reports row taps to an OnItemClickListener. The list is held by reference and set
 * through setItems, which also refreshes every row. getItemCount leaves the last three entries of
 * the list out of the rows.
 */
package com.example.adjustmodle.adjust;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adjustmodle.AdjustFont;

import java.util.List;

import midatix.github.com.config.StickerConfig;
import photoeditor.collagemaker.blur.R;

public class MyadjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;


    private List<StickerConfig> items;

    private OnItemClickListener itemClickListener;//点击事件

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        vh = createItemHolder(parent, viewType);
        return vh;
    }

    public MyadjustAdapter(Context context) {
        this.context = context;

    }

    public interface OnItemClickListener {
        void onItemClick(int position, StickerConfig item);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<StickerConfig> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public AdjustViewHolder createItemHolder(ViewGroup parent, int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.pcb_item_myadjust, null);
        AdjustViewHolder holder = new AdjustViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AdjustViewHolder h = (AdjustViewHolder) holder;
        final StickerConfig config = items.get(position);
        // Visible entries show their icon resource with a white label. Other entries use getIndex
        // as the background resource, and their white label has alpha 0x4d, about 30% opaque.
        if (config.isVisible()) {
            h.iconView.setBackgroundResource(config.getIconRes());//在onCreateViewHolder中初始化了界面，接下来我们需要加载界面中各个控件开始绑定
            h.labelView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            h.iconView.setBackgroundResource(config.getIndex());
            h.labelView.setTextColor(Color.parseColor("#4dffffff"));//透明度设置为4d和图标
        }

        h.labelView.setText(config.getLabel());

        // A handler is attached only if a listener is set when the row is bound; rows bound
        // earlier stay without one until they are bound again.
        if (itemClickListener != null) {//设置点击事件的监听器,
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows later moves, while config is
                    // the entry captured when the row was bound.
                    itemClickListener.onItemClick(h.getAdapterPosition(), config);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. Otherwise the final three entries are never shown: 11 items
        // give 8 rows, at positions 0 to 7.
        return items == null ? 0 : items.size() - 3;
    }

    class AdjustViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;

        public AdjustViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.adjustsrc);
            labelView = (TextView) itemView.findViewById(R.id.adjusttv);
            // Each row takes the value AdjustFont.font holds when its holder is created.
            labelView.setTypeface(AdjustFont.font);

        }
    }


    /**
     * Returns the same list instance passed to setItems, so changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<StickerConfig> getItems() {
        return items;
    }
}
