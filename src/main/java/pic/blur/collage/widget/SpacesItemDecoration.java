/*
 * Adds spacing around RecyclerView items placed by a LinearLayoutManager in either orientation.
 * Along the scroll axis every pair of items is one gap apart, and the list has the same gap at
 * both ends. Across that axis each item gets the gap on both sides.
 */
package pic.blur.collage.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public SpacesItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Draws nothing of its own; all spacing comes from the offsets.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Requires a LinearLayoutManager or a subclass of it; any other layout manager makes this
        // cast throw.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) parent.getLayoutManager();
        int orientation = layoutManager.getOrientation();

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Example, vertical with spacings 8 and 4 and three items: each item gets top 4 and
            // left and right 8, and the third also gets bottom 4, so the gaps read 4, 4, 4, 4 from
            // top to bottom.
            if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
                outRect.bottom = verticalSpacing;
            }

            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
        } else {
            // Horizontal works the same way turned sideways: every item gets a left gap, and only
            // the last also gets a right one.
            if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
                outRect.right = horizontalSpacing;
            }

            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
