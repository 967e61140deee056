/*
 * Clips the layout, with its background and children, to a circle centered on the layout while
 * clipping is switched on, so callers can grow or shrink the visible circle through the radius.
 * setClipRadius stores the radius and requests a redraw, and draw wraps the normal drawing in the
 * clip.
 */
package org.fenlavo.lib.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZoomCircleLayout extends RelativeLayout {

    private Path clipPath;
    private boolean clipOutLines;
    private float clipRadius;
    private float centerX, centerY;

    public ZoomCircleLayout(Context context) {
        this(context, null);
    }

    public ZoomCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

    }


    private void initView() {
        clipPath = new Path();
        clipOutLines = false;

        // ViewGroups skip their own drawing by default; this lets the layout draw like a plain
        // view.
        setWillNotDraw(false);
    }


    /**
     * Requests no redraw, so the change shows on the next draw.
     */
    public void setClipOutLines(boolean clipOutLines) {
        this.clipOutLines = clipOutLines;
    }

    /**
     * The radius starts at 0, so with clipping on nothing is visible until this is set.
     */
    public void setClipRadius(float clipRadius) {
        this.clipRadius = clipRadius;

        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipOutLines) {
            int save = canvas.save();
            clipPath.reset();
            // The circle is centered on the middle of the layout.
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            clipPath.addCircle(centerX, centerY, clipRadius, Path.Direction.CW);
            try {
                // If clipping throws, the trace is printed and drawing goes on without the clip.
                canvas.clipPath(clipPath, Region.Op.INTERSECT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.draw(canvas);

            // Restores the canvas so the clip does not affect whatever the parent draws next.
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
