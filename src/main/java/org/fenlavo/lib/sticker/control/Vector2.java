package org.fenlavo.lib.sticker.control;

/**
 * Plane vector for the handle geometry.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Changes this vector in place and returns it. Copy first to keep the original.
     */
    public Vector2 sub(Vector2 v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    /**
     * Signed angle in radians that turns from onto this vector, positive clockwise on screen.
     */
    public float angle(Vector2 from) {
        // From (1,0) to (0,1), cross is 1 and dot is 0, so the result is +pi/2.
        float cross = from.x * y - from.y * x;
        float dot = from.x * x + from.y * y;
        return (float) Math.atan2(cross, dot);
    }
}
