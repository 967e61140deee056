package pic.blur.collage.brush;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.fenlavo.lib.util.DensityUtil;

/**
 * Spacing for the horizontal item strips: 4 dp on each side of an item, 12 dp before the first
 * and after the last one. Callers may override getItemOffsets for other gaps.
 */
public class RecItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed gets -1 here, so it takes neither edge offset unless the
        // adapter is empty.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int gap = DensityUtil.dip2px(view.getContext(), 4.0f);
        int edge = DensityUtil.dip2px(view.getContext(), 12.0f);
        // With a single item, position 0 is also count - 1, so that item gets the 12 dp edge on
        // both sides.
        outRect.left = position == 0 ? edge : gap;
        outRect.right = position == count - 1 ? edge : gap;
    }
}
