/*
 * Decodes images from a Uri or a raw resource into bitmaps whose longer edge is at most maxSize,
 * correcting rotation for Uri sources, and crops bitmaps to a target aspect ratio. Each loader
 * reads the image size in a first pass and decodes with a sample size in a second. The result then
 * goes through rotateAndScale, which recycles its input whenever it returns a different bitmap.
 * Exceptions in the decode path are printed and turned into a null return.
 */
package org.fenlavo.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {

	public static int maxSize = 192;

	public static Bitmap loadFromUri(Context context, Uri uri, int maxSize) {
		Bitmap bitmap = null;

		// -1 means the orientation is unknown; rotateAndScale treats it like 0 and skips rotation.
		int exifOrientation = -1;
		String scheme = uri.getScheme();
		if (scheme != null) {
			// For file Uris the Exif tag is read from the path and mapped to 0, 90, 180 or 270
			// degrees; any failure leaves -1.
			if (scheme.equalsIgnoreCase("file")) {

				try {
					exifOrientation = (int) ImageUtils
							.exifToDegrees((new ExifInterface(uri.getPath()))
									.getAttributeInt(
											ExifInterface.TAG_ORIENTATION,
											ExifInterface.ORIENTATION_NORMAL));
				} catch (Exception ignore) {
				}

			} else if (scheme.equalsIgnoreCase("content")) {
				// For content Uris the media store's orientation column is tried first; the Exif
				// tag is read from the resolved file path only if that query throws.
				try {
					exifOrientation = ImageUtils.getExifOrientation(context,
							uri);
				} catch (Exception e) {
					try {
						String path = ImageUtils.getRealPathFromUri(context,
								uri);
						exifOrientation = (int) ImageUtils
								.exifToDegrees((new ExifInterface(path))
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												ExifInterface.ORIENTATION_NORMAL));
					} catch (Exception ignore) {
					}
				}
			}
		}
		try {
			InputStream inputStream = context.getContentResolver()
					.openInputStream(uri);
			BitmapFactory.Options options = ImageUtils
					.readStreamOptions(inputStream);
			inputStream.close();

			// The stream is reopened because the bounds-only pass has already consumed the first
			// one.
			inputStream = context.getContentResolver().openInputStream(uri);
			bitmap = ImageUtils.decodeSampled(inputStream, options, maxSize,
					maxSize);
			inputStream.close();

			bitmap = rotateAndScale(bitmap, exifOrientation, maxSize);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static Bitmap loadFromResource(Context context, int resourceId,
			int maxSize) {
		Bitmap bitmap = null;

		BitmapFactory.Options options = ImageUtils.readResourceOptions(
				context.getResources(), resourceId);
		try {
			InputStream inputStream = context.getResources().openRawResource(
					resourceId);

			bitmap = ImageUtils.decodeSampled(inputStream, options, maxSize,
					maxSize);
			inputStream.close();

			bitmap = rotateAndScale(bitmap, 0, maxSize);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static Bitmap rotateAndScale(Bitmap bitmap, int degree, int maxSize) {
		Bitmap newBitmap = null;
		if (bitmap == null) {
			return null;
		}
		// Rotation happens only for a known non-zero angle; when a new bitmap is made, the
		// unrotated input is recycled.
		if (degree != -1 && degree != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());
			Bitmap tmpBitmap = Bitmap
					.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
			if (tmpBitmap != bitmap) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			bitmap = tmpBitmap;
		}

		int newWidth = bitmap.getWidth();
		int newHeight = bitmap.getHeight();

		// Only images whose longer edge reaches maxSize are shrunk. The longer edge becomes
		// maxSize and the other edge keeps the ratio. Example: 3000x1500 with maxSize 192 gives
		// ratio 2.0, width 192, height 96.
		if (bitmap != null
				&& Math.max(bitmap.getWidth(), bitmap.getHeight()) >= maxSize) {
			float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

			if (ratio > 1) {
				newWidth = newWidth <= maxSize ? newWidth : maxSize;
				newHeight = (int) (newWidth / ratio);
			} else {
				newHeight = newHeight <= maxSize ? newHeight : maxSize;
				newWidth = (int) (newHeight * ratio);
			}

		}
		try {
			newBitmap = Bitmap
					.createScaledBitmap(bitmap, newWidth, newHeight, true);
		} catch (OutOfMemoryError e) {
			float x = (float) newWidth;
			float y = (float) newHeight;
			try {
				newBitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (x * (float) 0.9), (int) (y * (float) 0.9), true);
			} catch (OutOfMemoryError e2) {
				try {
					newBitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (x * (float) 0.8), (int) (y * (float) 0.8),
							true);
				} catch (OutOfMemoryError e3) {
					newBitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (x * (float) 0.6), (int) (y * (float) 0.6),
							true);
				}
			}
		}

		newWidth = newBitmap.getWidth();
		newHeight = newBitmap.getHeight();

		// Callers must not reuse the bitmap they passed in when a different one is returned, since
		// it has been recycled.
		if (bitmap != newBitmap) {
			bitmap.recycle();
		}

		return newBitmap;
	}

	/**
	 * Centre-crops the source to the width:height ratio and draws the crop into a new width x
	 * height bitmap; null, recycled or non-positive input is returned unchanged. Example: a
	 * 400x200 source to 100x100 has destRatio 1 < 2, so cropWidth is 200, left is 100 and right is
	 * 300.
	 */
	public static Bitmap cropToRatio(Bitmap bitmap, int width,
			int height) {
		if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
			return bitmap;
		}

		int w = bitmap.getWidth(); // width for the source bitmap
		int h = bitmap.getHeight();

		float destWidth = w;
		float destHeight = h;

		float currentRatio = ((float) w) / h;
		float destRatio = ((float) width) / height;

		Rect sourceRect = new Rect(0, 0, w, h);

		if (destRatio > currentRatio) {
			int cropHeight = (int) (1.0F / destRatio * destWidth);
			sourceRect.top = (h - cropHeight) / 2;
			sourceRect.bottom = cropHeight + sourceRect.top;
		} else if (destRatio < currentRatio) {
			int cropWidth = (int) (destHeight * destRatio);
			sourceRect.left = (w - cropWidth) / 2;
			sourceRect.right = sourceRect.left + cropWidth;
		}

		Bitmap resizedBitmap;
		try {
			resizedBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// ARGB_4444 is the fallback when a full-colour bitmap of this size cannot be
			// allocated.
			resizedBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(resizedBitmap);
		canvas.drawBitmap(bitmap, sourceRect, new Rect(0, 0, width, height),
				new Paint());

		return resizedBitmap;
	}
}
