/*
 * Abstract stroke that records touch points and builds a smoothed Path from them, while subclasses
 * choose the paint and implement draw and transform. Call startStroke once, then continueStroke
 * for each later point.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BrushStroke {

    protected PointF lastPoint;
    protected Path path = new Path();
    protected List<PointF> points = new ArrayList<PointF>();
    /**
     * Stroke width as a fraction of canvas width, for subclasses that use it: 0.02 on a 1080-pixel
     * canvas gives 21.6.
     */
    protected float sizeFactor = 0.02f;
    protected BrushRes brushRes;

    public BrushStroke(BrushRes brush) {
        this.brushRes = brush;
    }

    public boolean accepts(float scale, float offsetX, float offsetY) {
        return true;
    }

    public void startStroke(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        path.moveTo(point.x, point.y);
        lastPoint = point;
    }

    public void continueStroke(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        // Needs startStroke first, since lastPoint starts null. The previous raw point is the
        // control point and the midpoint is the end, so from (0,0) to (10,4) the curve ends at
        // (5,2).
        path.quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2);
        lastPoint = point;
    }

    public abstract BrushStroke transform(float scale, float offsetX, float offsetY);

    public abstract void draw(Canvas canvas);

    public List<PointF> getPoints() {
        return points;
    }

    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }

}
