/*
 * Draws a circular indicator centred in the largest square that fits the view. In outline mode it
 * is a rotated, stroked arc; otherwise it is a filled dark disc with an optional button image on
 * top. onMeasure stores the centre and half sizes that onDraw uses for every shape, so drawing
 * relies on a measure pass having run first.
 */
package org.fenlavo.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.filterlib.R;
import org.fenlavo.lib.util.DensityUtil;

public class PathView extends ImageView {
    private int strokeColor = Color.parseColor("#1DE9B6");
    private float strokeWidth = 3f;

    private float startAngle = 0;
    /**
     * Angles are in degrees, as Canvas.drawArc takes them, measured clockwise from the positive x
     * axis, so by default the arc covers 0 to 120 degrees.
     */
    private float sweepAngle = 120;
    private float padding = 3f;
    private float inset;

    private float rotation;
    private float alpha;
    private float alphaStep;

    private float centerX;
    private float centerY;
    private float halfWidth;
    private float halfHeight;

    private boolean outlineMode = false;
    private boolean showButton = false;

    private Path path;

    /**
     * Both draw modes use this paint, and each mode sets its style before drawing because the
     * other mode changes it.
     */
    private Paint strokePaint;
    private Paint fillPaint;

    private Drawable buttonDrawable;

    private Handler handler = new Handler();

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Replaces the dp defaults with the DensityUtil.dpToPx results, so from here on both
        // fields hold the converted values.
        strokeWidth = DensityUtil.dpToPx(getContext(), strokeWidth);
        padding = DensityUtil.dpToPx(getContext(), padding);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);

        buttonDrawable = getResources().getDrawable(R.drawable.button_save_right_green);

        path = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#3e3e3e"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // MeasureSpec sizes are ints, so the halves use integer division: a 101 px width gives a
        // centre of 50.
        halfWidth = centerX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        halfHeight = centerY = MeasureSpec.getSize(heightMeasureSpec) / 2;

        // Spreads the full 255 alpha range over the radius left after padding, using the smaller
        // half size. For example, a 200x100 px view with 6 px padding uses halfHeight 50 and gives
        // 255 / 44, about 5.8 per pixel.
        alphaStep = 255F / ((centerX > centerY ? halfHeight : halfWidth) - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineMode) {
            strokePaint.setStyle(Paint.Style.STROKE);
            // Turning the whole canvas about the centre shifts where the arc starts without
            // changing its size or sweep.
            canvas.rotate(rotation, centerX, centerY);

            // Picks the largest centred square, shrunk by padding on each side. For 200x100 px the
            // centre is (100, 50), so before padding the square spans x 50 to 150 and y 0 to 100.
            RectF oval = new RectF(
                    (centerX < centerY ? 0 : centerX - centerY) + padding,    // left
                    (centerX < centerY ? centerY - centerX : 0) + padding,    // top
                    centerX + (centerX < centerY ? centerX : centerY) - padding, //right
                    centerY + (centerX < centerY ? centerX : centerY) - padding  //bottom
            );

            canvas.drawArc(oval,
                    startAngle,
                    sweepAngle,
                    false,
                    strokePaint);
        } else {
            // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas,
            // including the disc and the button.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(
                    0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
            ));

            strokePaint.setStyle(Paint.Style.FILL);
            RectF oval = new RectF(
                    (centerX < centerY ? 0 : centerX - centerY) + padding + inset,               // left
                    (centerX < centerY ? centerY - centerX : 0) + padding + inset,               // top
                    centerX + (centerX < centerY ? centerX : centerY) - padding - inset,        //right
                    centerY + (centerX < centerY ? centerX : centerY) - padding - inset         //bottom
            );

            canvas.drawOval(oval, fillPaint);

            if (showButton) {
                buttonDrawable.setAlpha((int) (alpha));
                // The button is a fixed 26 by 18 dp box centred on the view, whatever the disc
                // size.
                buttonDrawable.setBounds(
                        (int) (centerX - DensityUtil.dpToPx(getContext(), 13)),
                        (int) (centerY - DensityUtil.dpToPx(getContext(), 9)),
                        (int) (centerX + DensityUtil.dpToPx(getContext(), 13)),
                        (int) (centerY + DensityUtil.dpToPx(getContext(), 9))
                );

                buttonDrawable.draw(canvas);
            }
        }
    }
}
