/*
 * Feeds a bottom menu of icon-and-title buttons from one of two parallel data sets, chosen once at
 * construction: the alt arrays when altMode is true, otherwise iconRes and titleRes. The chosen
 * icon array also sets the item count. Icons load through Glide at the size24 dimension, and each
 * tap goes to an OnBgItemClickListener with the item index. A few flags change single items:
 * firstChecked swaps the first icon in alt mode, lastIsMore swaps the last icon of a nine-entry
 * main list, and dimBackground fades the background entry. Tapping the brush entry also clears a
 * shared preference flag and redraws every row.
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

import midatix.github.com.util.PrefsUtil;

import com.bumptech.glide.Glide;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.newbgview.OnBgItemClickListener;

/**
 * 底部列表适配器
 */
public class BottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int[] iconRes;
    private int[] titleRes;
    private Context context;
    private OnBgItemClickListener clickListener;
    private int[] iconsAlt;// 辅助图标资源
    private int[] titlesAlt;// 辅助标题
    private int highlightPosition = 0;
    private int firstIconRes;
    private int[] defaultIcons = new int[]{R.drawable.pcb_img_yangshi, R.drawable.pcb_img_yangshi01, R.drawable.pcb_img_yangshi02, R.drawable.pcb_img_yangshi03};
    /**
     * When true in alt mode, item 0 shows firstIconRes instead of its alt icon.
     */
    private boolean firstChecked = false;
    private int lastIconRes;
    private boolean lastIsMore = false;
    /**
     * Pixel size every Glide load is overridden to, read from the size24 dimension.
     */
    int iconSize = 0;
    /**
     * Set by dimBackground; no method here sets it back to false.
     */
    private boolean backgroundDimmed = false;
    private boolean altMode;

    /**
     * altMode is fixed here; setData swaps the arrays but not the mode, so later data must suit
     * the mode chosen now.
     */
    public BottomAdapter(Context context, int[] iconRes, int[] titleRes, int lastIconRes, int[] iconsAlt, int[] titlesAlt, boolean altMode) {
        this.context = context;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.lastIconRes = lastIconRes;
        this.iconsAlt = iconsAlt;
        this.titlesAlt = titlesAlt;
        this.altMode = altMode;
        iconSize = (int) context.getResources().getDimension(org.filterlib.R.dimen.size24);
    }

    /**
     * Replaces all arrays together, re-reads the icon size and redraws every row.
     */
    public void setData(int[] iconRes, int[] titleRes, int lastIconRes, int[] iconsAlt, int[] titlesAlt) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.lastIconRes = lastIconRes;
        this.iconsAlt = iconsAlt;
        this.titlesAlt = titlesAlt;
        iconSize = (int) context.getResources().getDimension(org.filterlib.R.dimen.size24);
        notifyDataSetChanged();
    }

    /**
     * Only stores the resource; item 0 shows it the next time it is bound while firstChecked is
     * true.
     */
    public void setFirstIcon(int firstIconRes) {
        this.firstIconRes = firstIconRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BottomHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent view, so no parent layout params are applied.
        View view = inflater.inflate(R.layout.pcb_bottom_item, null);
        return new BottomHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final BottomHolder bottomHolder = (BottomHolder) holder;
        if (altMode) {
            // Every other case reads iconsAlt at this position, so titlesAlt needs at least as
            // many entries as iconsAlt.
            if (position == 0 && firstChecked) {
                Glide.with(context).load(Integer.valueOf(firstIconRes)).override(iconSize, iconSize).into(bottomHolder.icon);
            } else {
                Glide.with(context).load(Integer.valueOf(iconsAlt[position])).override(iconSize, iconSize).into(bottomHolder.icon);
            }
            bottomHolder.title.setTextColor(0xFF808080);
            bottomHolder.title.setText(titlesAlt[position]);
            // Compares resource ids, so the fade follows whichever item carries the background
            // title; alpha is reset to 1 otherwise because holders are reused.
            if (titlesAlt[position] == R.string.bottom_4background && backgroundDimmed) {
                bottomHolder.icon.setAlpha(0.2f);
            } else {
                bottomHolder.icon.setAlpha(1f);
            }

            // With no clickListener no tap handler is attached, so setClickListener should come
            // before rows are bound.
            if (clickListener != null) {
                bottomHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onBgItemClick(bottomHolder.itemView, position);
                        // For the brush entry the ISSHOWDIY preference is written as false and all
                        // rows redraw, after the listener has already run.
                        if (titlesAlt[position] == R.string.bottom_9brush) {
                            PrefsUtil.putBoolPref(PicCollageApplication.appContext, PrefsUtil.PrefKey.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            // The preference reads as true when it was never written.
            boolean isShowDiy = PrefsUtil.getBoolPref(PicCollageApplication.appContext, PrefsUtil.PrefKey.ISSHOWDIY, true);
            if (!isShowDiy) {
                bottomHolder.redDot.setVisibility(View.INVISIBLE);
            } else {
                if (titlesAlt[position] == R.string.bottom_9brush) {
                    bottomHolder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    bottomHolder.redDot.setVisibility(View.INVISIBLE);
                }
            }


        } else {
            // The lastIconRes swap needs all three: lastIsMore set, the final position, and
            // exactly nine entries; with nine icons, position 8 shows lastIconRes with a white
            // title, and other rows get gray titles.
            if (position == iconRes.length - 1 && lastIsMore && iconRes.length == 9) {
                Glide.with(context).load(Integer.valueOf(lastIconRes)).override(iconSize, iconSize).into(bottomHolder.icon);
                bottomHolder.title.setTextColor(0xFFFFFFFF);
            } else {
                Glide.with(context).load(Integer.valueOf(iconRes[position])).override(iconSize, iconSize).into(bottomHolder.icon);
                bottomHolder.title.setTextColor(0xFF808080);
            }
            bottomHolder.title.setText(titleRes[position]);
            if (clickListener != null) {
                bottomHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onBgItemClick(bottomHolder.itemView, position);
                        if (titleRes[position] == R.string.bottom_9brush) {
                            PrefsUtil.putBoolPref(PicCollageApplication.appContext, PrefsUtil.PrefKey.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            boolean isShowDiy = PrefsUtil.getBoolPref(PicCollageApplication.appContext, PrefsUtil.PrefKey.ISSHOWDIY, true);
            if (!isShowDiy) {
                bottomHolder.redDot.setVisibility(View.INVISIBLE);
            } else {
                if (titleRes[position] == R.string.bottom_9brush) {
                    bottomHolder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    bottomHolder.redDot.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void setClickListener(OnBgItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Redraws the whole list because the swapped icon sits at the last index.
     */
    public void setLastIsMore(boolean lastIsMore) {
        this.lastIsMore = lastIsMore;
        notifyDataSetChanged();
    }

    public boolean isLastIsMore() {
        return lastIsMore;
    }

    /**
     * Does nothing when the value is unchanged; otherwise only item 0 is redrawn.
     */
    public void setFirstChecked(boolean firstChecked) {
        if (this.firstChecked != firstChecked) {
            this.firstChecked = firstChecked;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return altMode ? iconsAlt.length : iconRes.length;
    }

    /**
     * Setting the flag again has no further effect; only index 4 is refreshed, and the fade lands
     * on whichever row carries the background title when that row is bound.
     */
    public void dimBackground() {
        if (backgroundDimmed == false) {
            backgroundDimmed = true;
        }
        notifyItemChanged(4);
    }

    class BottomHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView redDot;

        public BottomHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.bottomimg);
            title = (TextView) view.findViewById(R.id.bottomtv);
            redDot = (ImageView) view.findViewById(R.id.showRed);

            title.setTypeface(PicCollageApplication.gothamTypeface);

            // The ripple background is set only on Lollipop and later; an exception from it is
            // printed and the inflated background stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    view.setBackgroundResource(R.drawable.pcb_ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the index and redraws the item at index 2.
     */
    public void setHighlight(int position) {
        this.highlightPosition = position;
        notifyItemChanged(2);
    }
}
