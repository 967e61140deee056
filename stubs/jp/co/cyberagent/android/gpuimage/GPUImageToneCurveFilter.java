package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * CPU stand-in for the library's tone curve filter (no OpenGL ES here; see GPUImage): curves for
 * red, green and blue, then one for all three (RGB), each a natural cubic spline through its
 * control points (0..1), flat outside them.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    private static final PointF[] IDENTITY = {new PointF(0f, 0f), new PointF(0.5f, 0.5f), new PointF(1f, 1f)};

    // rgb, red, green, blue
    private final int[][] curves = {spline(IDENTITY), spline(IDENTITY), spline(IDENTITY), spline(IDENTITY)};

    public GPUImageToneCurveFilter() {
    }

    /**
     * Reads a Photoshop curve file (.acv): big-endian shorts: version, curve count, then per curve
     * a point count and (y, x) pairs in 0..255. The curves are RGB, red, green, blue; a curve the
     * file lacks stays the identity. The stream is closed.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        try {
            in.readShort();
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                PointF[] points = new PointF[in.readShort()];
                for (int j = 0; j < points.length; j++) {
                    float y = in.readShort() / 255f;
                    float x = in.readShort() / 255f;
                    points[j] = new PointF(x, y);
                }
                if (i < curves.length) {
                    curves[i] = spline(points);
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = curves[0][curves[1][(c >> 16) & 0xff]];
            int g = curves[0][curves[2][(c >> 8) & 0xff]];
            int b = curves[0][curves[3][c & 0xff]];
            out[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }

    /** The 256 values (0..255) of the natural cubic spline through the points, sorted by x. */
    private static int[] spline(PointF[] input) {
        PointF[] p = input.clone();
        java.util.Arrays.sort(p, (a, b) -> Float.compare(a.x, b.x));
        int n = p.length;
        // second derivatives, natural ends (zero), by the tridiagonal sweep
        float[] d2 = new float[n];
        float[] u = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float sig = (p[i].x - p[i - 1].x) / (p[i + 1].x - p[i - 1].x);
            float q = sig * d2[i - 1] + 2f;
            d2[i] = (sig - 1f) / q;
            float slope = (p[i + 1].y - p[i].y) / (p[i + 1].x - p[i].x) - (p[i].y - p[i - 1].y) / (p[i].x - p[i - 1].x);
            u[i] = (6f * slope / (p[i + 1].x - p[i - 1].x) - sig * u[i - 1]) / q;
        }
        for (int i = n - 2; i >= 0; i--) {
            d2[i] = d2[i] * d2[i + 1] + u[i];
        }
        int[] values = new int[256];
        int k = 0;
        for (int i = 0; i < 256; i++) {
            float x = i / 255f;
            float y;
            if (x <= p[0].x) {
                y = p[0].y;
            } else if (x >= p[n - 1].x) {
                y = p[n - 1].y;
            } else {
                while (x > p[k + 1].x) {
                    k++;
                }
                float h = p[k + 1].x - p[k].x;
                float a = (p[k + 1].x - x) / h;
                float b = (x - p[k].x) / h;
                y = a * p[k].y + b * p[k + 1].y + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * h * h / 6f;
            }
            values[i] = clamp(y);
        }
        return values;
    }
}
