package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * CPU stand-in for the library's two-input filter (no OpenGL ES here; see GPUImage): a filter with
 * a second picture, read as a texture (stretched over the first, linear filtering, edges repeated).
 * Blend filters mix each colour channel of the first picture with the second's by their blend
 * function, weighted by the second picture's alpha; this base class keeps the first picture.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    private int[] secondPixels;
    private int secondWidth;
    private int secondHeight;

    public GPUImageTwoInputFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        secondWidth = bitmap.getWidth();
        secondHeight = bitmap.getHeight();
        secondPixels = new int[secondWidth * secondHeight];
        bitmap.getPixels(secondPixels, 0, secondWidth, 0, 0, secondWidth, secondHeight);
    }

    /** Blend of one channel (0..1) of the first picture with the second's. */
    protected float blend(float base, float overlay) {
        return base;
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        float[] second = new float[4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                sampleSecond((x + 0.5f) / width, (y + 0.5f) / height, second);
                float[] rgb = new float[3];
                for (int ch = 0; ch < 3; ch++) {
                    float base = ((c >> (16 - 8 * ch)) & 0xff) / 255f;
                    rgb[ch] = base + (blend(base, second[ch]) - base) * second[3];
                }
                out[y * width + x] = argb(c >>> 24, rgb[0], rgb[1], rgb[2]);
            }
        }
        return out;
    }

    /** Reads the second picture at texture coordinates (u, v) into out as r, g, b, a (0..1). */
    protected void sampleSecond(float u, float v, float[] out) {
        float fx = u * secondWidth - 0.5f;
        float fy = v * secondHeight - 0.5f;
        int x0 = (int) Math.floor(fx);
        int y0 = (int) Math.floor(fy);
        float tx = fx - x0;
        float ty = fy - y0;
        int xa = Math.min(Math.max(x0, 0), secondWidth - 1);
        int xb = Math.min(Math.max(x0 + 1, 0), secondWidth - 1);
        int ya = Math.min(Math.max(y0, 0), secondHeight - 1) * secondWidth;
        int yb = Math.min(Math.max(y0 + 1, 0), secondHeight - 1) * secondWidth;
        int p00 = secondPixels[ya + xa], p10 = secondPixels[ya + xb];
        int p01 = secondPixels[yb + xa], p11 = secondPixels[yb + xb];
        int[] shifts = {16, 8, 0, 24};
        for (int i = 0; i < 4; i++) {
            int s = shifts[i];
            float top = ((p00 >>> s) & 0xff) * (1 - tx) + ((p10 >>> s) & 0xff) * tx;
            float bottom = ((p01 >>> s) & 0xff) * (1 - tx) + ((p11 >>> s) & 0xff) * tx;
            out[i] = (top * (1 - ty) + bottom * ty) / 255f;
        }
    }
}
