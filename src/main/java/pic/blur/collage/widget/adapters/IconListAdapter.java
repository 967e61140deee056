/*
 * Backs a list of collage-template thumbnails, with one IconCollageView built up front for each
 * CollageLayoutData and holding that template's ImageLayouts as children. Rows only re-host those
 * prebuilt views. loadBitmaps, which updateData also calls, fills every layout with a photo from
 * the given list. It also sets each thumbnail's background, either a blurred crop of one photo
 * shared across templates through bgBitmap or an icon from BgResourceManager. selectedIndex marks
 * one row as chosen, row clicks go to an OnItemClickListener with the view and position, and clear
 * releases the views and bitmaps.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.filterlib.R;
import org.fenlavo.lib.bitmap.BitmapUtils;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.newpkg.collagelib.LayoutOptions;
import org.fenlavo.newpkg.collagelib.LayoutOptions2;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.newpkg.filter.lib.filter.blur.util.BlurUtil;

import pic.blur.collage.resource.BgImageRes;
import pic.blur.collage.widget.IconCollageView;
import pic.blur.collage.widget.newbgview.BgResourceManager;

public class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One prebuilt view per entry of puzzles, in the same order; getItemCount is the size of this
     * list.
     */
    private List<IconCollageView> iconViews;
    /**
     * Blurred background shared by templates; it is reset to null whenever a template with a
     * visible resource background is met, so the next enabled template blurs a fresh one.
     */
    private Bitmap bgBitmap;
    private int selectedIndex = 0; //default select first pos

    private List<CollageLayoutData> puzzles;
    private Context context;
    private OnItemClickListener clickListener;
    private int puzzleMode;

    public IconListAdapter(Context context, List<CollageLayoutData> puzzles, int puzzleMode) {
        this.context = context;
        this.puzzles = puzzles;
        this.puzzleMode = puzzleMode;
        iconViews = new ArrayList<>();
        for (CollageLayoutData puzzle : puzzles) {
            addIconView(puzzle);
        }
    }

    /**
     * Each ImageLayout of the template becomes a child of a new IconCollageView, appended so that
     * indices in iconViews match indices in puzzles.
     */
    private void addIconView(CollageLayoutData puzzle) {
        IconCollageView iconView = new IconCollageView(context);
        iconView.setLayoutParams(new ViewPager.LayoutParams());
        List<ImageLayout> imageLayouts = puzzle.getImageLayouts();
        for (ImageLayout l : imageLayouts) {
            iconView.addView(l);
        }
        iconViews.add(iconView);
    }

    /**
     * Views are rebuilt first, then puzzles is swapped, then bgBitmap is dropped so loadBitmaps
     * blurs a new background from the new photos.
     */
    public void updateData(List<Bitmap> bitmaps, int puzzleMode, List<CollageLayoutData> puzzles) {
        this.puzzleMode = puzzleMode;
        iconViews.clear();
        for (CollageLayoutData puzzle : puzzles) {
            addIconView(puzzle);
        }
        this.puzzles = puzzles;
        bgBitmap = null;
        loadBitmaps(bitmaps);
    }

    /**
     * k advances together with i, so iconViews.get(k) is always the thumbnail of puzzles.get(i);
     * bitmaps must hold every index a layout asks for, since bitmaps.get below has no bounds
     * check.
     */
    public void loadBitmaps(List<Bitmap> bitmaps) {
        ScreenAdapter screenAdapter = ScreenAdapter.getInstance();
        for (int i = 0, k = 0; i < puzzles.size(); i++) {
            CollageLayoutData puzzle = puzzles.get(i);
            LayoutOptions2 layoutPuzzleInfoBean = puzzle.getExtras();
            //BgImage
            if (layoutPuzzleInfoBean != null && layoutPuzzleInfoBean.isEnabled()) {
                // While bgBitmap holds a live bitmap no new blur is made, and later enabled
                // templates reuse it.
                if ((bgBitmap == null || bgBitmap.isRecycled())) {
                    // getIndex is 1-based: an index of 2 picks bitmaps.get(1), while 0 gives -1,
                    // which the range check skips.
                    int bgImageIndex = layoutPuzzleInfoBean.getIndex() - 1;
                    if (bitmaps.size() > bgImageIndex && bgImageIndex >= 0) {
                        Bitmap src = bitmaps.get(bgImageIndex);
                        if (src != null && !src.isRecycled()) {
                            // cropToRatio may hand back null or a recycled bitmap, so its result
                            // is checked again before blurring.
                            src = BitmapUtils.cropToRatio(src, 256, 256);
                            if (src != null && !src.isRecycled()) {
                                bgBitmap = BlurUtil.blur(src, 10, true);
                                iconViews.get(k).setBgBitmap(bgBitmap);
                            }
                        }
                    }
                }
                // Runs even when no new blur was made, so the thumbnail gets the shared bitmap, or
                // null if none could be made.
                iconViews.get(k).setBgBitmap(bgBitmap);
            }

            // A visible resource background overrides the blur: bgBitmap is dropped and the icon
            // is looked up by name.
            if (layoutPuzzleInfoBean != null && layoutPuzzleInfoBean.isVisible() && k < iconViews.size()) {
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap = null;
                }
                // The lookup result is cast to BgImageRes and used without a null check, so the
                // name must match a known resource.
                BgImageRes item = (BgImageRes) BgResourceManager.getInstance(context).findItem(layoutPuzzleInfoBean.getName());
                Bitmap iconBitmap = item.getIconBitmap();
                IconCollageView iconView = iconViews.get(k);
                iconView.setBgBitmap(iconBitmap);
                iconView.setPuzzle(puzzle);
                iconView.setShadowVisibility(View.VISIBLE);
            }

            List<ImageLayout> imageLayouts = puzzle.getImageLayouts();

            // layouts without their own image index take the next bitmap in order
            int m = 0;
            for (ImageLayout imageLayout : imageLayouts) {
                LayoutOptions lpInfo = imageLayout.getImageExtras();
                // A layout type of 0 gives -1 and falls back to the running counter m; for
                // example, layout types 0, 2, 0 give indices 0, 1, 1, because m only advances on
                // the fallback.
                int index = (lpInfo.getLayoutType() - 1);
                if (index < 0) {
                    index = m++;
                }
                Bitmap bitmap = bitmaps.get(index);

                // isLocked selects a horizontal flip and isChecked a vertical one, and both can
                // apply to the same bitmap.
                if (lpInfo.isLocked()) {
                    bitmap = ImageUtils.flipHorizontal(bitmap, false);
                }
                if (lpInfo.isChecked()) {
                    bitmap = ImageUtils.flipVertical(bitmap, false);
                }
                imageLayout.displayBitmap(bitmap, null, 1.0f, 1.0f);
                // Padding of 3 units is scaled to the screen width through ScreenAdapter.
                imageLayout.setPaddingLayout(screenAdapter.scaleWidth(3.0f));
            }
            k++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The frame is size68 wide and as tall as the list; the thumbnail itself is attached in
     * onBindViewHolder.
     */
    public CollageHolder createHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68),
                RecyclerView.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(lp);
        return new CollageHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        CollageHolder collageHolder = (CollageHolder) holder;
        FrameLayout frame = (FrameLayout) collageHolder.itemView;
        // A recycled frame may still host another row's thumbnail, so it is emptied first.
        frame.removeAllViews();
        final IconCollageView iconView = this.iconViews.get(position);
        iconView.setTitle(String.valueOf(position + 1));
        //set selected color
        if (position == selectedIndex) {
            if (position == 0) {
                iconView.applySelectedState(true);
            } else {
                iconView.setSelected(true);
            }
        } else {
            if (position == 0) {
                iconView.applySelectedState(false);
            } else {
                iconView.setSelected(false);
            }
        }
        // A View can have only one parent and addView throws if it already has one, so the
        // prebuilt thumbnail is detached from whatever frame held it before.
        ViewGroup parent = (ViewGroup) iconView.getParent();
        if (parent != null) {
            if (parent.indexOfChild(iconView) >= 0) {
                parent.removeView(iconView);
            }
        }
        frame.addView(iconView);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is read at click time, while position is the one captured at bind.
                if (clickListener != null) {
                    clickListener.onItemClick(iconView, position);
                    String path = "Template - Template " + (position + 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconViews.size();
    }

    public static class CollageHolder extends RecyclerView.ViewHolder {
        public CollageHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // click call back
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Rebinds every row, so both the old and the new selected rows repaint.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * puzzles stays in place but iconViews is emptied, so getItemCount returns 0 until updateData
     * rebuilds the views.
     */
    public void clear() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap = null;
        }
        for (IconCollageView item : iconViews) {
            item.removeAllViews();
            item.releaseBgImage();
        }
        iconViews.clear();
        for (CollageLayoutData puzzle : puzzles) {
            List<ImageLayout> imageLayouts = puzzle.getImageLayouts();
            for (ImageLayout imageLayout : imageLayouts) {
                imageLayout.setImageBitmap(null);
            }
        }
    }
}
