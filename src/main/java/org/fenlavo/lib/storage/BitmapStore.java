/*
 * Saves and loads bitmaps in a hidden ".tmpb" directory on external storage, either as JPEG or as
 * raw 4-byte-per-pixel data. It also writes PNG copies scaled down to at most 500 px per side.
 * Every cache path comes from getCachePath, which creates the directory when it is missing. Raw
 * saves and loads must be paired, because loadBitmapRaw depends on the ".bmpsize" side file that
 * saveBitmapRaw writes. The save methods lock on the bitmap instance, so two threads saving the
 * same bitmap take turns.
 */
package org.fenlavo.lib.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class BitmapStore {
    public static String getCachePath() {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        // mkdir creates only this last directory level and its result is not checked. The path is
        // returned even if creation failed, and later writes to it then throw.
        File file = new File(sdcardPath + "/.tmpb/");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes at JPEG quality 100 and returns the full path, or null after any exception.
     */
    public static String saveBitmapJpeg(String prefixedName, Bitmap bitmap) {
        String filePath = null;
        try {
            synchronized (bitmap) {
                filePath = getCachePath() + "/" + prefixedName;
                OutputStream stream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }

        return filePath;
    }

    // Writes the raw pixel bytes and a companion ".bmpsize" file holding "width:height".
    public static String saveBitmapRaw(String prefixedName, Bitmap bitmap) {
        String filePath = null;
        try {
            synchronized (bitmap) {
                // The buffer is sized at 4 bytes per pixel, as in ARGB_8888; a 100x50 bitmap needs
                // 20000 bytes.
                ByteBuffer b = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(b);
                filePath = getCachePath() + "/" + prefixedName;
                FileOutputStream fos = new FileOutputStream(filePath);
                fos.write(b.array());
                fos.close();
                String bitmapSizePath = getCachePath() + "/" + prefixedName + ".bmpsize";
                // The side file holds text such as "100:50" with no line ending, which readLine in
                // loadBitmapRaw still returns as one line.
                String data = bitmap.getWidth() + ":" + bitmap.getHeight();
                FileOutputStream fos2 = new FileOutputStream(bitmapSizePath);
                fos2.write(data.getBytes());
                fos2.close();
            }
        } catch (Exception e) {
            // Any failure returns null without printing a stack trace.
            filePath = null;
        }

        return filePath;
    }

    public static Bitmap loadBitmap(String prefixName) {
        String filePath = getCachePath() + "/" + prefixName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false the image decodes at the file's own pixel size, with no density
        // scaling. decodeFile returns null when the file is missing or cannot be decoded.
        options.inScaled = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // Reads pixels written by saveBitmapRaw; the size comes from the ".bmpsize" file.
    public static Bitmap loadBitmapRaw(String prefixName) {
        String filePath = getCachePath() + "/" + prefixName;
        String bitmapSizePath = getCachePath() + "/" + prefixName + ".bmpsize";
        int width = 0, height = 0;
        boolean invalidFile = false;
        BufferedReader reader = null;
        Bitmap bitmap = null;
        FileInputStream fis = null;
        FileReader fr = null;
        try {
            fr = new FileReader(bitmapSizePath);
            reader = new BufferedReader(fr);
            String data = reader.readLine();
            // The size file must split into exactly two positive numbers whose pixel data fits in
            // an int and in the data file; anything else returns null. A non-numeric part or an
            // empty file throws and also ends in the outer handler.
            String[] split = data.split(":");
            if (split.length == 2) {
                width = Integer.valueOf(split[0]);
                height = Integer.valueOf(split[1]);
                if (width <= 0 || height <= 0) {
                    invalidFile = true;
                } else {
                    // The product is computed in long so it cannot wrap. For example,
                    // 40000x40000x4 is 6.4 billion, which is above Integer.MAX_VALUE and is
                    // rejected here.
                    long expectedSize = (long) width * height * 4;
                    if (expectedSize > Integer.MAX_VALUE
                            || new File(filePath).length() < expectedSize) {
                        invalidFile = true;
                    }
                }
            } else {
                invalidFile = true;
            }
            if (!invalidFile) {
                // Cannot overflow here, because the checks above already bounded the product.
                int loadSize = width * height * 4;
                byte[] loadData = new byte[loadSize];
                fis = new FileInputStream(filePath);
                // A single read is used, and the length check above ensures the file holds at
                // least loadSize bytes.
                fis.read(loadData);
                ByteBuffer loadBuffer = ByteBuffer.wrap(loadData);
                // The bitmap exists before the copy, so a failed copy returns a blank bitmap of
                // the right size instead of null.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                try {
                    bitmap.copyPixelsFromBuffer(loadBuffer);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return bitmap;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return bitmap;
        }
        try {
            if (fr != null) {
                fr.close();
            }
            if (fis != null) {
                fis.close();
            }
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Both names are full paths, not paths in the cache directory. The full-size original goes to
     * prefixedSmallName and the scaled copy goes to prefixedName. PNG is lossless, so the quality
     * value 10 has no effect.
     */
    public static void saveScaledBitmaps(String prefixedName, String prefixedSmallName,
                                         Bitmap origBitmap) {
        try {
            synchronized (origBitmap) {
                String originFilePath = prefixedSmallName;
                OutputStream originStream = new FileOutputStream(originFilePath);
                String filePath = prefixedName;
                OutputStream stream = new FileOutputStream(filePath);
                float mratio = 1.0f, nratio = 1.0f;
                // The 500 cap only shrinks images; a 300x200 image keeps ratio 1 and is copied at
                // the same size.
                if (origBitmap.getWidth() > 500) {
                    mratio = 500 * 1f / origBitmap.getWidth();
                }
                if (origBitmap.getHeight() > 500) {
                    nratio = 500 * 1f / origBitmap.getHeight();
                }
                // The smaller ratio scales both sides: 1000x800 gives 0.5 and 0.625, which yields
                // 500x400 while keeping the aspect ratio.
                float ratio = Math.min(mratio, nratio);
                Bitmap bitmap2 = Bitmap.createScaledBitmap(origBitmap, (int) (origBitmap.getWidth() * ratio),
                        (int) (ratio * origBitmap.getHeight()), true);
                origBitmap.compress(Bitmap.CompressFormat.PNG, 10, originStream);
                bitmap2.compress(Bitmap.CompressFormat.PNG, 10, stream);
                originStream.flush();
                originStream.close();
                stream.flush();
                stream.close();
                // The caller's bitmap is recycled, so it cannot be drawn or read after this call.
                origBitmap.recycle();
                bitmap2.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void createSmallSticker(String prefixedName) {
        Bitmap origBitmap = BitmapFactory.decodeFile(prefixedName);
        // split takes a regex, so its dot matches any character. "/a/x.diysticker.png" becomes
        // "/a/x" and ".png", which gives "/a/x.diysticker_small.png". Without text after the
        // token, tmp[1] throws outside the try.
        String tmp[] = prefixedName.split(".diysticker");
        String prefixedSmallName = tmp[0] + ".diysticker_small" + tmp[1];
        try {
            // If decoding returned null, synchronizing on it throws a NullPointerException, which
            // the catch below prints.
            synchronized (origBitmap) {
                String filePath = prefixedSmallName;
                OutputStream stream = new FileOutputStream(filePath);
                float mratio = 1.0f, nratio = 1.0f;
                if (origBitmap.getWidth() > 500) {
                    mratio = 500 * 1f / origBitmap.getWidth();
                }
                if (origBitmap.getHeight() > 500) {
                    nratio = 500 * 1f / origBitmap.getHeight();
                }
                float ratio = Math.min(mratio, nratio);
                Bitmap bitmap2 = Bitmap.createScaledBitmap(origBitmap, (int) (origBitmap.getWidth() * ratio),
                        (int) (ratio * origBitmap.getHeight()), true);
                bitmap2.compress(Bitmap.CompressFormat.PNG, 10, stream);
                stream.flush();
                stream.close();
                origBitmap.recycle();
                bitmap2.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
