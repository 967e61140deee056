/*
 * Shows a row of numbered background thumbnails and reports which one the user taps. Each item's
 * picture comes from paths at the same index, while the Uri passed to BgSelectListener comes from
 * uris, so the two must line up index for index. The row count comes from uris and is zero while
 * hasItems is false. selectedPosition gives one item a visible mask and a white label, and a tap
 * moves it through updateSelection, which redraws only the old and new rows. On small screens each
 * row gets fixed dp sizes when it is created and a zero top label margin when it is bound.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.storage.BitmapStore;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.CollageConfig;
import pic.blur.collage.application.PicCollageApplication;

public class BgImageBlurListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Collects each holder made in createHolder.
     */
    private List<BgListHolder> holders;
    private Context context;
    private String[] paths;// 资源路径
    private List<Uri> uris;// 资源路径
    /**
     * Gates getItemCount: while false the list shows no rows, even if uris has entries.
     */
    private boolean hasItems;
    private BgSelectListener listener;
    /**
     * Index of the highlighted item; it defaults to 0, so the first item is highlighted before any
     * tap.
     */
    private int selectedPosition;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BgListHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params are set by hand right after; wrap width and
        // full height make each item as wide as its content and as tall as the list.
        View view = inflater.inflate(R.layout.pcb_view_bg_image_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Small screens pin the root to 70 dp wide and the thumbnail area to a 50 dp square;
        // otherwise only the root width is set, from the size68 dimension.
        if (CollageConfig.isSmallScreen()) {
            View mainLayout = view.findViewById(org.filterlib.R.id.root_layout);
            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));
            mainLayout.setMinimumWidth(DensityUtil.dip2px(context, 70.0F));

            int min = DensityUtil.dip2px(context, 50.0F);

            View bgItemTopRelativeLayout = view.findViewById(R.id.bg_item_top_rl);
            bgItemTopRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(min, ViewGroup.LayoutParams.WRAP_CONTENT));

            View bgItemLayout = view.findViewById(R.id.bg_item_layout);
            bgItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(min, min));
        } else {
            View mainLayout = view.findViewById(org.filterlib.R.id.root_layout);
            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    context.getResources().getDimensionPixelSize(org.filterlib.R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        BgListHolder holder = new BgListHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final BgListHolder bgListHolder = (BgListHolder) holder;
        // Clears the reused view's old image before loading the bitmap for this position.
        ImageUtils.clearImageView(bgListHolder.iconImage);
        bgListHolder.iconImage.setImageBitmap(BitmapStore.loadBitmap(this.paths[position]));
        // Labels are 1-based: position 0 shows "1".
        bgListHolder.nameView.setText((position + 1) + "");
        if (position == selectedPosition) {
            bgListHolder.maskView.setVisibility(View.VISIBLE);
            bgListHolder.nameView.setTextColor(Color.WHITE);
        } else {
            bgListHolder.maskView.setVisibility(View.INVISIBLE);
            bgListHolder.nameView.setTextColor(Color.parseColor("#4dffffff"));
        }
        bgListHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing without a listener or uri list, or when the Uri at this index
                // is null; the highlight moves only after the listener has been told.
                if (listener != null && uris != null) {
                    Uri uri = uris.get(position);
                    if (uri != null) {
                        listener.onBgSelected(uri, position);
                        updateSelection(position);
                    }
                }
            }
        });
        // Runs on every bind, so reused holders always carry the zero top margin on small screens.
        if (CollageConfig.isSmallScreen()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgListHolder.nameView.getLayoutParams();
            layoutParams.topMargin = 0;
            bgListHolder.nameView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Keeps the old index before overwriting it so both rows can be redrawn; with 1 selected,
     * tapping 3 sets selectedPosition to 3 and refreshes rows 3 and 1.
     */
    private void updateSelection(int position) {
        int prePosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(prePosition);
    }

    @Override
    public int getItemCount() {
        if (hasItems) {
            return uris.size();
        } else {
            return 0;
        }
    }

    public class BgListHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView nameView;
        private View maskView;

        public BgListHolder(View view) {
            super(view);
            iconImage = (ImageView) view
                    .findViewById(R.id.bg_icon_image);
            maskView = view.findViewById(R.id.bg_icon_image_mask);
            nameView = (TextView) view.findViewById(R.id.bg_itme_name);
            nameView.setTypeface(PicCollageApplication.gothamTypeface);
        }
    }

    /**
     * Receives the chosen Uri and its index in the list.
     */
    public interface BgSelectListener {

        void onBgSelected(Uri uri, int index);
    }
}
