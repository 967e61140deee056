/*
 * Contract for drawers that paint onto a canvas, either directly or rescaled from a base size to a
 * destination size.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.Canvas;

public interface LayerDrawer {
	void draw(Canvas c);
	void drawInRect(Canvas c, int baseWidth, int baseHeight, int dstWidth, int dstHeight);
}
