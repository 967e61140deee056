package jp.co.cyberagent.android.gpuimage;

/**
 * CPU stand-in for the library's multiply blend (no OpenGL ES here; see GPUImage): each channel
 * becomes the product of the two, weighted by the second picture's alpha.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageMultiplyBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return base * overlay;
    }
}
