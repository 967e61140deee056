/*
 * Draws a horizontal tick ruler with a rounded thumb that snaps to one of ten positions. It also
 * shows the decoded asset image for the current position above the thumb. A drag maps the finger
 * to the nearest position, updates nowPosition at once, posts the change to the listener and
 * starts a short eased slide of the thumb. The callback and every animation frame go through the
 * shared handler, and moves are ignored while a slide runs. All x values, thumbCenterX included,
 * are in bar coordinates, which onDraw shifts right by half of sidePadding.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.filterlib.R;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;
import it.sephiroth.android.library.easing.Cubic;
import it.sephiroth.android.library.easing.Easing;

public class ShadowSeekBar extends View {

    /**
     * Queues listener callbacks and animation frames on the thread that created the view.
     */
    private Handler handler = new Handler();
    private Easing easing = new Cubic();

    /**
     * Finger x in bar coordinates: the event x minus half of sidePadding.
     */
    private int touchX;

    /**
     * 37 ticks give 36 equal gaps, and a long tick falls on every fourth one (0, 4, ..., 36), so
     * the ten long ticks line up with the ten snap positions at barWidth/9 spacing.
     */
    private int tickCount = 37;

    private int thumbWidth = 3;
    private int thumbHeight = 30;
    private int longTickLength = 15;
    private int shortTickLength = 8;
    private int tickStrokeWidth = 1;
    private int barStrokeWidth = 2;
    private int barHeight = 30;
    /**
     * Half is left as a margin on each side of the bar, and the full value is also the width of
     * the image drawn over the thumb.
     */
    private int sidePadding = 30;

    private int bitmapHeight = 23;
    private int topMargin = 30;

    /**
     * Ten images indexed by position; onDraw reads shadowBitmaps[nowPosition], so nowPosition must
     * stay within 0–9.
     */
    private Bitmap[] shadowBitmaps;
    private RectF bitmapRect;

    private Paint barPaint = new Paint();
    private Paint thumbPaint = new Paint();

    private PointF startPoint;
    private PointF endPoint;
    private RectF thumbRect;

    /**
     * Set on ACTION_DOWN, cleared on ACTION_UP and returned from onTouchEvent, so a down returns
     * true and the following move events keep arriving.
     */
    private boolean touching;
    /**
     * True while animateTo's frame loop runs.
     */
    private boolean animating;

    /**
     * Result of the position search; 10 means no position is within half a slot of the finger.
     */
    private int touchIndex = 0;
    /**
     * Changes as soon as a move picks a new position, before the thumb finishes sliding, so the
     * image switches first.
     */
    private int nowPosition = 0;

    private OnPositionChangedListener listener;


    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }


    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Each size field holds a default until it is replaced here by DensityUtil.dip2px's result, so
     * this must run before any drawing or touch handling.
     */
    private void init() {
        thumbWidth = DensityUtil.dip2px(getContext(), thumbWidth);
        thumbHeight = DensityUtil.dip2px(getContext(), thumbHeight);
        longTickLength = DensityUtil.dip2px(getContext(), longTickLength);
        shortTickLength = DensityUtil.dip2px(getContext(), shortTickLength);
        tickStrokeWidth = DensityUtil.dip2px(getContext(), tickStrokeWidth);
        barStrokeWidth = DensityUtil.dip2px(getContext(), barStrokeWidth);
        barHeight = DensityUtil.dip2px(getContext(), barHeight);
        sidePadding = DensityUtil.dip2px(getContext(), sidePadding);

        bitmapHeight = DensityUtil.dip2px(getContext(), bitmapHeight);

        topMargin = DensityUtil.dip2px(getContext(), topMargin);

        // paint
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_color));

        startPoint = new PointF();
        endPoint = new PointF();

        thumbRect = new RectF();
        bitmapRect = new RectF();
        loadShadowBitmaps();
    }

    /**
     * An int, so the fractional steps added in moveThumb are truncated; animateTo makes up for the
     * drift by setting it to targetX at the end.
     */
    private int thumbCenterX = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Puts bar x = 0 at the left margin, so the bar spans 0 to getBarWidth() with equal
        // margins on both sides.
        canvas.translate(sidePadding / 2f, 0);

        startPoint.x = 0;
        startPoint.y = topMargin + barHeight / 2f;
        endPoint.x = getBarWidth();
        endPoint.y = topMargin + barHeight / 2f;

        // 绘制中轴线
        barPaint.setStrokeWidth(barStrokeWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, barPaint);

        // 刻度
        barPaint.setStrokeWidth(tickStrokeWidth);
        for (int ticki = 0; ticki < tickCount; ticki++) {
            // With barWidth 720, tick 8 lands at 720/36 × 8 = 160, the same x as position 2 (720/9
            // × 2).
            float x = (float) getBarWidth() / (tickCount - 1) * ticki;
            if (ticki % 4 == 0) {
                // 长刻度
                startPoint.y = topMargin + (barHeight - longTickLength) / 2f;
                endPoint.y = startPoint.y + longTickLength;
            } else {
                // 短刻度
                startPoint.y = topMargin + (barHeight - shortTickLength) / 2f;
                endPoint.y = startPoint.y + shortTickLength;
            }

            startPoint.x = x;
            endPoint.x = x;

            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, barPaint);
        }

        // 绘制thumb
        thumbRect.set(
                thumbCenterX - thumbWidth / 2f,
                topMargin,
                thumbCenterX + thumbWidth / 2f,
                topMargin + thumbHeight);
        canvas.drawRoundRect(thumbRect, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);

        // 绘制thumb图标
        bitmapRect.set(thumbCenterX - sidePadding / 2f, 0, thumbCenterX + sidePadding / 2f, bitmapHeight);

        if (shadowBitmaps != null && shadowBitmaps.length != 0) {
            Bitmap shadowBitmap = shadowBitmaps[nowPosition];
            if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                canvas.drawBitmap(shadowBitmap, new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight()), bitmapRect, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Undoes onDraw's translate so that touchX can be compared directly with position
            // centres.
            touchX = Math.round(event.getX() - sidePadding / 2f);

            //判断点击的是第几个
            for (touchIndex = 0; touchIndex < 10; touchIndex++) {
                float centerX = getBarWidth() / 9f * touchIndex;
                if (Math.abs(touchX - centerX) < (getBarWidth() / 9f / 2f)) {
                    break;
                }
            }

            // A move outside every slot or during a slide changes nothing but keeps the gesture
            // alive.
            if (animating || touchIndex == 10) {
                return touching;
            }

            if (touchIndex != nowPosition) {
                nowPosition = touchIndex;
                final int position = touchIndex;
                // Posted rather than called directly, so the callback runs after this touch event
                // has been handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPositionChanged(position);
                        }
                    }
                });

                int targetX = Math.round(getBarWidth() / 9f * touchIndex);
                // Passes the distance still left from the current thumb x rather than an absolute
                // x, with no vertical part and a duration of 80 ms.
                animateTo(targetX - thumbCenterX, 0, 80, targetX);
            }
        }

        return touching;
    }

    /**
     * Jumps without animation or a listener call; the x comes from the current width, so it is
     * only right after layout, and p must be 0–9 for the image lookup.
     */
    public void setNowPosition(int p) {
        nowPosition = p;
        thumbCenterX = Math.round(getBarWidth() / 9f * p);
        invalidate();
    }

    /**
     * Eases an offset from 0 to distX over duration milliseconds and gives the thumb only the
     * change since the last frame. Frames re-post with no delay until the elapsed time reaches
     * duration.
     */
    protected void animateTo(final float distX, final float distY, final double duration, final int targetX) {
        final double fromX = distX;
        final double fromY = distY;
        final long startTime = System.currentTimeMillis();
        animating = true;
        handler.post(new Runnable() {
            double lastX = 0;
            double lastY = 0;

            @Override
            public void run() {
                // Clamping makes the final frame evaluate the curve at its end, so the summed
                // deltas cover the full distance.
                double t = Math.min(duration, System.currentTimeMillis() - startTime);
                double xx = easing.easeOut(t, 0, fromX, duration);
                double yy = easing.easeOut(t, 0, fromY, duration);
                moveThumb(xx - lastX, yy - lastY);
                lastX = xx;
                lastY = yy;
                if (t < duration)
                    handler.post(this);
                else {
                    animating = false;
                    thumbCenterX = targetX;
                    invalidate();
                }
            }
        });
    }

    /**
     * Only the x delta is used.
     */
    private void moveThumb(double dx, double dy) {
        thumbCenterX += dx;
        invalidate();
    }

    /**
     * Zero or negative before layout, while getWidth() is still 0.
     */
    private int getBarWidth() {
        return getWidth() - sidePadding;
    }

    /**
     * Puts the thumb back on the first position (no shadow) without telling the listener.
     */
    public void reset() {
        setNowPosition(0);
    }

    public void setListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Entry k is shown while nowPosition is k; calling this again replaces the array.
     */
    public void loadShadowBitmaps() {
        shadowBitmaps = new Bitmap[]{
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_01.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_02.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_03.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_04.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_05.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_06.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_07.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_08.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_09.png"),
                ImageUtils.decodeAsset(getResources(), "text/shadows/pcb_10.png")
        };
    }
}
