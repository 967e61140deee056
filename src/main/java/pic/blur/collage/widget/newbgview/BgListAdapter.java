/*
 * Lists one background category in a RecyclerView. It asks the BgResourceManager singleton for the
 * item count and for each item at bind time, and keeps no list of its own. Each cell shows a
 * colour swatch, the picker icon, or an image loaded by Glide from the assets or the download
 * folder, with a 1-based number under it. Selection is a single index: a click moves the mask to
 * the tapped cell and passes the position on to an AdapterView-style listener.
 */
package pic.blur.collage.widget.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.resource.BgImageRes;

/**
 * The backgrounds of one category, from BgResourceManager: a colour swatch for the colour
 * category (its first entry, "#", opens the colour picker), else the image from the assets or,
 * for a downloaded category, from the download folder.
 */
public class BgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private BgResource bgType;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * -1 means no selection: no position matches it, so no cell shows its mask.
     */
    private int selectedPosition = -1;

    public BgListAdapter(Context context, BgResource bgType) {
        this.context = context;
        this.bgType = bgType;
    }

    public BgResource getBgType() {
        return bgType;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pcb_view_bg_image_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final Holder holder = (Holder) viewHolder;
        // The item is fetched by position on every bind, so any change in the manager's data shows
        // up as cells rebind.
        BgImageRes item = (BgImageRes) BgResourceManager.getInstance(context).getItem(position, bgType);
        String icon = item.getIconFileName();
        if (bgType == BgResource.COLOR) {
            // Colour entries hold colour strings for Color.parseColor, so "#FF0000" gives a red
            // swatch. A one-character entry such as "#" gets the colour-picker drawable instead. A
            // longer string parseColor cannot read throws IllegalArgumentException.
            if (icon.length() > 1) {
                holder.iconImage.setImageDrawable(new ColorDrawable(Color.parseColor(icon)));
            } else {
                holder.iconImage.setImageResource(R.drawable.pcb_bg_color_picker);
            }
        } else if (item.isOnline()) {
            // Downloaded items store a file name relative to the download folder, which
            // getBackgroundPath turns into a full path.
            Glide.with(context).load(new File(DownloadManager.getBackgroundPath(icon))).into(holder.iconImage);
        } else {
            Glide.with(context).load("file:///android_asset/" + icon).into(holder.iconImage);
        }
        // The label is one-based: position 0 shows "1".
        holder.nameText.setText(String.valueOf(position + 1));
        holder.maskView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // the holder may have been rebound to another row since.
                int pos = holder.getAdapterPosition();
                int previous = selectedPosition;
                selectedPosition = pos;
                // Both the old and the new row are rebound, so the mask disappears from one and
                // appears on the other.
                notifyItemChanged(previous);
                notifyItemChanged(pos);
                if (itemClickListener != null) {
                    // The listener gets a null parent, and the id equals the position.
                    itemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the manager on every call rather than cached.
        return BgResourceManager.getInstance(context).countItems(bgType);
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        View maskView;
        TextView nameText;

        Holder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.bg_icon_image);
            maskView = view.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) view.findViewById(R.id.bg_itme_name);
            // The add-image view is hidden in every cell this adapter creates.
            view.findViewById(R.id.bg_item_add_image).setVisibility(View.GONE);
        }
    }
}
