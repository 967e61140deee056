package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's sharpen filter (no OpenGL ES here; see GPUImage): each colour is
 * the centre times (1 + 4 * sharpness) less the four direct neighbours times sharpness; pixels at
 * the border repeat the edge.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        float centre = 1f + 4f * sharpness;
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int c = pixels[y * width + x];
                int[] n = {pixels[y * width + left], pixels[y * width + right], pixels[up + x], pixels[down + x]};
                float[] rgb = new float[3];
                for (int ch = 0; ch < 3; ch++) {
                    int shift = 16 - 8 * ch;
                    float sum = 0;
                    for (int p : n) {
                        sum += (p >> shift) & 0xff;
                    }
                    rgb[ch] = (((c >> shift) & 0xff) * centre - sum * sharpness) / 255f;
                }
                out[y * width + x] = argb(c >>> 24, rgb[0], rgb[1], rgb[2]);
            }
        }
        return out;
    }
}
