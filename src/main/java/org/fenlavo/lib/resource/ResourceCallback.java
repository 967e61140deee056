package org.fenlavo.lib.resource;

import android.graphics.Bitmap;

/** Receives an icon that a resource item loads asynchronously. */
public interface ResourceCallback {
    /**
     * The bitmap may be null, just as getIconBitmap returns null when the icon cannot be read.
     */
    void onBitmapLoaded(Bitmap bitmap);
}
