/*
 * Lists shape icons from DiyShapeManager in a RecyclerView and tracks one selected position. Each
 * bound item shows its selected icon when its position is the selected one, and its normal icon
 * otherwise; both are loaded with Glide. A tap passes the position to the registered listener and
 * then moves the selection, which redraws only the old and the new item.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import midatix.github.com.diy_sticker.res.DiyShapeItem;
import midatix.github.com.diy_sticker.res.DiyShapeManager;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

public class CutoutShapeAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private DiyShapeManager resources;

    BitmapFactory.Options options;

    /**
     * Starts at 0, so the first shape shows as selected before any tap.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // There is only one kind of row, so viewType is passed along but never changes the holder
        // that is built.
        return buildViewHolder(parent, viewType);
    }

    public CutoutShapeAdapter(Context context) {
        this.context = context;
        this.resources = DiyShapeManager.getInstance(context);
        options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public IconViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's layout params from the XML are not applied, so they are
        // set by hand on the next line: 76 dp wide and as tall as the list.
        View layout = layoutInflater.inflate(R.layout.pcb_ds_item_shape,
                null, true);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                DensityUtil.dip2px(context, 76.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        return new IconViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final IconViewHolder iconViewHolder = (IconViewHolder) holder;
        // Item count and items both come from the same manager, so every position below getCount
        // has an item.
        final DiyShapeItem res = resources.getItem(position);

        if (position == selectedPosition) {// 选中
            Glide.with(context).load(res.getSelecticonDraw()).into(iconViewHolder.iconView);
        } else {
            Glide.with(context).load(res.getIconDraw()).into(iconViewHolder.iconView);
        }

        iconViewHolder.itemView.setTag(res);
        iconViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap. It is called before the selection
                // moves, so it still sees the old selectedPosition.
                itemClickListener.onItemClick(iconViewHolder.itemView, position);
                selectPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources.getCount();
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private ImageView selectView;

        public IconViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.img_res);
            selectView = (ImageView) v.findViewById(R.id.img_select);
        }
    }

    /**
     * Only the two changed rows are redrawn. Moving from 0 to 3 notifies 0, then 3. Tapping the
     * already selected item notifies the same position twice.
     */
    public void selectPosition(int pos) {
        int selectTemp = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(selectTemp);
        notifyItemChanged(selectedPosition);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
