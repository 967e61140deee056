package org.fenlavo.newpkg.filter.lib.filter.gpu.f;

import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.BitmapFilter;

/** Lays its bitmap, stretched over the picture, on top by the bitmap's alpha. */
public class TextureFilter extends BitmapFilter {

    /**
     * The texture is given with setBitmap; FilterRecycler recycles it.
     */
    public TextureFilter() {
        super(new GPUImageNormalBlendFilter());
    }
}
