/*
 * One randomized stamp instance at a position, with a random color from RandomColorPicker, a
 * random cell index within the StampBrush2 grid, a tilt and a scale. The clone override returns
 * copy and never calls super.clone, so it cannot throw CloneNotSupportedException.
 */
package org.fenlavo.brushcanvas;

import java.util.Random;

public class Particle implements Cloneable {

    public float posX = 0.0f;
    public float posY = 0.0f;
    public int color;
    public int offset;
    public int angle;
    public float scale;

    @Override
    protected Object clone() {
        return copy();
    }

    public Particle() {
    }

    public Particle(float x, float y, float brushSize, StampBrush2 brush) {
        posX = x;
        posY = y;
        color = RandomColorPicker.randomColor();
        Random r = new Random();
        // offset lies in 0 to columns*rows-1; Random.nextInt throws IllegalArgumentException if
        // that product is not positive.
        offset = r.nextInt(brush.getColumns() * brush.getRows());
        angle = r.nextInt(45);
        // Half the time the 0 to 44 angle moves to 315 to 359, so the tilt stays within 45 degrees
        // of zero in either direction.
        if (r.nextInt(2) == 0) {
            angle += 315;
        }
        scale = brushSize;
    }

    public Particle(float x, float y, StampBrush2 brush) {
        posX = x;
        posY = y;
        color = RandomColorPicker.randomColor();
        Random r = new Random();
        offset = r.nextInt(brush.getColumns() * brush.getRows());
        angle = r.nextInt(45);
        if (r.nextInt(2) == 0) {
            angle += 315;
        }
        // Here the scale is uniform in [1, 2) instead of a given brush size.
        scale = 1.0f + r.nextFloat();
    }

    /**
     * The copy carries over every field, scale included.
     */
    protected Particle copy() {
        Particle p = new Particle();
        p.posX = posX;
        p.posY = posY;
        p.color = color;
        p.offset = offset;
        p.angle = angle;
        p.scale = scale;
        return p;
    }

}
