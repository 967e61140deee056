/*
 * Draws one filled circle in the middle of the view that grows and fades like a touch ripple.
 * setColor or setPalette turn a color into HSV, build a radial gradient on the shared paint from
 * it, and call startAnimation. Its two animators drive the radius and the paint alpha and request
 * redraws, which onDraw turns into the circle. onSizeChanged keeps the center fields on the
 * middle, and each gradient uses whatever center they hold when it is built.
 */
package org.fenlavo.lib.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.view.PaletteUtil;

public class TouchLayout extends View {

    /**
     * Shared by onDraw and both animators: the shader comes from setColor or setPalette, the alpha
     * from the fade animator.
     */
    private Paint paint;
    private float[] hsvValues;
    private int radius;
    /**
     * Both the final ripple radius and the gradient radius: 20 dp converted to pixels.
     */
    private int spread;
    private int centerX, centerY;

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hsvValues = new float[3];

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        radius = 0;
        spread = DensityUtil.dpToPx(getContext(), 20.0f);

        // Initial center in pixels; onSizeChanged moves it to the middle of the view.
        centerX = 300;
        centerY = 300;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves, so a 101 by 51 px view gives a center of 50, 25.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }


    /**
     * Builds the two gradient stops from one HSV color: alpha 60 at the center and alpha 200 at
     * the rim, so the ripple is fainter in the middle.
     */
    public int[] colorsFromHsv(float[] hsv) {
        return new int[]{Color.HSVToColor(60, hsv), Color.HSVToColor(200, hsv)};
    }

    public void setPalette(int color) {
        // startAnimation is called once generate returns, not from inside this callback.
        PaletteUtil.getInstance().generate(getResources(), color, new PaletteUtil.PaletteCallback() {
            @Override
            public void onColorsReady(Drawable drawable, int color) {
                // Only the callback's color is used; the drawable is ignored.
                Color.colorToHSV(color, hsvValues);
                // The gradient is sized to the ripple's final radius, one spread.
                paint.setShader(new RadialGradient(centerX, centerY, spread, colorsFromHsv(hsvValues), new float[]{0.0f, 1.0f}, Shader.TileMode.REPEAT));
            }
        });
        startAnimation();
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsvValues);
        paint.setShader(new RadialGradient(centerX, centerY, spread, colorsFromHsv(hsvValues), new float[]{0.0f, 1.0f}, Shader.TileMode.REPEAT));
        startAnimation();
    }

    public void startAnimation() {
        // Grows the radius from zero by one spread; each call starts again from zero.
        ValueAnimator animator = ValueAnimator.ofInt(0, spread);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                // Redraw directly on the UI thread, otherwise post the redraw
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            }
        });
        animator.setTarget(this);
        animator.start();

        // Runs alongside the radius animator for the same 400 ms, fading paint alpha from fully
        // opaque to transparent, so the circle has vanished by the time it reaches full size; this
        // alpha also scales the gradient's own 60 and 200 alphas.
        ValueAnimator animator2 = ValueAnimator.ofInt(255, 0);
        animator2.setDuration(400);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setAlpha((int) animation.getAnimatedValue());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            }
        });
        animator2.setTarget(this);
        animator2.start();
    }

}
