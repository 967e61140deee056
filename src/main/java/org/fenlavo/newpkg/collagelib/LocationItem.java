/*
 * A LayoutItem that only tracks a location rectangle. The set and read calls copy values into and
 * out of its own RectF, and each move call shifts one edge. The stacking calls do nothing, and the
 * name is null.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.RectF;

import org.fenlavo.collagelib.core.LayoutItem;

public class LocationItem implements LayoutItem {

	private RectF rect = new RectF();

	@Override
	public void addTopItem(LayoutItem item) {

	}

	@Override
	public void removeTopItem(LayoutItem item) {

	}

	@Override
	public void removeBottomItem(LayoutItem item) {

	}

	@Override
	public void addBottomItem(LayoutItem item) {

	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void setLocationRect(RectF rect) {
		// Copies the values into the held rect instead of keeping the caller's object, so later
		// changes to the argument do not move this item.
		this.rect.set(rect);
	}

	@Override
	public void readLocationRect(RectF rect) {
		rect.set(this.rect);
	}

	@Override
	public void moveUp(float distanceY) {
		// Each move call shifts just one edge, so the rectangle resizes rather than translating.
		// For example, moveUp(10) on top 0 and bottom 100 gives top 10 and height 90.
		rect.top += distanceY;
	}

	@Override
	public void moveLeft(float distanceX) {
		rect.left += distanceX;
	}

	@Override
	public void moveRight(float distanceX) {
		rect.right += distanceX;
	}

	@Override
	public void moveDown(float distanceY) {
		rect.bottom += distanceY;
	}

	public float getWidth() {
		return rect.width();
	}

	public float getHeight() {

		return rect.height();
	}

}
