package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's normal blend (no OpenGL ES here; see GPUImage): each channel
 * becomes a layer of the second picture over the first, weighted by the second picture's alpha.
 */
public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageNormalBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return overlay;
    }
}
