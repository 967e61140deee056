/*
 * Strokes the path with a tiled bitmap shader at a fixed width of 20 unless setStrokeWidth changes
 * it, ignoring sizeFactor. The texture comes from the static sharedBitmap if it is set when the
 * brush is built, or from setTexture, which also stores the bitmap that drawScaledCrop needs.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class TextureBrush extends BrushStroke {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Bitmap sharedBitmap = null;
    private Bitmap bitmap;

    public TextureBrush(BrushRes brush) {
        super(brush);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Changing sharedBitmap later does not affect brushes already built.
        if (sharedBitmap != null)
            paint.setShader(new BitmapShader(sharedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public BrushStroke transform(float scale, float offsetX, float offsetY) {
        return this;
    }

    public void setStrokeWidth(float size) {
        paint.setStrokeWidth(size);
    }

    public void setTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * Needs setTexture first. Renders the stroke offscreen at texture size, trims dw per side and
     * dh top and bottom, then draws at the origin scaled by 1/curScale: a 1000x800 texture with dw
     * 100, dh 50 and curScale 2 gives an 800x700 crop drawn at 400x350.
     */
    public void drawScaledCrop(Canvas canvas, float dw, float dh, float curScale) {
        Bitmap bmp = Bitmap
                .createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bmp));
        Bitmap cropBmp = Bitmap.createBitmap(bmp, (int) dw, (int) dh, (int) (bmp.getWidth() - 2 * dw),
                (int) (bmp.getHeight() - 2 * dh));
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f / curScale, 1.0f / curScale);
        canvas.drawBitmap(cropBmp, matrix, null);
    }

}
