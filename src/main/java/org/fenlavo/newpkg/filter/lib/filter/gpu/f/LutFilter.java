package org.fenlavo.newpkg.filter.lib.filter.gpu.f;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.BitmapFilter;

/** Maps each colour through its bitmap, a 512 x 512 lookup table of 8 x 8 tiles. */
public class LutFilter extends BitmapFilter {

    /**
     * The table picture is given with setBitmap.
     */
    public LutFilter() {
        super(new GPUImageLookupFilter());
    }
}
