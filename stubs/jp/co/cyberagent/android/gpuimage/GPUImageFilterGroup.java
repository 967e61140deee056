package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU stand-in for the library's filter group (no OpenGL ES here; see GPUImage): the filters run
 * one after another in the order they were added.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public int[] filterPixels(int[] pixels, int width, int height) {
        int[] result = pixels.clone();
        for (GPUImageFilter filter : filters) {
            result = filter.filterPixels(result, width, height);
        }
        return result;
    }
}
