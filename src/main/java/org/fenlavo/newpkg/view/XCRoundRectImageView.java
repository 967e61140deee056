/*
 * Clips the ImageView's drawing to a rounded rectangle, or to a circle after setCircle(true).
 * After setChoose(true) it also draws a ring along that same outline on top. Both shapes are
 * recomputed from the current size on every draw.
 */
package org.fenlavo.newpkg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners (a fifth of the shorter
 * side).
 */
public class XCRoundRectImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final android.graphics.Paint ringPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private boolean circle;
    private boolean chosen;

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clips to a circle instead of a rounded rectangle. */
    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /** Draws a ring around the image while chosen. */
    public void setChoose(boolean chosen) {
        this.chosen = chosen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side in circle mode and a fifth of it otherwise; for
        // example, a 100 by 60 view gets 30 or 12.
        float radius = Math.min(getWidth(), getHeight()) / (circle ? 2f : 5f);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip is saved and restored around the image only, so the ring drawn afterwards is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (chosen) {
            ringPaint.setStyle(android.graphics.Paint.Style.STROKE);
            ringPaint.setColor(0xffff3e81);
            ringPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
            // The ring is pulled in by half its 2dp stroke width so the whole stroke lies inside
            // the view. Its corner radius shrinks by the same amount so it follows the clipped
            // outline.
            float inset = ringPaint.getStrokeWidth() / 2f;
            bounds.inset(inset, inset);
            canvas.drawRoundRect(bounds, radius - inset, radius - inset, ringPaint);
        }
    }
}
