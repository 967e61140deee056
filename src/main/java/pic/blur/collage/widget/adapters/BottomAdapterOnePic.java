/*
 * Backs a bottom menu of icon-and-title buttons from two parallel resource arrays. The count comes
 * from iconRes, so titles needs at least as many entries. Each bound item loads its icon through
 * Glide at the size24 dimension and shows a gray title. Taps go to the OnBgItemClickListener with
 * the item's index.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.newbgview.OnBgItemClickListener;

/**
 * 底部列表适配器
 */
public class BottomAdapterOnePic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int[] iconRes;
    private int[] titles;
    private Context context;
    private OnBgItemClickListener clickListener;
    /**
     * Pixel edge that each Glide icon load is overridden to, read once in the constructor.
     */
    int iconSize;

    public BottomAdapterOnePic(Context context, int[] iconRes, int[] titles) {
        this.context = context;
        this.iconRes = iconRes;
        this.titles = titles;
        iconSize = (int) context.getResources().getDimension(org.filterlib.R.dimen.size24);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OnePicHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent view, so no parent layout params are applied.
        View view = inflater.inflate(R.layout.pcb_bottom_item, null);
        return new OnePicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OnePicHolder onePicHolder = (OnePicHolder) holder;
        // The icon resource id is boxed so Glide treats it as a resource to load.
        Glide.with(context).load(Integer.valueOf(iconRes[position])).override(iconSize, iconSize).into(onePicHolder.icon);
        onePicHolder.title.setTextColor(0xFF808080);
        onePicHolder.title.setText(titles[position]);
        // No tap handler is attached while clickListener is null, so set it before the rows are
        // bound.
        if (clickListener != null) {
            onePicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not a freshly queried adapter
                    // position.
                    clickListener.onBgItemClick(onePicHolder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return iconRes.length;
    }

    class OnePicHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public OnePicHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.bottomimg);
            title = (TextView) view.findViewById(R.id.bottomtv);
            title.setTypeface(PicCollageApplication.gothamTypeface);
            // The ripple background is applied only on Lollipop and later; an exception there is
            // printed and the inflated background kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    view.setBackgroundResource(R.drawable.pcb_ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
