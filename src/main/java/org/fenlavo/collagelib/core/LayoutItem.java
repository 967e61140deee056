/*
 * Contract for a collage piece that is placed by a rectangle, moved by increments, linked to items
 * above and below, and identified by name.
 */
package org.fenlavo.collagelib.core;

import android.graphics.RectF;

public interface LayoutItem {

	void setLocationRect(RectF rect);

	void readLocationRect(RectF rect);

	void moveUp(float inc);

	void moveLeft(float inc);

	void moveRight(float inc);

	void moveDown(float inc);

	void addBottomItem(LayoutItem item);

	void addTopItem(LayoutItem item);

	void removeTopItem(LayoutItem item);

	void removeBottomItem(LayoutItem item);

	String getName();
	

}
