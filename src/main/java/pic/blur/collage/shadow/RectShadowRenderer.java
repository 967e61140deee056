/*
 * Draws a two-layer rounded-rectangle shadow. update copies the bounds into two integer Rects,
 * each moved down by its layer's offset, and sets each layer Paint's black color, alpha and
 * optional blur. draw paints bottom then top using the corner radius from setRadius, which stays 0
 * until set.
 */
package pic.blur.collage.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class RectShadowRenderer implements ShadowRenderer {

    private ShapeDrawable topDrawable;
    private ShapeDrawable bottomDrawable;

    private Rect topRect;
    private Rect bottomRect;
    private float radius;

    public RectShadowRenderer() {
        topRect = new Rect();
        bottomRect = new Rect();

        topDrawable = new ShapeDrawable(new RectShape());
        bottomDrawable = new ShapeDrawable(new RectShape());
    }

    @Override
    public void update(ShadowParams params, int left, int top, int right, int bottom) {
        topRect.left = left;
        // Offsets are floats and the sum is truncated toward zero, so 100 + 3.7 gives 103.
        topRect.top = (int) (top + params.offsetTop);
        topRect.right = right;
        topRect.bottom = (int) (bottom + params.offsetTop);

        bottomRect.left = left;
        bottomRect.top = (int) (top + params.offsetBottom);
        bottomRect.right = right;
        bottomRect.bottom = (int) (bottom + params.offsetBottom);

        topDrawable.getPaint().setColor(Color.argb(params.alphaTop, 0, 0, 0));
        // A blur of 0 or less clears the filter so an earlier blur does not carry over.
        if (0 < params.blurTop) {
            topDrawable.getPaint().setMaskFilter(new BlurMaskFilter(params.blurTop, BlurMaskFilter.Blur.NORMAL));
        } else {
            topDrawable.getPaint().setMaskFilter(null);
        }

        bottomDrawable.getPaint().setColor(Color.argb(params.alphaBottom, 0, 0, 0));
        if (0 < params.blurBottom) {
            bottomDrawable.getPaint().setMaskFilter(new BlurMaskFilter(params.blurBottom, BlurMaskFilter.Blur.NORMAL));
        } else {
            bottomDrawable.getPaint().setMaskFilter(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A new RectF is made per layer on each draw because drawRoundRect takes float bounds; a
        // radius of 0 gives square corners.
        canvas.drawRoundRect(new RectF(bottomRect), radius, radius, bottomDrawable.getPaint());
        canvas.drawRoundRect(new RectF(topRect), radius, radius, topDrawable.getPaint());
    }

    /**
     * Takes effect on the next draw without another call to update.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
