/*
 * Draws each stroke twice on the same path: first in the outline color with a solid blur mask that
 * spreads a glow past the stroke edge, then in white at 90 percent of that width on top. Widths
 * follow canvas width times sizeFactor on every draw, while the blur radius is fixed on the first
 * draw.
 */
package org.fenlavo.brushcanvas;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BlurBrush extends BrushStroke {

    private Paint highlightPaint;
    private Paint fillPaint;
    /**
     * Blur radius as a fraction of the stroke width.
     */
    private float blurRatio = 0.4f;
    private BlurMaskFilter blurFilter;

    public BlurBrush(BrushRes brush) {
        super(brush);

        // The brush must be an OutlineColorRes, or this cast throws ClassCastException.
        OutlineColorRes outlineColor = (OutlineColorRes) brush;

        // fill
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(outlineColor.getColorValue());
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(18);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setMaskFilter(blurFilter);

        // highlight
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(18);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public BrushStroke transform(float scale, float offsetX, float offsetY) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        int size = Math.round(canvas.getWidth() * sizeFactor);
        if (blurFilter == null) {
            // Example: a 1080-wide canvas and sizeFactor 0.02 give size 22 and radius 8.8; later
            // draws keep this filter even if size changes.
            blurFilter = new BlurMaskFilter(size * blurRatio, BlurMaskFilter.Blur.SOLID);
            fillPaint.setMaskFilter(blurFilter);
        }
        fillPaint.setStrokeWidth(size);
        canvas.drawPath(path, fillPaint);
        highlightPaint.setStrokeWidth(size * 0.9f);
        canvas.drawPath(path, highlightPaint);
    }

}
