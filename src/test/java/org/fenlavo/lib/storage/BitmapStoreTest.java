/*
 * Checks that BitmapStore.saveScaledBitmaps, given a 1000x800 bitmap, writes a full-size PNG and a
 * small PNG scaled to 500x400, keeping the 5:4 shape. Both files go under Robolectric's external
 * storage directory.
 */
package org.fenlavo.lib.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapStoreTest {

    @Test
    public void smallCopyKeepsTheShapeWithinFiveHundred() {
        File dir = Environment.getExternalStorageDirectory();
        String small = new File(dir, "small.png").getPath();
        String full = new File(dir, "full.png").getPath();
        BitmapStore.saveScaledBitmaps(small, full, Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, not the pixels. Reusing the same options for the
        // second file overwrites outWidth.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small, options);
        assertEquals(500, options.outWidth);
        assertEquals(400, options.outHeight);
        BitmapFactory.decodeFile(full, options);
        assertEquals(1000, options.outWidth);
    }
}
