/*
 * Loads an image from a uri as a bitmap whose longer side is at most a given limit, turned upright
 * by its EXIF orientation. loadBitmap first works out the rotation, then decodes a sampled bitmap
 * and hands it to rotateAndScale, which rotates, scales to fit and recycles each bitmap it
 * replaces. Any failure, including running out of memory, makes loadBitmap return null.
 */
package pic.blur.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

import org.fenlavo.lib.bitmap.ImageUtils;

public class BitmapLoader {

    /**
     * limit bounds both the sampled decode and the final longer side; -1 in orientation means no
     * rotation was found.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int limit) {
        String scheme = uri.getScheme();
        int orientation = -1;
        if (scheme != null) {
            // Scheme matching ignores case; any other scheme keeps -1 and is decoded without
            // rotation.
            if (scheme.equalsIgnoreCase("file")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    orientation = ((int) ImageUtils.exifToDegrees(o));
                } catch (Exception e) {
                }
            } else if (scheme.equalsIgnoreCase("content")) {
                try {
                    orientation = ImageUtils.getExifOrientation(context, uri);
                } catch (Exception e) {
                    // Fall back to reading EXIF from the file path behind the content uri
                    try {
                        String path = ImageUtils.getRealPathFromUri(context, uri);
                        ExifInterface exif = new ExifInterface(path);
                        int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        orientation = ((int) ImageUtils.exifToDegrees(o));
                    } catch (Exception e2) {
                    }
                }

            }

        }
        Bitmap bitmap = null;
        try {
            // Reading the options consumes the first stream, so it is closed and the uri reopened
            // before decoding.
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = ImageUtils.readStreamOptions(openInputStream);
            openInputStream.close();
            openInputStream = context.getContentResolver().openInputStream(uri);
            Bitmap src = ImageUtils.decodeSampled(openInputStream, options, limit, limit);
            openInputStream.close();
            bitmap = rotateAndScale(src, orientation, limit);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Rotation is in degrees, with -1 or 0 meaning none; the input bitmap is recycled whenever a
     * different bitmap is returned, so callers must not use it afterwards.
     */
    protected static Bitmap rotateAndScale(Bitmap source, int rotation, int max) {
        Bitmap newBitmap = source;
        if (rotation != -1 && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, source.getWidth(), source.getHeight());
            Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (rotatedBitmap != newBitmap) {
                if (!source.isRecycled()) {
                    source.recycle();
                }
                newBitmap = rotatedBitmap;
            }
        }
        int newW = newBitmap.getWidth();
        int newH = newBitmap.getHeight();

        // Scales so the longer side equals max with the aspect ratio kept, e.g. 4000x3000 with max
        // 2000 gives p 1.33 and 2000x1500, while 3000x4000 gives 1500x2000; smaller images keep
        // their size.
        if (newBitmap != null && Math.max(newBitmap.getWidth(), newBitmap.getHeight()) >= max) {
            float p = newBitmap.getWidth() / (float) newBitmap.getHeight();
            if (p > 1) {
                newW = Math.min(newW, max);
                newH = (int) (newW / p);
            } else {
                newH = Math.min(newH, max);
                newW = (int) (newH * p);
            }

        }
        Bitmap scaleBitmap;
        try {
            scaleBitmap = Bitmap.createScaledBitmap(newBitmap, newW, newH, true);
        } catch (OutOfMemoryError e) {
            int retryW = (int) (newW * 0.9f);
            int retryH = (int) (newH * 0.9f);
            try {
                scaleBitmap = Bitmap.createScaledBitmap(newBitmap, retryW, retryH, true);
            } catch (OutOfMemoryError e1) {
                retryW = (int) (newW * 0.8f);
                retryH = (int) (newH * 0.8f);
                try {
                    scaleBitmap = Bitmap.createScaledBitmap(newBitmap, retryW, retryH, true);
                } catch (OutOfMemoryError e2) {
                    retryW = (int) (newW * 0.6f);
                    retryH = (int) (newH * 0.6f);
                    scaleBitmap = Bitmap.createScaledBitmap(newBitmap, retryW, retryH, true);
                }
            }
        }
        int width = scaleBitmap.getWidth();
        int height = scaleBitmap.getHeight();
        Log.v("t", String.valueOf(width) + String.valueOf(height));
        // A same-size scale may return the same bitmap, so the input is recycled only when a new
        // one was made.
        if (newBitmap != scaleBitmap) {

            newBitmap.recycle();
        }
        return scaleBitmap;
    }
}
