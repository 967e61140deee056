/*
 * Checks two bundled filter assets by running them through GPUImage on tiny pictures and reading
 * back exact pixel colours. render builds a one-row bitmap from the given colours, applies a
 * filter and returns the filtered copy. assertRgb compares each channel within a tolerance. One
 * test loads a lookup-table image from the app's assets into a lookup filter, and the other loads
 * a tone-curve file into a curve filter.
 */
package org.fenlavo.newpkg.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter assets, read as the app reads them, change pictures through GPUImage. */
@RunWith(RobolectricTestRunner.class)
public class FilterAssetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The bitmap is colors.length pixels wide and one high, in argument order, so getPixel(i, 0)
     * reads the result for the i-th colour.
     */
    private Bitmap render(GPUImageFilter filter, int... colors) {
        GPUImage image = new GPUImage(context);
        image.setImage(Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888));
        image.setFilter(filter);
        return image.getBitmapWithFilterApplied();
    }

    /**
     * Each channel is compared with a delta, so a tolerance of 6 accepts 70 to 82 around 76. Alpha
     * is not checked here.
     */
    private static void assertRgb(int r, int g, int b, int tolerance, int actual) {
        assertEquals("red", r, Color.red(actual), tolerance);
        assertEquals("green", g, Color.green(actual), tolerance);
        assertEquals("blue", b, Color.blue(actual), tolerance);
    }

    @Test
    public void greyLookupTableTurnsColoursIntoTheirLuminance() throws Exception {
        InputStream in = context.getAssets().open("filter/lookupFliter/pcb_lookup05.jpg");
        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        lookup.setBitmap(BitmapFactory.decodeStream(in));

        Bitmap out = render(lookup, Color.RED, Color.rgb(40, 120, 200));

        // The expected greys follow the luminance weights 0.299, 0.587 and 0.114: red gives 0.299
        // × 255 ≈ 76, and (40, 120, 200) gives 11.96 + 70.44 + 22.8 ≈ 105.
        assertRgb(76, 76, 76, 6, out.getPixel(0, 0));
        assertRgb(105, 105, 105, 6, out.getPixel(1, 0));
        assertEquals(255, Color.alpha(out.getPixel(0, 0)));
    }

    @Test
    public void redCurveRaisesRedAndLowersBlue() throws Exception {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        curve.setFromCurveFileInputStream(context.getAssets().open("filter/acv/pcb_T04.acv"));

        Bitmap out = render(curve, Color.rgb(128, 128, 128), Color.WHITE, Color.BLACK);

        // Mid grey 128 comes out with red raised to 170 and blue lowered to 100. White keeps red
        // and green but its blue drops to 230, and black must stay exactly black, with tolerance
        // 0.
        assertRgb(170, 128, 100, 1, out.getPixel(0, 0));
        assertRgb(255, 255, 230, 1, out.getPixel(1, 0));
        assertRgb(0, 0, 0, 0, out.getPixel(2, 0));
    }
}
