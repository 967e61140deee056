/*
 * Holds the size in pixels as its one piece of state. thumbX maps the size to a point on the
 * track, and onTouchEvent maps a touch point back to a size, both through the same linear
 * fraction. Each touch redraws the bar and reports the rounded size to the listener.
 */
package pic.blur.collage.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.fenlavo.lib.util.DensityUtil;

/**
 * Brush size slider: a wedge that widens to the right and a round thumb whose radius shows the
 * size. Dragging reports the size in pixels, from MIN_SIZE_DP to MAX_SIZE_DP of the screen
 * density; it starts at 10 dp, the brush screen's default.
 */
public class BrushSizeAdjustBar extends View {

    private static final float MIN_SIZE_DP = 2.0f;
    private static final float MAX_SIZE_DP = 40.0f;

    private Paint trackPaint;
    private Paint thumbPaint;
    private Path trackPath = new Path();
    private float minSize;
    private float maxSize;
    private float size;
    private SizeChangeListener listener;

    public interface SizeChangeListener {
        void onSizeChanged(int size);
    }

    public BrushSizeAdjustBar(Context context) {
        this(context, null);
    }

    public BrushSizeAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#80ffffff"));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        // At density 2 the range is 4 to 80 px, and the start size is 20 px.
        minSize = DensityUtil.dpToPx(context, MIN_SIZE_DP);
        maxSize = DensityUtil.dpToPx(context, MAX_SIZE_DP);
        size = DensityUtil.dpToPx(context, 10.0f);
    }

    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    private float trackStart() {
        // Insetting both ends by half the height leaves room for the thumb, whose radius is at
        // most half the height.
        return getPaddingLeft() + getHeight() / 2.0f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - getHeight() / 2.0f;
    }

    private float thumbX() {
        // With a range of 4 to 80 px and a size of 20, the fraction is 16/76, about 0.21 of the
        // track.
        float fraction = (size - minSize) / (maxSize - minSize);
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2.0f;
        float start = trackStart();
        float end = trackEnd();
        // The wedge grows from 2 px tall at the start to half the view's height at the end.
        float maxHalf = getHeight() / 4.0f;
        trackPath.reset();
        trackPath.moveTo(start, cy - 1);
        trackPath.lineTo(end, cy - maxHalf);
        trackPath.lineTo(end, cy + maxHalf);
        trackPath.lineTo(start, cy + 1);
        trackPath.close();
        canvas.drawPath(trackPath, trackPaint);
        // The thumb shows the brush width, kept inside the bar's height.
        float radius = Math.min(size / 2.0f, getHeight() / 2.0f);
        // Never drawn smaller than 4 px, so the thumb stays visible at the smallest sizes.
        canvas.drawCircle(thumbX(), cy, Math.max(radius, 4.0f), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float start = trackStart();
                float end = trackEnd();
                // A view too narrow for the inset ends leaves the size unchanged.
                if (end <= start) {
                    return true;
                }
                // For example, with width 400, height 40 and no padding, the track runs from 20 to
                // 380, so a touch at x 200 gives fraction 0.5 and, at density 2, size 4 + 0.5 × 76
                // = 42 px.
                float fraction = (event.getX() - start) / (end - start);
                // Touches past either end pin the size to the minimum or the maximum.
                fraction = Math.max(0.0f, Math.min(1.0f, fraction));
                size = minSize + fraction * (maxSize - minSize);
                invalidate();
                if (listener != null) {
                    listener.onSizeChanged(Math.round(size));
                }
                break;
        }
        // Returning true for every event keeps the whole gesture on this view; other actions, such
        // as cancel, leave the size as it is.
        return true;
    }
}
