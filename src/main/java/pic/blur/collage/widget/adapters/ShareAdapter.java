/*
 * Lists share targets, each row an icon and a label taken from an ItemSize. Glide loads the width
 * as a drawable resource id, and the height goes to setText as a string resource id. Pressing a
 * row dims its icon until release or cancel. A click reports the holder's current adapter position
 * to an OnShareClickListener.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<ItemSize> shares;

    private OnShareClickListener listener;
    /**
     * Converted once to 50dp in pixels, and only when it holds -1.
     */
    int iconSize;

    public ShareAdapter(Context context, ArrayList<ItemSize> shares) {
        this.context = context;
        this.shares = shares;
    }

    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all rows share one holder kind.
        return super.getItemViewType(position);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.pcb_share_item, null);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Holder shareHolder = (Holder) holder;
        final ItemSize itemSize = shares.get(position);
        if (iconSize == -1) {
            iconSize = DensityUtil.dip2px(context, 50.0F);

            DebugLog.debug("ShareAdapter", "onBindViewHolder: " + iconSize);
        }
        // Glide treats the Integer as a resource id.
        Glide.with(context)
                .load(Integer.valueOf(itemSize.getWidth()))
                .into(shareHolder.icon);
        // setText(int) resolves the height as a string resource, so it must be a valid string id.
        shareHolder.label.setText(itemSize.getHeight());
        shareHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shareHolder.icon.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        shareHolder.icon.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        shareHolder.icon.setAlpha(1.0f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the click listener, so the dimming does not
                // block clicks.
                return false;
            }
        });
        // A click listener is attached only if one is set when the row binds; one set later
        // reaches only rows bound afterwards.
        if (listener != null) {
            shareHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position rather than the one at
                    // bind, and is NO_POSITION (-1) while the row is being removed.
                    listener.onShare(shareHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shares.size();
    }

    public interface OnShareClickListener {

        void onShare(int position);
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        public Holder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.shareimg);
            label = itemView.findViewById(R.id.share_text);
            // Every label uses the application's shared typeface.
            label.setTypeface(PicCollageApplication.typeface);
        }
    }

}
