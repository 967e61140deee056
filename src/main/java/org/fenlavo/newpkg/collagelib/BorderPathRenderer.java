/*
 * Renders one collage cell whose image is clipped to a path, with a transparent band cut along the
 * outline as a border. Both drawing methods work in an offscreen layer. They paint a white filled
 * shape whose outline has been erased by a wide stroke, then draw the image with SRC_IN so it
 * survives only inside that shape. draw works in the cell's own coordinates, stops any effect
 * before drawing and starts it again afterwards, and adds dimming and a mask color on top.
 * drawInRect redraws special-shape layouts into a canvas of another size, scaling the path and
 * image by the width ratio.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.SpecialShapePathImageLayout;
import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;

public class BorderPathRenderer implements LayerDrawer {
    /**
     * Outline used by draw for both the border mask and the path-area dim; drawInRect uses the
     * layout's own draw path instead.
     */
    private Path clipPath;
    /**
     * Shared white paint: it fills the shape in createBorderBitmap and then carries SRC_IN in
     * draw, so its xfermode must be null whenever createBorderBitmap runs, or the fill onto the
     * empty bitmap would leave it blank.
     */
    private Paint fillPaint;
    private ImageLayout layout;
    private Lifecycle effect;
    /**
     * Full stroke width; the stroke is centered on the outline, so only half of it cuts into the
     * filled shape, and the default of 6 gives a 3-pixel border.
     */
    private float strokeWidth = 3 * 2;

    public BorderPathRenderer(ImageLayout layout, Path path) {
        this.clipPath = path;
        this.layout = layout;
        initPaint();
    }

    public void initPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Stores twice the requested width because half of the centered stroke falls outside the
     * shape; setBorderWidth(4) gives a stroke of 8 and an inner band of 4 pixels.
     */
    public void setBorderWidth(float width) {
        this.strokeWidth = 2 * width;
    }

    /**
     * Returns a full-size ARGB bitmap holding the path filled white, minus a band along its
     * outline, because the DST_OUT stroke erases every pixel it covers.
     */
    Bitmap createBorderBitmap(int targetWidth, int targetHeight, Path path) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        bitmapCanvas.drawPath(path, fillPaint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (path != null) {
            bitmapCanvas.drawPath(path, paint);
        }
        return result;
    }

    /**
     * Draws the source bitmap through matrix onto a transparent bitmap of the target size; a null
     * source gives a fully transparent result.
     */
    Bitmap createMaskedBitmap(int targetWidth, int targetHeight, Bitmap bitmap, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bitmap != null) {
            bitmapCanvas.drawBitmap(bitmap, matrix, paint);
        }
        return result;
    }

    /**
     * Fully transparent bitmap; drawn with SRC_IN it clears whatever the layer holds.
     */
    Bitmap createLayerBitmap(int targetWidth, int targetHeight) {
        Bitmap emptyBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        return emptyBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Adds anti-aliasing and bitmap filtering to every paint used on this canvas from here on,
        // including the dim and mask draws after the restore.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Bitmap borderBitmap;
        // Offscreen layer, so the SRC_IN step below combines with the border mask alone and not
        // with what the canvas already shows.
        final int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (effect != null) {
            effect.stop();
        }

        borderBitmap = createBorderBitmap(canvas.getWidth(), canvas.getHeight(), clipPath);
        canvas.drawBitmap(borderBitmap, 0, 0, fillPaint);

        // From here fillPaint keeps source pixels only where the layer already holds the white
        // shape, so the image appears inside the outline and not in the erased border band.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setStyle(Paint.Style.FILL);
        Bitmap bitmap = layout.getmBitmap();

        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap layerBitmap = createMaskedBitmap(canvas.getWidth(), canvas.getHeight(), bitmap, layout.getImageMatrix());
            canvas.drawBitmap(layerBitmap, 0, 0, fillPaint);
        } else {
            // With no usable image, the transparent bitmap under SRC_IN wipes the white shape too,
            // leaving the cell empty instead of white.
            Bitmap layerBitmap = createLayerBitmap(canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(layerBitmap, 0, 0, fillPaint);
        }

        // Reset so the next createBorderBitmap call fills normally.
        fillPaint.setXfermode(null);
        // Composites the masked image onto the canvas; the dimming and mask color below go
        // straight onto the canvas, outside the layer.
        canvas.restoreToCount(saveCount);

        // #99000000 is black at alpha 0x99 (153 of 255, about 60%); special-shape layouts with a
        // path dim only the path area, and all others dim the whole canvas.
        if (layout.isAvoid()) {
            if (layout instanceof SpecialShapePathImageLayout && clipPath != null) {
                Paint dimPaint = new Paint();
                dimPaint.setStyle(Paint.Style.FILL);
                dimPaint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(clipPath, dimPaint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }

        // The mask color covers the whole canvas, drawn after any dimming.
        if (layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }

        if (effect != null) {
            effect.start();
        }
    }

    @Override
    public void drawInRect(Canvas canvas, int orgWidth, int orgHeight, int targetWidth, int targetHeight) {
        // Only special-shape layouts are drawn here; any other layout leaves the canvas untouched.
        if (layout instanceof SpecialShapePathImageLayout) {
            SpecialShapePathImageLayout shapeLayout = (SpecialShapePathImageLayout) layout;

            RectF rect = new RectF();
            shapeLayout.getPaddedRect(rect);

            ScreenAdapter.getInstance();

            ZoomBitmapDrawable drawable = (ZoomBitmapDrawable) shapeLayout.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();

                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix imageViewMatrix = shapeLayout.getImageViewMatrix();
                    Matrix matrix = new Matrix();
                    // Works on a copy so the post operations below leave the layout's image-view
                    // matrix unchanged.
                    matrix.set(imageViewMatrix);

                    Paint paint = new Paint();
                    paint.setColor(Color.BLUE);

                    final int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                    Path shapePath = new Path(shapeLayout.getDrawPath());

                    // Width ratio used as a uniform scale for both axes; orgWidth 1080 and
                    // targetWidth 540 give 2.
                    float offsetX = (float) orgWidth / (float) targetWidth;

                    float scale = offsetX;

                    Matrix matrix2 = new Matrix();
                    matrix2.setScale(scale, scale);
                    RectF rect0 = new RectF();
                    shapeLayout.getPaddedRect(rect0);

                    // The path is scaled first, then shifted by the padded rect's top-left
                    // converted with scaleByRatio; the transform changes the copy, not the
                    // layout's draw path.
                    matrix2.postTranslate(ScreenAdapter.scaleByRatio(rect0.left, orgWidth, targetWidth), ScreenAdapter.scaleByRatio(rect0.top, orgHeight, targetHeight));
                    shapePath.transform(matrix2);

                    shapePath.close();

                    paint.setStyle(Paint.Style.FILL);
                    // The border mask is filled with fillPaint, whose xfermode is null here once
                    // any earlier draw call has finished.
                    Bitmap borderBitmap = createBorderBitmap(canvas.getWidth(), canvas.getHeight(), shapePath);
                    canvas.drawBitmap(borderBitmap, 0, 0, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    // Translate before scale, so the padded-rect offset in layout units is also
                    // multiplied by scale.
                    matrix.postTranslate(rect.left, rect.top);
                    matrix.postScale(scale, scale);
                    Bitmap maskedBitmap = createMaskedBitmap(canvas.getWidth(), canvas.getHeight(), bitmap, matrix);
                    canvas.drawBitmap(maskedBitmap, 0, 0, paint);

                    paint.setStrokeWidth(2 * strokeWidth);
                    canvas.restoreToCount(saveCount);

                }
            }
        }
    }

}
