package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's overlay blend (no OpenGL ES here; see GPUImage): each channel
 * becomes multiply in the darks, screen in the lights (by the first picture), weighted by the
 * second picture's alpha.
 */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageOverlayBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return base < 0.5f ? 2f * base * overlay : 1f - 2f * (1f - base) * (1f - overlay);
    }
}
