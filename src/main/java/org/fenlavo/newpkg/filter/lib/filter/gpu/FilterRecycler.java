/*
 * Recycles each BitmapFilter's own picture and descends into FilterGroup stages at any depth;
 * other filters, and null, are passed over.
 */
package org.fenlavo.newpkg.filter.lib.filter.gpu;

import android.graphics.Bitmap;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.BitmapFilter;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;
import org.fenlavo.newpkg.filter.lib.filter.gpu.group.FilterGroup;

/** Frees the pictures a filter (and each stage of a group) loaded for itself. */
public class FilterRecycler {

    public static void release(FilterBase filter) {
        if (filter instanceof FilterGroup) {
            for (FilterBase stage : ((FilterGroup) filter).getFilters()) {
                release(stage);
            }
        } else if (filter instanceof BitmapFilter) {
            Bitmap bitmap = ((BitmapFilter) filter).getBitmap();
            // Skipping bitmaps that are already recycled lets release run twice on the same
            // filter.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
