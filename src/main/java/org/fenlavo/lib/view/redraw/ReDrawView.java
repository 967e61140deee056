/*
 * Base view for custom drawing: each onDraw refreshes the size fields and the bounds rect, then
 * hands the canvas to the subclass's drawContent. The shared paint and the transfer modes are
 * created once, so subclasses can switch modes while drawing without making new objects each
 * frame.
 */
package org.fenlavo.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class ReDrawView extends View {

    protected int height = 0;
    protected Rect bounds = new Rect();
    protected int width = 0;
    /**
     * Porter-Duff modes kept ready for subclasses to set on paint when compositing.
     */
    protected PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    protected PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    protected PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    protected Paint paint = new Paint();
    protected PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    protected PorterDuffXfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    public ReDrawView(Context context) {
        super(context);
        setupPaint();
    }

    public ReDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public ReDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaint();
    }

    private void setupPaint() {
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Ensures onDraw, and so drawContent, runs.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        // bounds covers the whole view in local coordinates, for example 0,0 to 300,200 for a 300
        // by 200 view.
        bounds.set(0, 0, width, height);
        drawContent(canvas);
    }

    public abstract void drawContent(Canvas canvas);
}
