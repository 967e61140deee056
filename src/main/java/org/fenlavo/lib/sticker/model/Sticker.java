package org.fenlavo.lib.sticker.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One drawable sticker: a bitmap drawn through matrix, which the StickerItem holding it keeps equal
 * to the item's full transform. tag tells the sticker lists apart: "brush" stickers go under the
 * others, "fordiy" ones (freestyle photos) into their own list.
 */
public abstract class Sticker {

    /**
     * Empty by default, which is neither "brush" nor "fordiy".
     */
    public String tag = "";
    /**
     * StickerItem writes into this object with set() on every change and draw. setMatrix swaps in
     * another object, which gets the same writes from then on.
     */
    public Matrix matrix = new Matrix();
    public boolean rotationLock = false;

    protected int index;
    protected Bitmap bitmap;
    /**
     * Filtering keeps scaled and rotated bitmaps smooth.
     */
    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected float maxScale = 1;
    protected float minScale = 1;
    protected boolean hideBorder = false;
    protected boolean hideControl = false;
    protected boolean active = false;
    protected boolean locked = false;
    protected boolean fixed = false;

    public Sticker(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isBorderHidden() {
        return hideBorder;
    }

    public boolean isControlHidden() {
        return hideControl;
    }

    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so it is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    /**
     * Only drops the reference, without recycling. Width and height then read 0.
     */
    public void release() {
        bitmap = null;
    }
}
