package org.fenlavo.newpkg.filter.lib.filter.blur.util;

import android.graphics.Bitmap;

/**
 * Stack blur on the CPU: each pixel becomes the mean of its neighbours within the radius, the
 * nearer ones weighing more (weights 1, 2, .., radius + 1, .., 2, 1), along rows and then along
 * columns.
 */
public class BlurUtil {

    /**
     * Returns a mutable blurred bitmap, or null when the radius is below 1. With canReuseInBitmap
     * a mutable source is blurred in place and returned; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Below radius 1 nothing is copied or changed.
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int buffers of w * h are held at once, beside the bitmap and any copy.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // rows into temp, then columns back into pixels
        blurLines(pixels, temp, w, h, 1, w, radius);
        // Same pass with lengths and steps swapped, so it runs down the columns.
        blurLines(temp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lineCount lines of length pixels each; step is the distance between neighbours in a
     * line, lineStep the distance between the starts of two lines. Edges repeat the end pixel.
     */
    private static void blurLines(int[] in, int[] out, int length, int lineCount, int step, int lineStep,
                                  int radius) {
        int[] a = new int[length];
        int[] r = new int[length];
        int[] g = new int[length];
        int[] b = new int[length];
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int c = in[start + i * step];
                // >>> keeps alpha in 0..255 instead of sign-extending it.
                a[i] = c >>> 24;
                r[i] = (c >> 16) & 0xff;
                g[i] = (c >> 8) & 0xff;
                b[i] = c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                int sa = 0, sr = 0, sg = 0, sb = 0, sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Past an edge the end pixel is used again.
                    int j = Math.min(Math.max(i + k, 0), length - 1);
                    // Radius 2 gives weights 1, 2, 3, 2, 1, summing to 9; the sum is always
                    // (radius + 1) squared.
                    int weight = radius + 1 - Math.abs(k);
                    // Each tap is added afresh, so a pixel costs 2 * radius + 1 taps. Sums stay
                    // within int for radii up to about 2900.
                    sa += a[j] * weight;
                    sr += r[j] * weight;
                    sg += g[j] * weight;
                    sb += b[j] * weight;
                    sum += weight;
                }
                // Integer division rounds every channel down.
                out[start + i * step] = ((sa / sum) << 24) | ((sr / sum) << 16) | ((sg / sum) << 8) | (sb / sum);
            }
        }
    }
}
