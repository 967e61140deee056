package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's lookup filter (no OpenGL ES here; see GPUImage). The second
 * picture is a colour table of 8 x 8 tiles (512 x 512 with 64 x 64 tiles): blue picks the tile
 * (blue * 63, mixed between the two nearest tiles), red runs along x and green along y in it.
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    public GPUImageLookupFilter() {
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        float[] low = new float[4];
        float[] high = new float[4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = ((c >> 16) & 0xff) / 255f;
            float g = ((c >> 8) & 0xff) / 255f;
            float blue = (c & 0xff) / 255f * 63f;
            int tile = (int) Math.floor(blue);
            lookup(tile, r, g, low);
            lookup((int) Math.ceil(blue), r, g, high);
            float f = blue - tile;
            out[i] = argb(c >>> 24, low[0] + (high[0] - low[0]) * f, low[1] + (high[1] - low[1]) * f,
                    low[2] + (high[2] - low[2]) * f);
        }
        return out;
    }

    private void lookup(int tile, float r, float g, float[] out) {
        float u = (tile % 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * r;
        float v = (tile / 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * g;
        sampleSecond(u, v, out);
    }
}
