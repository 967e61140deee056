/*
 * Draws a two-layer oval shadow. update places two ovals over the given bounds, each moved down by
 * its own vertical offset, and sets each layer's black color, alpha and optional blur. draw paints
 * the bottom oval first and the top one over it. The ShapeDrawables are used only as holders for
 * their Paints.
 */
package pic.blur.collage.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class OvalShadowRenderer implements ShadowRenderer {

    private ShapeDrawable topDrawable;
    private ShapeDrawable bottomDrawable;

    private RectF topRect;
    private RectF bottomRect;

    public OvalShadowRenderer() {
        topRect = new RectF();
        bottomRect = new RectF();

        topDrawable = new ShapeDrawable(new OvalShape());
        bottomDrawable = new ShapeDrawable(new OvalShape());
    }

    @Override
    public void update(ShadowParams params, int left, int top, int right, int bottom) {
        topRect.left = left;
        // Only the vertical position changes: with top 100 and offsetTop 4, the oval spans 104 to
        // bottom+4 and keeps the same width.
        topRect.top = top + params.offsetTop;
        topRect.right = right;
        topRect.bottom = bottom + params.offsetTop;

        bottomRect.left = left;
        bottomRect.top = top + params.offsetBottom;
        bottomRect.right = right;
        bottomRect.bottom = bottom + params.offsetBottom;

        topDrawable.getPaint().setColor(Color.argb(params.alphaTop, 0, 0, 0));
        // A blur of 0 or less clears the mask filter, so a blur from an earlier update does not
        // linger and the edge stays hard.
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
        // Bottom first, so the top layer is painted over it.
        canvas.drawOval(bottomRect, bottomDrawable.getPaint());
        canvas.drawOval(topRect, topDrawable.getPaint());
    }
}
