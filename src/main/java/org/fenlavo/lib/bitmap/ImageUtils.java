/*
 * Helpers for decoding bitmaps with sampling, reading image orientation from Exif or the media
 * store, and resolving a content Uri to a file path. Further helpers flip, scale and clear bitmaps
 * in views. The size probes set inJustDecodeBounds, so only outWidth and outHeight are filled, and
 * decodeSampled reuses those options to choose a sample size. The transform helpers build a Matrix
 * and create a new bitmap, and each decides differently whether to recycle its input.
 */
package org.fenlavo.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * Takes the larger of the rounded height and width ratios, so the decoded image is roughly no
	 * bigger than requested; returns 1 when the image already fits. Example: 4000x3000 to 192x192
	 * gives round(15.6)=16 and round(20.8)=21, so 21.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final float heightRatio = (float) height / (float) reqHeight;
			final float widthRatio = (float) width / (float) reqWidth;

			inSampleSize = Math.round(heightRatio);
			int tmpSample = Math.round(widthRatio);

			if (inSampleSize <= tmpSample) {
				inSampleSize = tmpSample;
			}
		}
		return inSampleSize;
	}

	public static BitmapFactory.Options readResourceOptions(Resources res,
			int resourceId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set no pixels are allocated; the options carry only the image
		// size.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId, options);
		if (!(bitmap == null)) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		return options;
	}

	public static BitmapFactory.Options readStreamOptions(InputStream inputStream) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);

		return options;
	}

	/**
	 * Expects options from readStreamOptions or readResourceOptions and turns them into a full
	 * decode. The stream must be a fresh one, since the bounds pass consumed the earlier stream.
	 */
	public static Bitmap decodeSampled(InputStream inputStream,
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeStream(inputStream, null, options);
	}
	
	/**
	 * Maps the Exif orientation tag to degrees; flips, transposes and unknown values all give 0.
	 */
	public static float exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }

	/**
	 * Reads the media store orientation column, which is already in degrees. Returns -1 if the
	 * query throws SQLiteException or yields no cursor or no row. Other exceptions propagate,
	 * which loadFromUri uses to fall back to Exif.
	 */
	public static int getExifOrientation(Context context, Uri selectedImage) {
		Cursor cursor = null;
		try {
			String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
			try {
				cursor = context.getContentResolver().query(selectedImage,
						orientationColumn, null, null, null);
			} catch (SQLiteException e) {
				return -1;
			}
			if (cursor != null && cursor.moveToFirst()) {
				int orientation = cursor.getInt(0);
				return orientation;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	public static Bitmap decodeResource(Resources resources, int resourceId) {
		InputStream inputStream;
		Bitmap bitmap = null;
		try {
			inputStream = resources.openRawResource(resourceId);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * An IOException while opening the asset yields null after the stack trace is printed.
	 */
	public static Bitmap decodeAsset(Resources resources, String assertPath) {
		InputStream inputStream;
		Bitmap bitmap = null;
		try {
			inputStream = resources.getAssets().open(assertPath);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeAssetWithOptions(Resources resources,
			String assertPath, BitmapFactory.Options option) {
		InputStream inputStream;
		Bitmap bitmap = null;
		try {
			inputStream = resources.getAssets().open(assertPath);
			bitmap = BitmapFactory.decodeStream(inputStream, null, option);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes at a caller-chosen sample size without probing bounds first; a sample size of 2
	 * halves each dimension.
	 */
	public static Bitmap decodeAssetSampled(Resources resources,
			String assertPath, int sampleSize) {
		InputStream inputStream;
		Bitmap bitmap = null;
		try {
			inputStream = resources.getAssets().open(assertPath);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the DATA column of the first row, or an empty string when the query gives no cursor
	 * or no row; it throws if the column is absent.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj,
				null, null, null);
		String path = "";
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		if (cursor != null) {
			cursor.close();
		}
		return path;
	}

	/**
	 * Detaches a BitmapDrawable from the view and clears the image. It returns false, leaving the
	 * view untouched, for a null view or a drawable that is not a BitmapDrawable. The bitmap
	 * itself is not recycled.
	 */
	public static boolean clearImageView(ImageView image) {
		if (image == null) {
			return false;
		}

		@SuppressWarnings("deprecation")
		Drawable drawable = image.getDrawable();

		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		bitmapDrawable.setCallback(null);

		Bitmap bitmap = bitmapDrawable.getBitmap();

		if (bitmap != null) {
			bitmap.isRecycled();
		}

		image.setImageBitmap(null);

		image.setImageResource(0);
		return true;
	}

	/**
	 * Mirrors top to bottom around the centre; when abandoned is true and a new bitmap was made,
	 * the input is recycled.
	 */
	public static Bitmap flipVertical(Bitmap bitmap, boolean abandoned) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (abandoned && (bitmap != resultBitmap) && bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return resultBitmap;
	}

	public static Bitmap flipHorizontal(Bitmap bitmap, boolean abandoned) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// A top-to-bottom mirror followed by a 180-degree turn gives a left-to-right mirror.
		matrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (abandoned && (bitmap != resultBitmap) && bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return resultBitmap;
	}

	/**
	 * Scales both axes by the factor without filtering, so 0.5 on 200x100 gives 100x50. The input
	 * is recycled whenever the result differs from it.
	 */
	public static Bitmap scale(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(scale, scale);
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);

		if (!resultBitmap.equals(bitmap)) {
			bitmap.recycle();
		}
		return resultBitmap;
	}



}
