/*
 * Robolectric tests on FilterApplier, whose results arrive through a callback. await runs the main
 * looper until a one-element array receives the bitmap, or fails after 10 s. The tests check three
 * filter kinds on solid-colour inputs, strength mixing in a hand-built FilterGroup, and that every
 * one of the 35 strip filters gives a thumbnail different from the others.
 */
package org.fenlavo.newpkg.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;
import org.fenlavo.newpkg.filter.lib.filter.gpu.group.FilterGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pic.blur.collage.resource.FilterResourceManager;

/** Filters built from their assets change a known picture as their kind should. */
@RunWith(RobolectricTestRunner.class)
public class FilterApplierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper every 5 ms so a result posted there can be delivered. The assert fails
     * if nothing arrives within 10 s.
     */
    private static Bitmap await(Bitmap[] out) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no filtered bitmap arrived", out[0]);
        return out[0];
    }

    private Bitmap apply(FilterType type, Bitmap src) throws InterruptedException {
        final Bitmap[] out = new Bitmap[1];
        // The lambda writes into an array slot because captured locals must be effectively final.
        FilterApplier.apply(context, src, type, bitmap -> out[0] = bitmap);
        return await(out);
    }

    private static Bitmap solid(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Each channel is compared within the given tolerance, and the message names the channel that
     * failed.
     */
    private static void assertRgb(int r, int g, int b, int tolerance, int actual) {
        assertEquals("red", r, Color.red(actual), tolerance);
        assertEquals("green", g, Color.green(actual), tolerance);
        assertEquals("blue", b, Color.blue(actual), tolerance);
    }

    @Test
    public void eachFilterKindChangesThePictureItsWay() throws Exception {
        Bitmap grey = solid(Color.rgb(128, 128, 128), 4);

        // curve (S3, pcb_T04.acv): red up, blue down, the source untouched
        Bitmap curved = apply(FilterType.PIXEL_P3, grey);
        assertRgb(170, 128, 100, 2, curved.getPixel(1, 1));
        // The source bitmap keeps its colour after filtering.
        assertEquals(Color.rgb(128, 128, 128), grey.getPixel(1, 1));

        // lookup (L3, grey table): a colour becomes its luminance
        Bitmap looked = apply(FilterType.LOOKUP_05, solid(Color.RED, 4));
        assertRgb(76, 76, 76, 6, looked.getPixel(2, 2));

        // texture (N3: teal layer, then white by a gradient alpha 0 top left .. 120 bottom right)
        Bitmap textured = apply(FilterType.PIXEL_P15, solid(Color.BLACK, 16));
        assertRgb(13, 56, 53, 4, textured.getPixel(0, 0));
        // The bottom-right corner must be more than 60 redder than the top-left corner, which
        // follows the gradient.
        assertTrue(Color.red(textured.getPixel(15, 15)) > Color.red(textured.getPixel(0, 0)) + 60);
    }

    @Test
    public void groupStrengthMixesOriginalAndFiltered() throws Exception {
        Bitmap red = solid(Color.RED, 4);
        // Strength 0 must leave the red input unchanged, and strength 1 must give the full lookup
        // result, grey 76.
        int[] expected = {Color.RED, Color.rgb(76, 76, 76)};
        float[] strengths = {0f, 1f};
        for (int i = 0; i < 2; i++) {
            // as the strength bar does: the type's stages at one intensity in a new group
            FilterGroup group = new FilterGroup();
            // Assumes buildFilter returns a FilterGroup; its stages are moved into a fresh group
            // after their intensity is set.
            List<FilterBase> stages = ((FilterGroup) FilterFactory.buildFilter(context, FilterType.LOOKUP_05)).getFilters();
            for (FilterBase stage : stages) {
                stage.setIntensity(strengths[i]);
                group.addFilter(stage);
            }
            final Bitmap[] out = new Bitmap[1];
            FilterApplier.applyFilter(red, group, bitmap -> out[0] = bitmap);
            assertRgb(Color.red(expected[i]), Color.green(expected[i]), Color.blue(expected[i]), 6,
                    await(out).getPixel(0, 0));
        }
    }

    @Test
    public void everyStripFilterGivesItsOwnThumbnail() throws Exception {
        FilterResourceManager manager = FilterResourceManager.getInstance(context);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // A gradient gives each filter varied input. For example, (0,0) is rgb(30,200,90)
                // and (7,7) is rgb(205,60,160).
                photo.setPixel(x, y, Color.rgb(30 + 25 * x, 200 - 20 * y, 90 + 10 * x));
            }
        }
        assertEquals(35, manager.getCount());
        Set<String> results = new HashSet<>();
        for (int i = 0; i < manager.getCount(); i++) {
            FilterResource filter = (FilterResource) manager.getItem(i);
            filter.setSourceBitmap(photo);
            final Bitmap[] out = new Bitmap[1];
            // Each thumbnail is delivered through the callback and awaited like the other results.
            filter.getAsyncIconBitmap(bitmap -> out[0] = bitmap);
            Bitmap thumb = await(out);
            int[] pixels = new int[64];
            thumb.getPixels(pixels, 0, 8, 0, 0, 8, 8);
            // The pixels are stored as strings in a set, so duplicates collapse. A final size of
            // 35 means every thumbnail is distinct.
            results.add(java.util.Arrays.toString(pixels));
            // The first entry is exempt from the check that the thumbnail differs from the photo.
            if (i > 0) {
                assertTrue(filter.getShowText() + " left the photo as it was", !thumb.sameAs(photo));
            }
        }
        assertEquals(35, results.size());
    }
}
