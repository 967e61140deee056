/*
 * Builds a 40x10 bitmap with a black left half and a white right half, and blurs an immutable copy
 * with BlurUtil.blur at radius 5. The checks are that the result is mutable, the input is
 * unchanged, the pixels on each side of the edge blend toward each other, and pixels far from the
 * edge keep their colour.
 */
package org.fenlavo.newpkg.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.fenlavo.newpkg.filter.lib.filter.blur.util.BlurUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background blur softens edges and leaves flat areas as they are. */
@RunWith(RobolectricTestRunner.class)
public class BlurUtilTest {

    @Test
    public void blurSoftensAnEdgeIntoAMutableBitmap() {
        Bitmap src = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        for (int y = 0; y < 10; y++) {
            for (int x = 20; x < 40; x++) {
                src.setPixel(x, y, Color.WHITE);
            }
        }
        // An immutable copy shows that the blur returns a mutable bitmap even when its input is
        // immutable.
        Bitmap still = src.copy(Bitmap.Config.ARGB_8888, false);

        Bitmap blurred = BlurUtil.blur(still, 5, true);

        assertTrue(blurred.isMutable());
        assertEquals(Color.BLACK, still.getPixel(19, 5));
        int left = Color.red(blurred.getPixel(19, 5));
        int right = Color.red(blurred.getPixel(20, 5));
        // Each side of the edge is pulled toward the other but stays on its own side of mid-grey
        // (128).
        assertTrue(left > 60 && left < 128);
        assertTrue(right > 128 && right < 195);
        // x = 2 and x = 37 lie more than 17 px from the edge, well beyond the radius of 5.
        assertEquals(Color.BLACK, blurred.getPixel(2, 5));
        assertEquals(Color.WHITE, blurred.getPixel(37, 5));
    }
}
