/*
 * Erases instead of painting: the stroke uses PorterDuff CLEAR, which sets covered pixels to fully
 * transparent, with width from canvas width times sizeFactor. It has no brush resource, so
 * brushRes stays null.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserBrush extends BrushStroke {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserBrush() {
        super(null);

        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        // Under CLEAR the transparent color set above has no effect on the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public BrushStroke transform(float scale, float offsetX, float offsetY) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(canvas.getWidth() * sizeFactor);
        canvas.drawPath(path, paint);
    }

}
