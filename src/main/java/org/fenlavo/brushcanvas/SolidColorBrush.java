/*
 * Strokes the path in the ColorRes color with round caps; the brush must be a ColorRes or the
 * constructor throws ClassCastException.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidColorBrush extends BrushStroke {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SolidColorBrush(BrushRes brush) {
        super(brush);

        ColorRes colorRes = (ColorRes) brush;

        paint.setColor(colorRes.getColorValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public BrushStroke transform(float scale, float offsetX, float offsetY) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // Width is the unrounded canvas width times sizeFactor, e.g. 21.6 on a 1080-wide canvas.
        paint.setStrokeWidth(canvas.getWidth() * sizeFactor);
        canvas.drawPath(path, paint);
    }

}
