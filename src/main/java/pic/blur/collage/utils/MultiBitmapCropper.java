/*
 * Loads several images through MultiBitmapLoader, limited by maxSize. startCrop creates the loader
 * and attaches the caller's listener before it starts loading.
 */
package pic.blur.collage.utils;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import org.fenlavo.lib.multicrop.MultiBitmapLoader;
import org.fenlavo.lib.multicrop.MultiBitmapLoader.LoadListener;

public class MultiBitmapCropper {

	private LoadListener cropListener;

	public static void startCrop(Context ctx, List<Uri> uris, int maxSize, LoadListener listener) {
		MultiBitmapLoader cropper = new MultiBitmapLoader(ctx, uris, maxSize);
		cropper.setOnMultiBitmapCropListener(listener);
		cropper.startLoading();
	}

	/**
	 * Stores a listener on this instance; startCrop takes its own listener argument instead of
	 * reading this field.
	 */
	public void setOnMultiBitmapCropListener(LoadListener l) {
		this.cropListener = l;
	}

}
