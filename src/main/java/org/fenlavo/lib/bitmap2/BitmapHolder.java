package org.fenlavo.lib.bitmap2;

import android.graphics.Bitmap;

/**
 * Static holder for one bitmap shared across screens; every reader sees the last assignment.
 */
public class BitmapHolder {

    // Shared bitmap; null until assigned.
    public static Bitmap bitmap;

}
