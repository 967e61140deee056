package org.fenlavo.newpkg.filter.lib.filter.callback;

import android.graphics.Bitmap;

/** Receives the bitmap a filter run produced, on the main thread. */
public interface FilterCallback {
    /**
     * Called once per run, with the bitmap the run produced.
     */
    void onFiltered(Bitmap bitmap);
}
