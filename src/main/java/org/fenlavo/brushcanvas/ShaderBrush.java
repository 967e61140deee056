/*
 * Paints the stroke with the brush icon tiled as a repeating texture instead of a flat color. The
 * brush must be an ImageBrushRes; its icon bitmap is scaled once, in the constructor, to a square
 * of iconSize pixels.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ShaderBrush extends BrushStroke {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Bitmap sharedBitmap = null;
    public static boolean sharedReady = false;

    public ShaderBrush(BrushRes brush) {
        super(brush);

        ImageBrushRes imageBrush = (ImageBrushRes) brush;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        Bitmap bitmap = imageBrush.getIconBitmap();
        // false turns off filtering while scaling; iconSize must be above 0 or createScaledBitmap
        // throws IllegalArgumentException.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageBrush.getIconSize(), imageBrush.getIconSize(), false);
        paint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public BrushStroke transform(float scale, float offsetX, float offsetY) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The width is rounded: 1080 times 0.02 is 21.6, drawn as 22.
        paint.setStrokeWidth(Math.round(canvas.getWidth() * sizeFactor));
        canvas.drawPath(path, paint);
    }

}
