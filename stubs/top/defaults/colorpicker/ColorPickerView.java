/*
 * In this stub, hue and saturation are picked on a flat rectangle, with x giving hue from 0 up to
 * 359.9 and y giving saturation from 1 at the top to 0 at the bottom, unlike the library's view,
 * which picks them on a round colour wheel. The alpha strip sits at the bottom edge, and the
 * brightness strip above it.
 */
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the top.defaults colour picker view (the library is not served by the registry).
 * A hue (left to right) by saturation (top full, bottom none) area drawn at the current
 * brightness, with a brightness strip and an alpha strip under it when those are enabled.
 * Touching a part picks the value under the finger; the colour goes to the observers at every
 * move, or only when the finger lifts. With alpha disabled the colour is opaque.
 */
public class ColorPickerView extends View {

    private static final int NONE = 0;
    private static final int AREA = 1;
    private static final int BRIGHTNESS = 2;
    private static final int ALPHA = 3;

    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;
    private boolean enabledBrightness;
    private boolean enabledAlpha;
    private boolean onlyUpdateOnTouchEventUp;
    private final List<c> observers = new ArrayList<c>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private final RectF brightnessBar = new RectF();
    private final RectF alphaBar = new RectF();
    private final float density;
    private Shader hueShader;
    private Shader saturationShader;
    private int touchedPart = NONE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
    }

    public void setEnabledBrightness(boolean enabled) {
        enabledBrightness = enabled;
        requestLayout();
        invalidate();
    }

    public void setEnabledAlpha(boolean enabled) {
        enabledAlpha = enabled;
        requestLayout();
        invalidate();
    }

    public void setOnlyUpdateOnTouchEventUp(boolean onlyOnUp) {
        onlyUpdateOnTouchEventUp = onlyOnUp;
    }

    /** Adds an observer of the picked colour. */
    public void a(c observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** The colour now picked. */
    int color() {
        return Color.HSVToColor(enabledAlpha ? alpha : 255, hsv);
    }

    private float barHeight() {
        return 24 * density;
    }

    private float gap() {
        return 8 * density;
    }

    private int barCount() {
        return (enabledBrightness ? 1 : 0) + (enabledAlpha ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (260 * density), widthMeasureSpec);
        int areaHeight = (int) (width * 0.6f);
        int height = resolveSize(areaHeight + (int) (barCount() * (barHeight() + gap())),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float l = getPaddingLeft();
        float r = getWidth() - getPaddingRight();
        float bottomEdge = getHeight() - getPaddingBottom();
        if (enabledAlpha) {
            alphaBar.set(l, bottomEdge - barHeight(), r, bottomEdge);
            bottomEdge -= barHeight() + gap();
        } else {
            alphaBar.setEmpty();
        }
        if (enabledBrightness) {
            brightnessBar.set(l, bottomEdge - barHeight(), r, bottomEdge);
            bottomEdge -= barHeight() + gap();
        } else {
            brightnessBar.setEmpty();
        }
        area.set(l, getPaddingTop(), r, Math.max(getPaddingTop(), bottomEdge));
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        hueShader = new LinearGradient(area.left, 0, area.right, 0, hues, null,
                Shader.TileMode.CLAMP);
        saturationShader = new LinearGradient(0, area.top, 0, area.bottom, 0x00FFFFFF,
                0xFFFFFFFF, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (area.isEmpty() || hueShader == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // A shader is drawn at the paint's alpha, so the paint is made opaque before each one.
        paint.setColor(Color.BLACK);
        paint.setShader(hueShader);
        canvas.drawRect(area, paint);
        paint.setShader(saturationShader);
        canvas.drawRect(area, paint);
        paint.setShader(null);
        paint.setColor(Color.argb(Math.round((1f - hsv[2]) * 255), 0, 0, 0));
        canvas.drawRect(area, paint);
        drawMarker(canvas, area.left + hsv[0] / 360f * area.width(),
                area.top + (1f - hsv[1]) * area.height());

        if (enabledBrightness) {
            int full = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
            paint.setColor(Color.BLACK);
            paint.setShader(new LinearGradient(brightnessBar.left, 0, brightnessBar.right, 0,
                    Color.BLACK, full, Shader.TileMode.CLAMP));
            canvas.drawRect(brightnessBar, paint);
            paint.setShader(null);
            drawMarker(canvas, brightnessBar.left + hsv[2] * brightnessBar.width(),
                    brightnessBar.centerY());
        }
        if (enabledAlpha) {
            int opaque = Color.HSVToColor(hsv);
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(alphaBar, paint);
            paint.setShader(new LinearGradient(alphaBar.left, 0, alphaBar.right, 0,
                    opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaBar, paint);
            paint.setShader(null);
            drawMarker(canvas, alphaBar.left + alpha / 255f * alphaBar.width(),
                    alphaBar.centerY());
        }
    }

    private void drawMarker(Canvas canvas, float x, float y) {
        float radius = 6 * density;
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, radius + markerPaint.getStrokeWidth(), markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedPart = partAt(y);
                if (touchedPart == NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(x, y);
                if (!onlyUpdateOnTouchEventUp) {
                    notifyObservers();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedPart == NONE) {
                    return false;
                }
                pick(x, y);
                if (!onlyUpdateOnTouchEventUp) {
                    notifyObservers();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedPart == NONE) {
                    return false;
                }
                pick(x, y);
                touchedPart = NONE;
                notifyObservers();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedPart = NONE;
                return true;
            default:
                return touchedPart != NONE;
        }
    }

    private int partAt(float y) {
        float slop = gap() / 2;
        if (y >= area.top - slop && y <= area.bottom + slop) {
            return AREA;
        }
        if (enabledBrightness && y >= brightnessBar.top - slop && y <= brightnessBar.bottom + slop) {
            return BRIGHTNESS;
        }
        if (enabledAlpha && y >= alphaBar.top - slop && y <= alphaBar.bottom + slop) {
            return ALPHA;
        }
        return NONE;
    }

    private void pick(float x, float y) {
        float fx = fraction(x, area.left, area.right);
        if (touchedPart == AREA) {
            hsv[0] = Math.min(fx * 360f, 359.9f);
            hsv[1] = 1f - fraction(y, area.top, area.bottom);
        } else if (touchedPart == BRIGHTNESS) {
            hsv[2] = fx;
        } else if (touchedPart == ALPHA) {
            alpha = Math.round(fx * 255);
        }
        invalidate();
    }

    private static float fraction(float value, float from, float to) {
        if (to <= from) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (value - from) / (to - from)));
    }

    private void notifyObservers() {
        int color = color();
        for (c observer : new ArrayList<c>(observers)) {
            observer.a(color, enabledAlpha, enabledBrightness);
        }
    }
}
