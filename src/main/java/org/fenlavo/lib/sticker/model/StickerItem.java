package org.fenlavo.lib.sticker.model;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Places a Sticker on the canvas. The stored scale, rotate and translate matrices hold the settled
 * state; the touch matrices hold what the current gesture adds on top, until the finger lifts and
 * the controller stores the products. Scale and rotation act about the sticker's centre.
 */
public class StickerItem {

    private Sticker sticker;

    public int width;
    public int height;
    public int posX;
    public int posY;
    public boolean visible = true;

    private Matrix scaleMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix translateMatrix = new Matrix();
    private Matrix touchScaleMatrix = new Matrix();
    private Matrix touchRotateMatrix = new Matrix();
    private Matrix touchTranslateMatrix = new Matrix();

    public StickerItem(Sticker sticker) {
        this.sticker = sticker;
        // The size is taken once here. A later setBitmap on the sticker leaves width and height
        // unchanged.
        this.width = sticker.getWidth();
        this.height = sticker.getHeight();
    }

    public Sticker getSticker() {
        return sticker;
    }

    public Sticker getSprite() {
        return sticker;
    }

    /**
     * Returns a new matrix with the stored scale followed by the touch scale. Changing it leaves
     * this item untouched.
     */
    public Matrix getScaleMatrix() {
        Matrix m = new Matrix(scaleMatrix);
        m.postConcat(touchScaleMatrix);
        return m;
    }

    public void setScaleMatrix(Matrix m) {
        // Every setter ends in sync, so the sticker's matrix never lags the parts.
        scaleMatrix.set(m);
        sync();
    }

    public Matrix getRotateMatrix() {
        Matrix m = new Matrix(rotateMatrix);
        m.postConcat(touchRotateMatrix);
        return m;
    }

    public void setRotateMatrix(Matrix m) {
        rotateMatrix.set(m);
        sync();
    }

    public Matrix getTranslateMatrix() {
        Matrix m = new Matrix(translateMatrix);
        m.postConcat(touchTranslateMatrix);
        return m;
    }

    public void setTranslateMatrix(Matrix m) {
        translateMatrix.set(m);
        sync();
    }

    public void setTouchScaleMatrix(Matrix m) {
        touchScaleMatrix.set(m);
        sync();
    }

    public void setTouchRotateMatrix(Matrix m) {
        touchRotateMatrix.set(m);
        sync();
    }

    public void setTouchTranslateMatrix(Matrix m) {
        touchTranslateMatrix.set(m);
        sync();
    }

    public void applyRotation(Matrix m) {
        // postConcat adds onto the stored rotation rather than replacing it.
        rotateMatrix.postConcat(m);
        sync();
    }

    public void applyTranslation(Matrix m) {
        translateMatrix.postConcat(m);
        sync();
    }

    /**
     * Local (bitmap) coordinates to canvas coordinates: scale, then rotate, both about the centre,
     * then translate.
     */
    public Matrix getTransformMatrix() {
        Matrix m = new Matrix();
        // Take a 100x60 bitmap: the shift by (-50,-30), scale 2 and shift back by (50,30) spread x
        // to -50..150. The centre stays at (50,30).
        m.postTranslate(-width / 2f, -height / 2f);
        m.postConcat(getScaleMatrix());
        m.postConcat(getRotateMatrix());
        m.postTranslate(width / 2f, height / 2f);
        // Translation comes last, so it is in canvas pixels and is never scaled or rotated.
        m.postConcat(getTranslateMatrix());
        return m;
    }

    /**
     * Keeps the sticker's own matrix equal to the transform, so touches on the sticker map right
     * before the next draw.
     */
    private void sync() {
        sticker.matrix.set(getTransformMatrix());
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A zero scale makes the transform singular, and then nothing is hit.
        if (!getTransformMatrix().invert(inverse)) {
            return false;
        }
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        // Points on the edges count as inside.
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    public void draw(Canvas canvas) {
        sticker.matrix.set(getTransformMatrix());
        sticker.draw(canvas);
    }

    /**
     * Draws into another frame: the transform is scaled by (sx, sy) and moved by (dx, dy).
     */
    public void drawTransformed(Canvas canvas, float sx, float sy, float dx, float dy) {
        Matrix m = getTransformMatrix();
        m.postScale(sx, sy);
        m.postTranslate(dx, dy);
        sticker.matrix.set(m);
        sticker.draw(canvas);
        // Put back the normal transform so later hits and draws use canvas coordinates.
        sticker.matrix.set(getTransformMatrix());
    }
}
