package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * CPU stand-in for the library's vignette filter (no OpenGL ES here; see GPUImage): with d the
 * distance of a pixel from the centre in texture coordinates (0..1 on each axis), its colour moves
 * towards the vignette colour by smoothstep(start, end, d).
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private PointF center = new PointF(0.5f, 0.5f);
    private float[] color = {0f, 0f, 0f};
    private float start = 0.3f;
    private float end = 0.75f;

    public GPUImageVignetteFilter() {
    }

    public void setVignetteCenter(PointF center) {
        this.center = center;
    }

    public void setVignetteColor(float[] color) {
        this.color = color;
    }

    public void setVignetteStart(float start) {
        this.start = start;
    }

    public void setVignetteEnd(float end) {
        this.end = end;
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - center.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - center.x;
                float t = Math.min(Math.max(((float) Math.sqrt(dx * dx + dy * dy) - start) / (end - start), 0f), 1f);
                float percent = t * t * (3f - 2f * t);
                int c = pixels[y * width + x];
                float[] rgb = new float[3];
                for (int ch = 0; ch < 3; ch++) {
                    float v = ((c >> (16 - 8 * ch)) & 0xff) / 255f;
                    rgb[ch] = v + (color[ch] - v) * percent;
                }
                out[y * width + x] = argb(c >>> 24, rgb[0], rgb[1], rgb[2]);
            }
        }
        return out;
    }
}
