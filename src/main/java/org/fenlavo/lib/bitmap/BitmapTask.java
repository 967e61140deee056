/*
 * Holds a bitmap given through setSource and hands it to a listener on the Handler's thread;
 * startLoading starts a new thread whose only work is to post that delivery. No decoding happens
 * here. The listener is cleared after one delivery.
 */
package org.fenlavo.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public class BitmapTask {
	
	Bitmap bitmap = null;
	OnBitmapCropListener listener;
	/**
	 * Handler() binds to the Looper of the thread that constructs the task, so that thread is
	 * where onBitmapReady runs.
	 */
	private final Handler handler = new Handler();

	private Context context;
	private int size;

	private static int MODE_ASSERT = 1;
	private static int MODE_RESOURCE = 2;
	
	private int mode = MODE_ASSERT;

	public void setSource(Context context, Bitmap bitmap, int size) {
		this.context = context;
		this.bitmap = bitmap;
		this.size = size;
		this.mode = MODE_ASSERT;
	}
	
	public void setOnBitmapCropListener(OnBitmapCropListener listener) {
		this.listener = listener;
	}

	public void startLoading(){
		WorkerThread task = new WorkerThread(this);
		task.start();
	}
	
	public void deliverResult() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBitmapReady(bitmap);
				}
				listener = null;
			}
		});
	}
	
	static class WorkerThread extends Thread{
		
		BitmapTask owner;
		
		public WorkerThread(BitmapTask owner) {
			super();
			this.owner = owner;
		}
		
		@Override
		public void run() {
			owner.deliverResult();
		}
		
	}

}
