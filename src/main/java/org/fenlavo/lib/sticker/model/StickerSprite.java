/*
 * Edits a sticker's transparency through a mask bitmap the same size as the sticker bitmap,
 * created on demand as opaque black so the whole picture shows. Touches go touchDown, touchMove,
 * touchEnd; each is mapped into bitmap coordinates and the stroke so far is painted onto the mask.
 * Undo rebuilds the mask by replaying the kept strokes, while redo paints one restored stroke
 * back. draw composites bitmap and mask in a layer at picAlpha and, while editing with a finger
 * down, adds a brush ring.
 */
package org.fenlavo.lib.sticker.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap sticker with an alpha mask that a brush edits: a stroke paints the mask with the brush
 * alpha (0 erases, 100 restores). Strokes can be undone and redone; the whole sticker is drawn with
 * the picture alpha.
 */
public class StickerSprite extends Sticker {

    public interface ButtonListener {
        void onButtonStateChanged(boolean redoable, boolean undoable);
    }

    private static class Stroke {
        Path path = new Path();
        float width;
        int alpha;
    }

    private Bitmap mask;
    private Canvas maskCanvas;
    private Paint maskPaint;
    private Paint strokePaint;
    private Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint ringPaint;
    private List<Stroke> strokes = new ArrayList<Stroke>();
    private List<Stroke> undone = new ArrayList<Stroke>();
    private Stroke current;
    private float lastX, lastY;
    private float touchX, touchY;
    private boolean touching = false;
    private boolean editing = false;
    private int brushSize = 50;
    private float brushRadius = 5 * 50 / 10f;
    /**
     * Zero by default, so strokes erase until setBrushAlpha raises it.
     */
    private int brushAlpha = 0;
    private int picAlpha = 100;
    private ButtonListener buttonListener;

    public StickerSprite(int index) {
        super(index);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        // The mask and stroke history belong to the old bitmap's size; ensureMask rebuilds the
        // mask lazily.
        mask = null;
        strokes.clear();
        undone.clear();
    }

