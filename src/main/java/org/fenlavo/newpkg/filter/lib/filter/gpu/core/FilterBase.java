/*
 * Runs the wrapped effect over the pixels and, when intensity is not exactly 1, blends each colour
 * channel back toward the input, keeping the alpha of the filtered result.
 */
package org.fenlavo.newpkg.filter.lib.filter.gpu.core;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One filter stage: the identity unless built around an effect. Its intensity (0..1) mixes the
 * original picture (0) with the filtered one (1).
 */
public class FilterBase extends GPUImageFilter {

    private final GPUImageFilter effect;
    private float intensity = 1.0f;

    public FilterBase() {
        this(new GPUImageFilter());
    }

    protected FilterBase(GPUImageFilter effect) {
        this.effect = effect;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] filtered = effect.filterPixels(pixels, width, height);
        if (intensity == 1.0f) {
            return filtered;
        }
        // Reads pixels at every index of the filtered array, so the effect must return an array as
        // long as its input.
        for (int i = 0; i < filtered.length; i++) {
            int a = pixels[i];
            int b = filtered[i];
            int r = mix((a >> 16) & 0xff, (b >> 16) & 0xff);
            int g = mix((a >> 8) & 0xff, (b >> 8) & 0xff);
            int bl = mix(a & 0xff, b & 0xff);
            filtered[i] = (b & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
        return filtered;
    }

    private int mix(int original, int filtered) {
        // Linear mix, rounded and clamped to 0..255. Example: intensity 0.5 with original 100 and
        // filtered 200 gives 150; intensity 2 gives 300, clamped to 255.
        int v = Math.round(original + (filtered - original) * intensity);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
