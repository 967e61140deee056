/*
 * Draws a collage cell as its image clipped to a rounded rectangle whose corner radius is
 * maxRadius times progress. Each call fills the rounded rectangle on an offscreen bitmap, draws it
 * into a saved layer, then draws the image with SRC_IN so it shows only inside the corners. draw
 * fills the cell from its own origin and adds dimming and a mask color. drawInRect places the
 * rectangle at the padded rect scaled to another canvas size and scales the image by the larger of
 * the width and height ratios.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;

public class RoundRectRenderer implements LayerDrawer {
    /**
     * Reused by both drawing methods; each sets it before use, so its value between calls does not
     * matter.
     */
    private RectF bounds;
    /**
     * Fraction of maxRadius used as the corner radius; at the default of 0 the corners are square.
     */
    private float progress = 0.0F;
    private float maxRadius = ScreenAdapter.designWidth;
    private ImageLayout layout;

    public RoundRectRenderer(ImageLayout layout) {
        this.layout = layout;
        this.bounds = new RectF();
    }

    Bitmap createRoundRectMask(int targetWidth, int targetHeight, RectF rect, float radius) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the opaque alpha of this gray matters: under SRC_IN the image takes its place
        // wherever it is opaque.
        paint.setColor(android.graphics.Color.parseColor("#666666"));
        bitmapCanvas.drawRoundRect(rect, radius, radius, paint);

        return result;
    }


    /**
     * Gives the same output as createRoundRectMask; drawInRect uses this one.
     */
    Bitmap createRoundRectFill(int targetWidth, int targetHeight, RectF rect, float radius) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.parseColor("#666666"));
        bitmapCanvas.drawRoundRect(rect, radius, radius, paint);

        return result;
    }

    Bitmap createLayerBitmap(int targetWidth, int targetHeight) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap source = layout.getmBitmap();

        if (source != null && !source.isRecycled()) {
            bitmapCanvas.drawBitmap(layout.getmBitmap(), layout.getImageMatrix(), paint);
        }
        return result;
    }

    /**
     * Like createLayerBitmap, but with the caller's matrix in place of the layout's image matrix.
     */
    Bitmap createMatrixBitmap(int targetWidth, int targetHeight, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap source = layout.getmBitmap();

        if (source != null && !source.isRecycled()) {
            bitmapCanvas.drawBitmap(layout.getmBitmap(), matrix, paint);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // Layer sized to the layout, starting at the canvas origin.
        final int saveCount = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        bounds.set(0, 0, layout.getWidth(), layout.getHeight());

        // Radius example: maxRadius 100 and progress 0.5 give 50, which scaleWidth then converts
        // before drawing.
        Bitmap maskBitmap = createRoundRectMask(layout.getWidth(), layout.getHeight(), bounds, ScreenAdapter.getInstance().scaleWidth(maxRadius * progress));

        canvas.drawBitmap(maskBitmap, 0, 0, paint);

        // The image is kept only inside the rounded mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bitmap = layout.getmBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            if (canvas != null) {
                Bitmap layerBitmap = createLayerBitmap(layout.getWidth(), layout.getHeight());

                canvas.drawBitmap(layerBitmap, 0, 0, paint);
            }
        }

        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        // Dims the whole canvas with black at alpha 0x99, not just the rounded area.
        if (layout.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }

        if (layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }
    }

    @Override
    public void drawInRect(Canvas canvas, int orgWidth, int orgHeight, int targetWidth, int targetHeight) {
        RectF rect = new RectF();
        layout.getPaddedRect(rect);

        ScreenAdapter adapter = ScreenAdapter.getInstance();
        // The padded rect's edges are converted separately per axis with scaleByRatio.
        RectF scaledRect = new RectF(ScreenAdapter.scaleByRatio(rect.left, orgWidth, targetWidth), ScreenAdapter.scaleByRatio(rect.top, orgHeight, targetHeight), ScreenAdapter.scaleByRatio(rect.right, orgWidth, targetWidth), ScreenAdapter.scaleByRatio(rect.bottom, orgHeight, targetHeight));

        ZoomBitmapDrawable drawable = (ZoomBitmapDrawable) layout.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix imageViewMatrix = layout.getImageViewMatrix();
                Matrix matrix = new Matrix();

                matrix.set(imageViewMatrix);
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);

                final int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                bounds.set(scaledRect);

                // The radius is the same maxRadius * progress product, passed to ratioScale
                // together with the larger canvas side.
                Bitmap maskBitmap = createRoundRectFill(canvas.getWidth(), canvas.getHeight(), bounds, adapter.ratioScale(maxRadius * progress, Math.max(canvas.getWidth(), canvas.getHeight())));

                canvas.drawBitmap(maskBitmap, 0, 0, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


                float offsetX = (float) orgWidth / (float) targetWidth;
                float offsetY = (float) orgHeight / (float) targetHeight;
                // Works out to the larger of the two ratios: for 1080x1920 drawn at 540x1080,
                // offsetX is 2 and offsetY about 1.78, so scale is 2.
                float scale = offsetX > offsetY ? offsetX : (offsetX <= offsetY ? offsetY : offsetX);

                // Translate before scale, so the padded-rect offset is multiplied by scale as
                // well.
                matrix.postTranslate(rect.left, rect.top);
                matrix.postScale(scale, scale);

                Bitmap layerBitmap = createMatrixBitmap(canvas.getWidth(), canvas.getHeight(), matrix);

                // Identity matrix, because the layer bitmap already holds the image at its final
                // position.
                canvas.drawBitmap(layerBitmap, new Matrix(), paint);

                canvas.restoreToCount(saveCount);
            }
        }


    }

    /**
     * No clamping; the value is stored as given.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setMaxRadius(float readious) {
        this.maxRadius = readious;
    }


}
