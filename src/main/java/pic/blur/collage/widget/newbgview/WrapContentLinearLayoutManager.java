package pic.blur.collage.widget.newbgview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the horizontal thumbnail strips; it sizes the strip to its items when the
 * strip wraps its content.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

	public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		// Auto-measure lets a wrap_content RecyclerView size itself from its laid-out items.
		setAutoMeasureEnabled(true);
	}
}
