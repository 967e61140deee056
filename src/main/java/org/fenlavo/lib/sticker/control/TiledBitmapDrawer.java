/*
 * Paints a width by height area anchored at the canvas origin. With no bitmap it fills the area
 * with color; when tiled it repeats the bitmap; otherwise it copies the bitmap's top-left region
 * at the same size. Nothing is drawn unless width and height are both positive.
 */
package org.fenlavo.lib.sticker.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class TiledBitmapDrawer {
    public Bitmap bitmap;
    public int color;
    private boolean tiled = false;
    private int width;
    private int height;
    /**
     * These limits start at 640 and only grow through the setters. draw then recomputes maxHeight
     * from maxWidth and the height to width ratio; for example, maxWidth 640 with a 320 by 480
     * area gives 960.
     */
    private int maxHeight = 640;
    private int maxWidth = 640;


    public TiledBitmapDrawer(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public void setColor(int color) {
        this.color = color;
    }

    private Paint paint;


    public void draw(Canvas canvas) {
        if (width > 0 && height > 0) {
            maxHeight = (int) (maxWidth * ((float) height / width));

            if (this.bitmap == null) {
                Rect out = new Rect(0, 0, width, height);
                // Without a bitmap only the width by height area is filled with the color.
                canvas.save();
                canvas.clipRect(out);
                canvas.drawColor(this.color);
                canvas.restore();
                return;
            }
            if (this.tiled) {
                // A new drawable is built on every draw, and REPEAT on both axes fills the bounds
                // with copies of the bitmap starting from the top-left.
                BitmapDrawable newBitmap = new BitmapDrawable(this.bitmap);
                newBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                newBitmap.setDither(true);

                Rect r = new Rect(0, 0, width, height);
                newBitmap.setBounds(r);
                newBitmap.draw(canvas);
            } else {
                // The source and destination rectangles are equal, so the bitmap is drawn unscaled
                // and only its top-left width by height part appears.
                Rect src = new Rect(0, 0, width, height);
                Rect out = new Rect(0, 0, width, height);
                canvas.drawBitmap(bitmap, src, out, paint);
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;

        if (this.width > maxWidth) {
            maxWidth = this.width;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;

        if (this.height > maxHeight) {
            maxHeight = this.height;
        }
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }
}
