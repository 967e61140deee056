/*
 * Receives a loaded bitmap; loaders pass null when decoding fails.
 */
package org.fenlavo.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapCropListener {
	public void onBitmapReady(Bitmap bitmap);
}
