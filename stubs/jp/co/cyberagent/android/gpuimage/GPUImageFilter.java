package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's base filter (no OpenGL ES here; see GPUImage): the identity.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * The CPU form of the fragment shader: takes the ARGB pixels (row by row) of a width x height
     * picture and returns the filtered pixels in a new array; the input array is not changed.
     */
    public int[] filterPixels(int[] pixels, int width, int height) {
        return pixels.clone();
    }

    static int clamp(float value) {
        int v = Math.round(value * 255f);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    static int argb(int alpha, float r, float g, float b) {
        return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }
}
