/*
 * Builds a fixed, ordered list of ratio options once, in the constructor. It serves them by
 * position. getItem and getRatio return the same object.
 */
package pic.blur.collage.widget.scale;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

import photoeditor.collagemaker.blur.R;

public class RatioProvider implements ResourceProvider {

	private List<RatioItem>	ratios = new ArrayList<>();

	@Override
	public ResourceItem getItem(int position) {
		return getRatio(position);
	}
	public RatioProvider(Context context,boolean showNoRatio) {
		// With showNoRatio, a 0:0 entry takes position 0. Every later option then shifts by one:
		// 1:1 moves from 0 to 1, and 4:3 from 3 to 4. The count rises from 4 to 5.
		if (showNoRatio)
			ratios.add(createRatio(context, R.drawable.pcb_noratio,R.drawable.pcb_noratio_selected, 0, 0, 44, 60));
		ratios.add(createRatio(context, R.drawable.pcb_ratio_1,R.drawable.pcb_ratio_1_selected, 1, 1, 54, 54));
		ratios.add(createRatio(context, R.drawable.pcb_ratio_2,R.drawable.pcb_ratio_2_selected, 4, 5, 52, 65));
		ratios.add(createRatio(context, R.drawable.pcb_ratio_3,R.drawable.pcb_ratio_3_selected, 3, 4, 45, 60));
		ratios.add(createRatio(context, R.drawable.pcb_ratio_4,R.drawable.pcb_ratio_4_selected, 4, 3, 60, 45));

	}

	/**
	 * Bundles the two icon ids, the ratio pair and the base icon size into a RatioItem bound to
	 * the given context.
	 */
	private RatioItem createRatio(Context context, int iconId,int selectedIconId, int w, int h, int width, int height) {
		RatioItem ratioItem = new RatioItem();
		ratioItem.setContext(context);
		ratioItem.setIconID(iconId);
		ratioItem.setSelectedIconId(selectedIconId);
		ratioItem.setRatioW(w);
		ratioItem.setRatioH(h);
		ratioItem.setWidth(width);
		ratioItem.setHeight(height);
		return ratioItem;
	}


	@Override
	public int getCount() {
		return ratios.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
	 */
	public RatioItem getRatio(int position) {
		return ratios.get(position);
	}
}
