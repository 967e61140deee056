package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's softlight blend (no OpenGL ES here; see GPUImage): each channel
 * becomes a soft light of the second picture on the first, weighted by the second picture's alpha.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSoftLightBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return (1f - 2f * overlay) * base * base + 2f * overlay * base;
    }
}
