/*
 * Groups the layout items that sit above and below one divider rectangle, so a vertical move of
 * the divider can carry its neighbours along. Items are attached through addTopItem and
 * addBottomItem. moveUp and moveDown shift groupRect and then pass the same distance to every
 * attached item. containsPoint widens the divider's hit area with bands around the edges of
 * adjacent shape layouts, and stores the rects it built in hitRects. Groups compare equal by name,
 * so two separately built groups with the same name count as one in collections.
 */
package org.fenlavo.collagelib.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A group is a collection of items joining to a layout
 *
 */
public class LayoutGroup implements LayoutItem{
	
	private List<LayoutItem> topItems;
	private List<LayoutItem> bottomItems;
	private RectF groupRect;
	private RectF spareRect;


	private String name;
	public LayoutGroup() {
		topItems = new ArrayList<LayoutItem>();
		groupRect = new RectF();
		spareRect = new RectF();
		bottomItems = new ArrayList<LayoutItem>();
		
		// Replaced with a fresh list on every containsPoint call.
		hitRects = new ArrayList<RectF>();

	}
	@Override
	public void removeTopItem(LayoutItem item) {
		
	}
	@Override
	public void removeBottomItem(LayoutItem item) {
		
	}
	@Override
	public void setLocationRect(RectF locationRect) {
		groupRect.set(locationRect);
	}
	@Override
	public void readLocationRect(RectF locationRect) {
		locationRect.set(groupRect);
	}
	@Override
	public void moveUp(float inc) {

		// Math.abs fixes the direction, so moveUp(-5) still moves the rect up by 5.
		groupRect.top -= (Math.abs(inc));
		groupRect.bottom -= (Math.abs(inc));
		
		//inner shape comprises composit 2 layouts		
		for(LayoutItem item: topItems) {
			// A nested group only has its own rect shifted here; its own top and bottom items are
			// not visited.
			if(item instanceof LayoutGroup) {
				((LayoutGroup) item).groupRect.top -= (Math.abs(inc));
				((LayoutGroup) item).groupRect.bottom -= (Math.abs(inc));
			}else {
				item.moveUp(inc);
			}
		}
		
		for(LayoutItem item: bottomItems) {
			if(item instanceof LayoutGroup) {
				((LayoutGroup) item).groupRect.top -= (Math.abs(inc));
				((LayoutGroup) item).groupRect.bottom -= (Math.abs(inc));
			}else {
				item.moveDown(inc);
			}
		}

	}
	@Override
	public void moveLeft(float inc) {
		groupRect.left += (inc);
	}
	@Override
	public void moveRight(float inc) {
		groupRect.right += (inc);
	}
	@Override
	public void moveDown(float inc) {
		groupRect.top += (Math.abs(inc));
		groupRect.bottom += (Math.abs(inc));

		//inner shape comprises composit 2 layouts		
		for(LayoutItem item: topItems) {
			if(item instanceof LayoutGroup) {
				((LayoutGroup) item).groupRect.top += (Math.abs(inc));
				((LayoutGroup) item).groupRect.bottom += (Math.abs(inc));
			}else {
				item.moveUp(inc);
			}
		}
		
		for(LayoutItem item: bottomItems) {
			if(item instanceof LayoutGroup) {
				((LayoutGroup) item).groupRect.top += (Math.abs(inc));
				((LayoutGroup) item).groupRect.bottom += (Math.abs(inc));
			}else {
				item.moveDown(inc);
			}
		}

	}
	@Override
	public void addBottomItem(LayoutItem item) {
		if(item != null)
			bottomItems.add(item);
	}
	@Override
	public void addTopItem(LayoutItem item) {
		if(item !=null)
			topItems.add(item);
	}
	
	private List<RectF> hitRects;
	
	// hit area: the group rect plus a band of its height centred on each adjacent shape edge
	public boolean containsPoint(float xc, float yc){
		// Built from scratch on each call, so the hit area follows the current positions of the
		// neighbouring shapes.
		List<RectF> rects = new ArrayList<RectF>();
		hitRects = rects;
		rects.add(groupRect);
		for(LayoutItem item: bottomItems) {
			if(item instanceof ShapePathImageLayout) {
				RectF itemRect = new RectF();
				item.readLocationRect(itemRect);
				float bottom = itemRect.bottom;
				RectF hitRect = new RectF();
				// A band as tall as the group, centred on the neighbour's bottom edge: with a
				// group height of 10 and an item bottom of 200, the band runs from 195 to 205
				// across the group's width.
				hitRect.top = bottom - groupRect.height() / 2f;
				hitRect.bottom = bottom + groupRect.height() / 2f;
				hitRect.left = groupRect.left;
				hitRect.right = groupRect.right;
				rects.add(hitRect);
			}
		}
		// For items above, the band is centred on their top edge instead.
		for(LayoutItem item: topItems) {
			if(item instanceof ShapePathImageLayout) {
				RectF itemRect = new RectF();
				item.readLocationRect(itemRect);
				float top = itemRect.top;
				RectF hitRect = new RectF();
				hitRect.top = top - groupRect.height() / 2f;
				hitRect.bottom = top + groupRect.height() / 2f;
				hitRect.left = groupRect.left;
				hitRect.right = groupRect.right;
				rects.add(hitRect);
			}
		}
		boolean contained = false;
		// Returns true on the first rect that holds the point. With no shape neighbours, only
		// groupRect is tested.
		for(RectF rect: rects) {
			contained = rect.contains(xc, yc);
			if(contained)
				break;
		}
		return contained;

	}
	
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof LayoutItem && name != null) {
			// Compares names by value; an unnamed group is equal only to itself.
			return name.equals(((LayoutItem) o).getName());
		}else
			return this==o;
	}
	@Override
	public int hashCode(){
		// Matches equals: named groups hash by name, unnamed ones by identity.
		return name != null ? name.hashCode() : System.identityHashCode(this);
	}
	/**
	 * Returns the live list, so adding to or removing from it changes the group.
	 */
	public List<LayoutItem> getBottomItems() {
		return bottomItems;
	}
	public List<LayoutItem> getTopItems() {
		return topItems;
	}
}
