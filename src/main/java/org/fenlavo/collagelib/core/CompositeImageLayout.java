/*
 * Keeps a layout item's bounding rectangle together with two lists of neighbouring items, and
 * hit-tests that rectangle plus bands around the neighbours' edges. Items reach leftLayouts
 * through removeTopItem and rightLayouts through removeBottomItem. The horizontal moves shift this
 * rectangle and then walk both lists: they edit nested CompositeImageLayout rectangles directly
 * and call the move methods on other items. Equality and hashing depend only on the name, so the
 * name should be set before instances go into hash-based collections.
 */
package org.fenlavo.collagelib.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CompositeImageLayout implements LayoutItem {

	/**
	 * Filled by removeTopItem; isTouched reads the right edge of each ShapePathImageLayout held
	 * here.
	 */
	private List<LayoutItem> leftLayouts = new ArrayList<LayoutItem>();
	private RectF locationRect = new RectF();
	private RectF tempRect = new RectF();
	private String name;
	/**
	 * Filled by removeBottomItem; isTouched reads the left edge of each ShapePathImageLayout held
	 * here.
	 */
	private List<LayoutItem> rightLayouts = new ArrayList<LayoutItem>();
	/**
	 * Rebuilt on every isTouched call, and its first entry is the locationRect object itself
	 * rather than a copy.
	 */
	private List<RectF> splitRects = new ArrayList<RectF>();

	@Override
	public void addTopItem(LayoutItem item) {

	}

	@Override
	public void addBottomItem(LayoutItem item) {

	}

	@Override
	public void setLocationRect(RectF rect) {
		locationRect.set(rect);
	}

	@Override
	public void readLocationRect(RectF rect) {
		rect.set(locationRect);
	}

	@Override
	public void moveUp(float takeAwayValue) {
		// Only the top edge moves, so a positive value shrinks the rectangle from above instead of
		// translating it.
		locationRect.top += takeAwayValue;
	}

	@Override
	public void moveLeft(float takeAwayValue) {
		// Math.abs makes the sign of takeAwayValue irrelevant: the rectangle shifts left by its
		// magnitude either way.
		locationRect.left -= Math.abs(takeAwayValue);
		locationRect.right -= Math.abs(takeAwayValue);
		for (LayoutItem item : leftLayouts) {
			if (item instanceof CompositeImageLayout) {
				CompositeImageLayout compositeImageLayout = (CompositeImageLayout) item;

				// A nested composite has its rectangle shifted directly, without recursing into
				// that composite's own neighbour lists.
				compositeImageLayout.locationRect.left -= Math.abs(takeAwayValue);
				compositeImageLayout.locationRect.right -= Math.abs(takeAwayValue);
			} else
				item.moveRight(takeAwayValue);
		}
		for (LayoutItem item : rightLayouts) {
			if (item instanceof CompositeImageLayout) {
				CompositeImageLayout compositeImageLayout = (CompositeImageLayout) item;

				compositeImageLayout.locationRect.left -= Math.abs(takeAwayValue);
				compositeImageLayout.locationRect.right -= Math.abs(takeAwayValue);
			} else
				item.moveLeft(takeAwayValue);
		}
	}

	@Override
	public void moveRight(float takeAwayValue) {
		locationRect.left += Math.abs(takeAwayValue);
		locationRect.right += Math.abs(takeAwayValue);
		for (LayoutItem item : leftLayouts) {
			if (item instanceof CompositeImageLayout) {
				CompositeImageLayout compositeImageLayout = (CompositeImageLayout) item;

				compositeImageLayout.locationRect.left += Math.abs(takeAwayValue);
				compositeImageLayout.locationRect.right += Math.abs(takeAwayValue);
			} else
				item.moveRight(takeAwayValue);
		}
		for (LayoutItem item : rightLayouts) {
			if (item instanceof CompositeImageLayout) {
				CompositeImageLayout compositeImageLayout = (CompositeImageLayout) item;

				compositeImageLayout.locationRect.left += Math.abs(takeAwayValue);
				compositeImageLayout.locationRect.right += Math.abs(takeAwayValue);
			} else
				item.moveLeft(takeAwayValue);
		}
	}

	@Override
	public void moveDown(float takeAwayValue) {
		// Only the bottom edge moves, so a positive value grows the rectangle downward.
		locationRect.bottom += takeAwayValue;
	}

	@Override
	public void removeTopItem(LayoutItem item) {
		// Null is skipped, but duplicates are kept, so the same neighbour can add more than one
		// band in isTouched.
		if (item != null)
			leftLayouts.add(item);
	}

	@Override
	public void removeBottomItem(LayoutItem item) {
		if (item != null)
			rightLayouts.add(item);
	}

	public boolean isTouched(float x, float y) {
		splitRects = new ArrayList<RectF>();

		splitRects.add(locationRect);

		for (LayoutItem item : leftLayouts) {
			if (item instanceof ShapePathImageLayout) {
				RectF rect = new RectF();
				item.readLocationRect(rect);
				float splitPoint = rect.right;

				RectF rectToAdd = new RectF();
				// The band is as wide as this layout and centred on the neighbour's right edge:
				// width 100 with neighbour right 300 gives left 250 and right 350, spanning this
				// layout's full height.
				rectToAdd.left = splitPoint - locationRect.width() / 2;
				rectToAdd.right = splitPoint + locationRect.width() / 2;
				rectToAdd.top = locationRect.top;
				rectToAdd.bottom = locationRect.bottom;

				splitRects.add(rectToAdd);
			}
		}

		for (LayoutItem item : rightLayouts) {
			if (item instanceof ShapePathImageLayout) {
				RectF rect = new RectF();
				item.readLocationRect(rect);
				float splitPoint = rect.left;

				RectF rectToAdd = new RectF();
				rectToAdd.left = splitPoint - locationRect.width() / 2;
				rectToAdd.right = splitPoint + locationRect.width() / 2;
				rectToAdd.top = locationRect.top;
				rectToAdd.bottom = locationRect.bottom;

				splitRects.add(rectToAdd);
			}
		}

		boolean isTouched = false;
		// RectF.contains treats left and top as inside but right and bottom as outside, so a touch
		// exactly on a right or bottom edge misses that rectangle.
		for (RectF rectF : splitRects) {
			if (rectF.contains(x, y)) {
				isTouched = true;
				break;
			}
		}

		return isTouched;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Names are compared by value, and hashCode is derived from the name to match.
	 */
	@Override
	public boolean equals(Object o) {
		// Any LayoutItem, not only a CompositeImageLayout, counts as equal when its getName
		// matches, and two unnamed items are equal to each other. Any other object is compared by
		// identity, so it is never equal here.
		return (o instanceof LayoutItem) ? (this.name == null ? ((LayoutItem) o).getName() == null : this.name.equals(((LayoutItem) o).getName())) : this == o;
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public List<LayoutItem> getLeftLayouts() {
		return leftLayouts;
	}

	public List<LayoutItem> getRightLayouts() {
		return rightLayouts;
	}

}
