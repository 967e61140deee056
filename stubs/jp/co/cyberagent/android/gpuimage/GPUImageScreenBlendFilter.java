package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's screen blend (no OpenGL ES here; see GPUImage): each channel
 * becomes one less the product of the inverses, weighted by the second picture's alpha.
 */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageScreenBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return 1f - (1f - base) * (1f - overlay);
    }
}
