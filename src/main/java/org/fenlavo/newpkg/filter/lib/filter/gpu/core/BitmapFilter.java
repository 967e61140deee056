package org.fenlavo.newpkg.filter.lib.filter.gpu.core;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/** A stage that works with a second picture of its own (a lookup table, a texture). */
public class BitmapFilter extends FilterBase {

    private final GPUImageTwoInputFilter twoInputFilter;
    /**
     * Kept here as well so FilterRecycler can reach the picture and free it.
     */
    private Bitmap bitmap;

    public BitmapFilter() {
        this(new GPUImageTwoInputFilter());
    }

    protected BitmapFilter(GPUImageTwoInputFilter twoInputFilter) {
        super(twoInputFilter);
        this.twoInputFilter = twoInputFilter;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        twoInputFilter.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
