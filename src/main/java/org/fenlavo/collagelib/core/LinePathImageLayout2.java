/*
 * Wraps a LayoutLine as a draggable divider. Each move shifts a stored centre point, moves the
 * line through it with updateWithPoint, and rebuilds a drawing path between the line's extreme
 * points. isTouched accepts a point only when it lies in the box spanned by those extremes and
 * within touchRadius of the line. setLocationRect must run before any move because it creates the
 * centre, and setLine must supply a line before moves or hit tests.
 */
package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinePathImageLayout2 implements LayoutItem {
	private RectF locationRect = new RectF();
	private LayoutLine line;
	private Path linePath = new Path();
	private float touchMargin;
	private int touchRadius = 60;

	private PointF center;
	private float angle;
	private List<LinePathImageLayout> linkedLayouts = new ArrayList<LinePathImageLayout>();

	public LinePathImageLayout2(Context context) {
		super();
		// Replaces the default of 60 with 20 dp converted to pixels for this device.
		touchRadius = DensityUtil.dip2px(context, 20f);
	}

	@Override
	public String getName() {
		return null;
	}

	public void setName(String name) {

	}

	@Override
	public void addTopItem(LayoutItem item) {

	}

	@Override
	public void addBottomItem(LayoutItem item) {

	}

	@Override
	public void removeTopItem(LayoutItem item) {
		if (item instanceof LinePathImageLayout) {
			// Only LinePathImageLayout items are recorded; any other item is ignored.
			linkedLayouts.add((LinePathImageLayout) item);
		}
	}

	@Override
	public void removeBottomItem(LayoutItem item) {

	}

	@Override
	public void setLocationRect(RectF rect) {
		locationRect.set(rect);

		float deltaWidth = Math.abs(rect.left - rect.right);
		float deltaHeight = Math.abs(rect.top - rect.bottom);
		double length = Math.sqrt(deltaWidth * deltaWidth + deltaHeight * deltaHeight);
		// Same angle rule as LayoutLine.setLine, here taken from the rectangle's diagonal.
		angle = Math.round((float) ((Math.asin(deltaHeight / length) / Math.PI) * 180f));

		center = new PointF(rect.left + rect.width() / 2f, rect.top + rect.height() / 2f);
	}

	@Override
	public void readLocationRect(RectF rect) {
		rect.set(locationRect);
	}

	public void setTouchMargin(float touchMargin) {
		this.touchMargin = touchMargin;
	}

	@Override
	public void moveUp(float takeAwayValue) {
		center.y -= Math.abs(takeAwayValue);
		// If the line rejects the new centre, the shift is undone so the centre and the line stay
		// in step.
		if (!line.updateWithPoint(center)) {
			center.y += Math.abs(takeAwayValue);
		}
		updatePath();
	}

	@Override
	public void moveLeft(float takeAwayValue) {
		center.x -= Math.abs(takeAwayValue);
		if (!line.updateWithPoint(center)) {
			center.x += Math.abs(takeAwayValue);
		}
		updatePath();
	}

	@Override
	public void moveRight(float takeAwayValue) {
		center.x += Math.abs(takeAwayValue);
		if (!line.updateWithPoint(center)) {
			center.x -= Math.abs(takeAwayValue);
		}
		updatePath();
	}

	@Override
	public void moveDown(float takeAwayValue) {
		center.y += Math.abs(takeAwayValue);
		if (!line.updateWithPoint(center)) {
			center.y -= Math.abs(takeAwayValue);
		}
		updatePath();
	}

	public boolean isTouched(float x, float y) {
		float newX = x + touchMargin;
		float newY = y + touchMargin;

		final ScreenAdapter screen = ScreenAdapter.getInstance();
		
		float p1 = 0;
		float p2 = screen.scaleLength(1000);
		float p3 = 0;
		float p4 = screen.scaleHeight(1000);

		// When the extremes share a rounded x, the line is vertical and the x range falls back to
		// the full scaled screen width; the y check below does the same for horizontal lines.
		if (Math.round(this.line.getSExtremePoint().x) != Math.round(this.line.getEExtremePoint().x)) {
			p1 = Math.min(this.line.getSExtremePoint().x, this.line.getEExtremePoint().x);
			p2 = Math.max(this.line.getSExtremePoint().x, this.line.getEExtremePoint().x);
		}
		if (Math.round(this.line.getSExtremePoint().y) != Math.round(this.line.getEExtremePoint().y)) {
			p3 = Math.min(this.line.getSExtremePoint().y, this.line.getEExtremePoint().y);
			p4 = Math.max(this.line.getSExtremePoint().y, this.line.getEExtremePoint().y);
		}

		if (p1 > newX || newX > p2 || p3 > newY || newY > p4)
			return false;

		// Perpendicular distance is |Ax+By+C|/sqrt(A²+B²). For a vertical line from (100,0) to
		// (100,1000), A=1000, B=0 and C=-100000, so x=130 gives a distance of 30, which counts as
		// a touch when touchRadius is above 30.
		double distance = Math.abs(this.line.coeffA * newX + this.line.coeffB * newY + this.line.coeffC);
		distance /= Math.sqrt(this.line.coeffA * this.line.coeffA + this.line.coeffB * this.line.coeffB);

		return distance < touchRadius;
	}

	private void updatePath() {
		linePath.reset();
		if (this.line != null) {

			// Subtracting touchMargin mirrors the offset that isTouched adds to the touch point.
			linePath.moveTo(this.line.getSExtremePoint().x - touchMargin, this.line.getSExtremePoint().y - touchMargin);
			linePath.lineTo(this.line.getEExtremePoint().x - touchMargin, this.line.getEExtremePoint().y - touchMargin);
		}

		linePath.close();
	}

	public LayoutLine getLine() {
		return line;
	}

	public void setLine(LayoutLine line) {
		this.line = line;
		updatePath();
	}

}
