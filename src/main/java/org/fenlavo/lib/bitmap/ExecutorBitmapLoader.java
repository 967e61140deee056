/*
 * Keeps one process-wide loader that decodes bitmaps on a single worker thread and posts each
 * result to the Handler's thread. Callers run init, then set the source and listener, then call
 * submitLoad. submitLoad copies those fields when it is called, so a later setSource does not
 * change work already queued. release shuts the executor down and drops the instance, so the next
 * init builds a fresh one.
 */
package org.fenlavo.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorBitmapLoader {

	public static ExecutorBitmapLoader getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new ExecutorBitmapLoader();
		}
		instance.startExecutor();
	}

	public static void release() {
		if (!(instance == null)) {
			instance.stopExecutor();
		}
		instance = null;
	}

	public ExecutorBitmapLoader() {
	}

	OnBitmapCropListener listener;
	/**
	 * Created with the constructing thread's Looper, which is where listeners are called.
	 */
	private final Handler handler = new Handler();

	private Context context;
	private int size;
	private int resourceId;
	private Uri uri;

	private static int MODE_URI = 1;
	private static int MODE_RESOURCE = 2;
	private static ExecutorBitmapLoader instance;
	private ExecutorService executor;

	private int mode = MODE_URI;

	/**
	 * Replaces any existing executor; shutting the old one down still lets its already submitted
	 * tasks run.
	 */
	public void startExecutor() {
		if (executor != null) {
			stopExecutor();
		}
		executor = Executors.newFixedThreadPool(1);
	}

	/**
	 * Clears the context; a load task still queued keeps the source it was submitted with.
	 */
	public void stopExecutor() {
		if (executor != null) {
			executor.shutdown();
		}
		context = null;
	}

	public void setSource(Context context, Uri uri, int size) {
		this.context = context;
		this.uri = uri;
		this.size = size;
		this.mode = MODE_URI;
	}

	public void setOnBitmapCropListener(OnBitmapCropListener listener) {
		this.listener = listener;
	}

	/**
	 * Requires startExecutor to have run, otherwise executor is null.
	 */
	public void submitLoad() {
		final Context context = this.context;
		final int mode = this.mode;
		final int size = this.size;
		final int resourceId = this.resourceId;
		final Uri uri = this.uri;
		final OnBitmapCropListener listener = this.listener;
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				if (mode == MODE_RESOURCE) {
					bitmap = BitmapUtils.loadFromResource(context, resourceId,
							size);
				} else {
					bitmap = BitmapUtils.loadFromUri(context, uri, size);
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onBitmapReady(bitmap);
						}
					}
				});
			}
		});
	}

}
