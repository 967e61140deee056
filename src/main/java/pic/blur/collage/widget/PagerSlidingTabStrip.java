/*
 * Extends the library tab strip so that, after its normal drawing, it paints a small filled circle
 * near the top-right corner of one tab. setDotsPosition only stores the tab index; onDraw reads it
 * on each pass. onDraw treats the strip's first child as the container of tab views and looks the
 * tab up by that index.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tab strip of the picker's folder pager, with a dot on the tab that holds picked photos.
 * setDotsPosition(-1) clears the dot.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	private int dotsPosition = -1;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dotPaint.setColor(0xFFFF4081);
		// Three density-independent pixels converted to pixels, so on a density-2 screen the
		// radius is 6 px and the dot's centre sits 12 px left of the tab's right edge and 12 px
		// below its top.
		dotRadius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setDotsPosition(int position) {
		dotsPosition = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A negative index, or a strip with no children yet, draws nothing beyond the normal
		// strip.
		if (dotsPosition < 0 || getChildCount() == 0) {
			return;
		}
		ViewGroup tabs = (ViewGroup) getChildAt(0);
		// An index past the last tab, for example 5 when there are 3 tabs, is ignored rather than
		// throwing.
		if (dotsPosition >= tabs.getChildCount()) {
			return;
		}
		View tab = tabs.getChildAt(dotsPosition);
		canvas.drawCircle(tab.getRight() - 2 * dotRadius, tab.getTop() + 2 * dotRadius, dotRadius, dotPaint);
	}
}
