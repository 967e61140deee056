/*
 * Draws a two-layer shadow of a Path placed at the left/top given to update. update stores the
 * params and origin and sets each layer Paint's black color, alpha and optional blur. setPath
 * supplies the shape, and draw paints the path once per layer. shadowParams, offset and path are
 * protected so BlurredPathShadowRenderer can reuse them.
 */
package pic.blur.collage.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class PathShadowRenderer implements ShadowRenderer {
    protected ShadowParams shadowParams;
    private ShapeDrawable topDrawable;
    private ShapeDrawable bottomDrawable;
    protected PointF offset = new PointF();
    /**
     * Empty until setPath is called, so draw paints nothing visible before then.
     */
    protected Path path = new Path();

    public PathShadowRenderer() {
        topDrawable = new ShapeDrawable(new RectShape());
        bottomDrawable = new ShapeDrawable(new RectShape());
    }

    @Override
    public void update(ShadowParams params, int left, int top, int right, int bottom) {
        this.shadowParams = params;
        // Only left and top are kept; right and bottom do not affect the result, because the
        // path's own coordinates set its size.
        offset.x = left;
        offset.y = top;

        topDrawable.getPaint().setColor(Color.argb(params.alphaTop, 0, 0, 0));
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
        // Skipped until update has stored params.
        if (shadowParams != null) {
            canvas.translate(offset.x, offset.y);
            // Each layer shifts by its offset on both axes, so offsetTop 4 moves the copy 4 right
            // and 4 down. Every translate is undone so the canvas ends where it started.
            canvas.translate(shadowParams.offsetTop, shadowParams.offsetTop);
            canvas.drawPath(path, topDrawable.getPaint());
            canvas.translate(-shadowParams.offsetTop, -shadowParams.offsetTop);
            canvas.translate(shadowParams.offsetBottom, shadowParams.offsetBottom);
            // Here the top layer is drawn before the bottom one, so where the two overlap the
            // bottom layer lands on top.
            canvas.drawPath(path, bottomDrawable.getPaint());
            canvas.translate(-shadowParams.offsetBottom, -shadowParams.offsetBottom);
            canvas.translate(-offset.x, -offset.y);
        }
    }

    /**
     * The path is held by reference, so later changes to it show on the next draw.
     */
    public void setPath(Path path) {
        this.path = path;

    }
}
