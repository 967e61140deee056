/*
 * Strokes the path in a palette color with rounded corners and a dash pattern, with width tracking
 * canvas width on every draw. The constructor's dash length only takes effect once setSizeFactor
 * rebuilds the path effect; until then dashes are 108 on, 108 off.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class DashedBrush extends BrushStroke {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int dashLength;

    public DashedBrush(BrushRes brush, int dashLength) {
        super(brush);

        this.dashLength = dashLength;

        // The brush must be a PaletteColorRes, otherwise ClassCastException.
        PaletteColorRes colorRes = (PaletteColorRes) brush;

        paint.setColor(colorRes.getColorValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // ComposePathEffect applies the inner CornerPathEffect first, so corners get radius 50
        // before the path is cut into dashes.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[] {108.0f, 108.0f}, 0),
                new CornerPathEffect(50)));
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

    @Override
    public void setSizeFactor(float sizeFactor) {
        super.setSizeFactor(sizeFactor);

        // Example: dashLength 100 and sizeFactor 0.02 give 6-pixel dashes with 6-pixel gaps,
        // regardless of canvas width.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[] {dashLength * sizeFactor * 3,
                dashLength * sizeFactor * 3}, 0), new CornerPathEffect(50)));
    }

}
