/*
 * Fills a translucent white rectangle over a button from the left, its width set by how far
 * progress sits between min and max; each setter stores its value and redraws.
 */
package org.fenlavo.newpkg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download button's progress: the part done, from the minimum to the maximum, is filled from the
 * left over the button.
 */
public class ButtonProgressBar extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 1;
    private int min = 0;
    private int progress = 0;

    public ButtonProgressBar(Context context) {
        this(context, null);
    }

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(120, 255, 255, 255));
    }

    public void setMAX(int max) {
        this.max = max;
        invalidate();
    }

    public void setMIX(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int range = max - min;
        // Nothing is drawn for an empty or negative range, or while progress is at or below min.
        if (range <= 0 || progress <= min) {
            return;
        }
        // Clamped to 1, so progress past max fills the whole width; for example, min 0, max 200
        // and progress 50 cover the left quarter.
        float done = Math.min(1f, (progress - min) / (float) range);
        canvas.drawRect(0, 0, getWidth() * done, getHeight(), fillPaint);
    }
}
