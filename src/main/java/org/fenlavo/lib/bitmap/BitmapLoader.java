/*
 * Decodes a size-bounded bitmap from a Uri on the shared single-thread loader and passes it to the
 * listener on the Handler's thread, releasing the shared loader just before that callback.
 */
package org.fenlavo.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapLoader {

	public static void load(Context context, Uri uri, int size,
			final OnBitmapCropListener listener) {
		ExecutorBitmapLoader.init(context);
		ExecutorBitmapLoader loader = ExecutorBitmapLoader.getInstance();
		loader.setSource(context, uri, size);
		loader.setOnBitmapCropListener(new OnBitmapCropListener() {

			@Override
			public void onBitmapReady(Bitmap bitmap) {
				ExecutorBitmapLoader.release();
				listener.onBitmapReady(bitmap);
			}
		});
		loader.submitLoad();
	}
}