    /**
     * The smallest scale keeps the longer side at minSize dp.
     */
    public void setSizeBounds(int minSize, float density) {
        if (bitmap != null) {
            // Example: minSize 60, density 2 and a 600x400 bitmap give 120 / 600 = 0.2.
            minScale = minSize * density / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    public int getBrushSize() {
        return brushSize;
    }

    /**
     * The brush radius on screen is progress * density / 10 pixels, as the size preview shows it.
     */
    public void setBrushSize(int progress, float density) {
        brushSize = progress;
        // Example: progress 50 at density 3 gives a radius of 15 pixels.
        brushRadius = progress * density / 10f;
    }

    public int getBrushAlpha() {
        return brushAlpha;
    }

    public void setBrushAlpha(int alpha) {
        brushAlpha = alpha;
    }

    public int getPicAlpha() {
        return picAlpha;
    }

    public void setPicAlpha(int alpha) {
        picAlpha = alpha;
    }

    public void startEdit() {
        editing = true;
        ensureMask();
    }

    public void stopEdit() {
        editing = false;
        touching = false;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void touchDown(float x, float y) {
        if (bitmap == null) {
            return;
        }
        ensureMask();
        float[] p = toLocal(x, y);
        current = new Stroke();
        // the brush keeps its screen size whatever the sticker's scale
        float scale = matrix.mapRadius(1f);
        // Example: radius 15 at sticker scale 2 gives a width of 15 bitmap pixels, drawn 30 wide
        // on screen; a zero scale counts as 1 to avoid dividing by zero.
        current.width = 2 * brushRadius / (scale == 0 ? 1 : scale);
        // Percent to an 8-bit alpha with integer division: 50 becomes 127.
        current.alpha = brushAlpha * 255 / 100;
        current.path.moveTo(p[0], p[1]);
        // A tiny segment gives the path length, so a tap without movement still paints a
        // round-capped dot.
        current.path.lineTo(p[0] + 0.1f, p[1]);
        lastX = p[0];
        lastY = p[1];
        touchX = x;
        touchY = y;
        paintStroke(current);
    }

    public void touchMove(float x, float y) {
        if (current == null) {
            return;
        }
        float[] p = toLocal(x, y);
        // The last point serves as control and the midpoint as end, smoothing the line; the lineTo
        // in touchEnd later reaches the final point.
        current.path.quadTo(lastX, lastY, (lastX + p[0]) / 2, (lastY + p[1]) / 2);
        lastX = p[0];
        lastY = p[1];
        touchX = x;
        touchY = y;
        // The whole path is repainted; with SRC transfer, overlapping parts of one stroke keep the
        // stroke alpha instead of building up.
        paintStroke(current);
    }

    public void touchEnd() {
        if (current == null) {
            return;
        }
        current.path.lineTo(lastX, lastY);
        paintStroke(current);
        strokes.add(current);
        undone.clear();
        current = null;
        notifyButtons();
    }

    public void undo() {
        if (strokes.size() > 0) {
            undone.add(strokes.remove(strokes.size() - 1));
            rebuildMask();
            notifyButtons();
        }
    }

    public void redo() {
        if (undone.size() > 0) {
            Stroke s = undone.remove(undone.size() - 1);
            strokes.add(s);
            // Only this stroke is painted, onto a mask that already holds every earlier stroke,
            // which matches a full replay in order.
            paintStroke(s);
            notifyButtons();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // picAlpha percent becomes the layer alpha: 100 gives 255, so the picture is drawn fully
        // opaque.
        int layer = canvas.saveLayerAlpha(null, picAlpha * 255 / 100);
        canvas.drawBitmap(bitmap, matrix, layerPaint);
        if (mask != null) {
            // DST_IN keeps the bitmap pixels only as far as the mask alpha allows; both use
            // matrix, so they stay aligned.
            canvas.drawBitmap(mask, matrix, maskPaint);
        }
        canvas.restoreToCount(layer);
        // The ring is drawn after the layer is restored, in canvas coordinates at the last touch,
        // so picAlpha and the mask do not fade it.
        if (editing && touching) {
            if (ringPaint == null) {
                ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(Color.WHITE);
                ringPaint.setStrokeWidth(2);
            }
            canvas.drawCircle(touchX, touchY, brushRadius, ringPaint);
        }
    }

    @Override
    public void release() {
        super.release();
        mask = null;
        maskCanvas = null;
        strokes.clear();
        undone.clear();
        current = null;
    }

    private float[] toLocal(float x, float y) {
        float[] p = new float[]{x, y};
        Matrix inverse = new Matrix();
        if (matrix.invert(inverse)) {
            // If matrix cannot be inverted, for example at zero scale, the screen point is used
            // unchanged.
            inverse.mapPoints(p);
        }
        return p;
    }

    private void ensureMask() {
        if (mask == null && bitmap != null) {
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(mask);
            maskCanvas.drawColor(Color.BLACK);
            maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    private void paintStroke(Stroke s) {
        ensureMask();
        // maskCanvas stays null while there is no bitmap, so painting is skipped.
        if (maskCanvas == null) {
            return;
        }
        strokePaint.setStrokeWidth(s.width);
        strokePaint.setColor(Color.argb(s.alpha, 0, 0, 0));
        maskCanvas.drawPath(s.path, strokePaint);
    }

    private void rebuildMask() {
        if (maskCanvas == null) {
            return;
        }
        // Resets every pixel to opaque black before replaying the kept strokes in order.
        maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        for (Stroke s : strokes) {
            paintStroke(s);
        }
    }

    private void notifyButtons() {
        if (buttonListener != null) {
            // The flags are passed redo first, then undo.
            buttonListener.onButtonStateChanged(undone.size() > 0, strokes.size() > 0);
        }
    }
}
