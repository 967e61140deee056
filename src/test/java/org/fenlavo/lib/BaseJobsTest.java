/*
 * Checks two storage paths of the shared library. The first saves a bitmap with BitmapStore's raw
 * format under a name and loads it back by the same name, comparing its size and the colours at
 * two corners. The second decodes resource icons in three cases: from a drawable id, from a PNG
 * file given as the file name of an ONLINE image, and with nothing set, which must yield null.
 */
package org.fenlavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.storage.BitmapStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import photoeditor.collagemaker.blur.R;

@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rawBitmapSavedAndLoadedBack() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The last pixel differs from the red fill, so a load that swapped width and height or
        // misread the row stride would fail the check at (29, 19).
        bitmap.setPixel(29, 19, Color.BLUE);

        // The returned path is non-null only when the write went through; loading uses the name,
        // not this path.
        String path = BitmapStore.saveBitmapRaw("base_test", bitmap);
        assertNotNull(path);
        Bitmap loaded = BitmapStore.loadBitmapRaw("base_test");

        assertEquals(30, loaded.getWidth());
        assertEquals(20, loaded.getHeight());
        assertEquals(Color.RED, loaded.getPixel(0, 0));
        assertEquals(Color.BLUE, loaded.getPixel(29, 19));
    }

    @Test
    public void iconsDecodeByTheirLocation() throws Exception {
        ResourceItem fromRes = new ResourceItem();
        fromRes.setContext(context);
        fromRes.setIconType(ResourceItem.LocationType.RES);
        fromRes.setIconID(R.drawable.pcb_ic_launcher);
        // The resource icon is expected to decode at 48 pixels wide in this test's default
        // configuration.
        assertEquals(48, fromRes.getIconBitmap().getWidth());

        Bitmap green = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "online.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value has no effect and the pixel read back stays
        // exactly green.
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageResource online = new ImageResource();
        online.setContext(context);
        online.setImageType(ResourceItem.LocationType.ONLINE);
        online.setImageFileName(file.getPath());
        // With the ONLINE type, the file name is used as a path, so the PNG written to the cache
        // directory is decoded; (4, 3) is the centre of the 8 by 6 image.
        assertEquals(Color.GREEN, online.getLocalImageBitmap().getPixel(4, 3));

        ImageResource missing = new ImageResource();
        missing.setContext(context);
        // An item with no location or file set returns null instead of throwing.
        assertNull(missing.getLocalImageBitmap());
    }
}
