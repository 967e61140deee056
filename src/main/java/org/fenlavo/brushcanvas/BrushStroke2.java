/*
 * Records a stroke as a list of stamp particles, one per accepted pointer position, and draws it
 * by asking the StampBrush2 to stamp each particle in order. startStroke places the first
 * particle, accepts adds one only once the pointer has moved past a spacing threshold, and draw
 * replays the whole list.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class BrushStroke2 extends BrushStroke {
    private List<Particle> points2 = new ArrayList<>();
    private StampBrush2 brush;
    private float size;

    public BrushStroke2(BrushRes res, float brushSize) {
        super(res);
        brush = (StampBrush2) res;
        // Maps a 0–100 brush size to a multiplier: 0 gives 0.2, 50 gives 2.0, 100 gives 3.8.
        size = brushSize / 100f * 3.6f + 0.2f;
    }

    @Override
    public BrushStroke transform(float dx, float dy, float dr) {
        return this;
    }

    @Override
    public void startStroke(float x, float y) {
        points2.add(new Particle(x, y, size, brush));
    }

    public float getSize() {
        return size * brush.getSize();
    }

    public List<Particle> getPoints2() {
        return points2;
    }

    /**
     * startStroke must run first, since an empty list makes the last-particle lookup throw.
     * Squared distances are compared, so no square root is needed. For example, with a scaled size
     * of 129.6 and size 2.0 the threshold is 207.36 px, or 51.84 px for gold brushes. It returns
     * true exactly when a particle was appended.
     */
    @Override
    public boolean accepts(float x, float y, float px) {
        // a new stamp is placed only once the pointer moved farther than the spacing threshold
        float threshold;
        if (brush.gold) {
            threshold = brush.getSize() * 0.2f * size;
        } else {
            threshold = brush.getSize() * 0.8f * size;
        }
        Particle p0 = points2.get(points2.size() - 1);
        float dx = x - p0.posX;
        float dy = y - p0.posY;
        float dist2 = dx * dx + dy * dy;
        float th2 = threshold * threshold;
        if (dist2 > th2) {
            continueStroke(x, y);
        }
        return dist2 > th2;
    }

    @Override
    public void continueStroke(float x, float y) {
        points2.add(new Particle(x, y, size, brush));
    }

    @Override
    public void draw(Canvas canvas) {
        for (Particle p : points2) {
            brush.drawStamp(canvas, p.posX, p.posY, p.color, p.offset, p.angle, 0, p.scale);
        }
    }
}
