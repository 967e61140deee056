package org.fenlavo.newpkg.imagezoom.drawable;

import android.graphics.Bitmap;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

/**
 * The drawable a ShapeViewTouch shows its bitmap with; renderers read the bitmap back through
 * getBitmap.
 */
public class ZoomBitmapDrawable extends FastBitmapDrawable {

	/**
	 * A new drawable is made for each non-null bitmap passed to displayBitmap.
	 */
	public ZoomBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}
}
