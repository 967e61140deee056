/*
 * Decodes a bitmap from a Uri on a new thread for each startLoading call and posts it to the
 * Handler's thread for a one-shot listener. setSource and setOnBitmapCropListener must come before
 * startLoading. After delivery the listener is cleared, so later loads report nothing until a
 * listener is set again.
 */
package org.fenlavo.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class UriBitmapTask {
	
	Bitmap bitmap = null;
	OnBitmapCropListener listener;
	private final Handler handler = new Handler();

	private Context context;
	private int size;
	private int resourceId;
	private Uri uri;

	private static int MODE_URI = 1;
	private static int MODE_RESOURCE = 2;

	private int mode = MODE_URI;

	public void setSource(Context context, Uri uri, int size) {
		this.context = context;
		this.uri = uri;
		this.size = size;
		this.mode = MODE_URI;
	}

	public void setOnBitmapCropListener(OnBitmapCropListener listener) {
		this.listener = listener;
	}
	
	public void startLoading(){
		LoadThread loadThread = new LoadThread(this);
		loadThread.start();
	}

	public void loadBitmap() {
		bitmap = null;
		if (mode == MODE_RESOURCE) {
			bitmap = BitmapUtils.loadFromResource(context, resourceId, size);
		} else {
			bitmap = BitmapUtils.loadFromUri(context, uri, size);
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBitmapReady(bitmap);
					// Dropping the field leaves the listener as the only holder of the delivered
					// bitmap.
					bitmap = null;
				}
				listener = null;
			}
		});
	}
	
	static class LoadThread extends Thread{
		
		UriBitmapTask owner;
		
		public LoadThread(UriBitmapTask owner) {
			super();
			this.owner = owner;
		}



		@Override
		public void run() {
			owner.loadBitmap();
		}
		
	}

}
