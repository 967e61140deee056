/*
 * Background resource whose image and icon are built at runtime as small bitmaps filled with one
 * colour: 20 by 20 pixels for the image and 10 by 10 for the icon. No file or asset is read. The
 * colour stays 0, which is fully transparent in ARGB, until setColor is called.
 */
package pic.blur.collage.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SolidColorRes extends BgImageRes {
    protected int color; // 颜色

    @Override
    public Bitmap getLocalImageBitmap() {
        // Each call creates a new bitmap that the caller then owns.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
