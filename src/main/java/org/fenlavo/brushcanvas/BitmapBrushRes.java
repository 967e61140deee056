/*
 * Brush resource that keeps the bitmap from getLocalImageBitmap; getBitmap returns null until
 * loadLocalBitmap has run.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Bitmap;

public class BitmapBrushRes extends BrushRes {

    private Bitmap bitmap;

    public void loadLocalBitmap() {
        bitmap = getLocalImageBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
