/*
 * A SeekBar that reads vertically, turned by 90 or 270 degrees. In edit mode it swaps width and
 * height when measuring and resizing, rotates the canvas in onDraw and turns the touch Y position
 * into progress itself; at runtime it measures, draws and handles touches as a normal seek bar.
 * Touch and key changes go through setProgressInternal, which tries ProgressBar's setProgress(int,
 * boolean) by reflection and falls back to the public setProgress. During a drag it asks the
 * parent not to intercept touches.
 */
package pic.blur.collage.view.verticalseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Method;

import photoeditor.collagemaker.blur.R;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * thumb drawable
     */
    private Drawable thumb;

    /**
     * indicate the drag state of the thumb
     */
    private boolean tracking;

    /**
     * 90 or 270; every constructor sets 90 before init, which may replace it with the XML
     * attribute.
     */
    private int rotationAngle;

    /**
     * Cached reflective handle; it stays null when lookup fails, so the lookup is retried on each
     * later call.
     */
    private Method setProgressMethod;

    public VerticalSeekBar(Context context) {
        super(context);

        rotationAngle = 90;

        init(context, null, 0, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        rotationAngle = 90;

        init(context, attrs, 0, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rotationAngle = 90;

        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only 90 and 270 count; an XML value of 180 is ignored, and setRotationAngle throws for it.
     */
    private static boolean isRightAngle(int value) {
        return value == 90 || (value == 270);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // the original layout from left to right
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);

        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, defStyleRes);

            // angle
            final int angle = array.getInteger(0, 0);
            if (isRightAngle(angle)) {
                this.rotationAngle = angle;
            }

            array.recycle();
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(this.thumb = thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runtime touches go to the SeekBar's own handling plus parent-intercept control; edit
        // mode uses the manual Y mapping.
        return isRuntime() ? handleTouchRotated(event) : handleTouchStandard(event);
    }

    /**
     * Always returns true while enabled, so this view keeps the whole gesture. An UP without
     * tracking is a tap: it sets progress once and gives interception back to the parent.
     */
    private boolean handleTouchStandard(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startTracking();

                updateProgressFromTouch(event);
                setParentIntercept(true);

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromTouch(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    startTracking();
                    updateProgressFromTouch(event);
                    stopTracking();

                    setParentIntercept(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Only when the SeekBar consumed the event: DOWN stops the parent from intercepting, and UP or
     * CANCEL gives it back, so a scrolling parent cannot take over a drag.
     */
    private boolean handleTouchRotated(MotionEvent event) {
        final boolean onTouchEvent = super.onTouchEvent(event);
        if (onTouchEvent) {
            final int action = event.getAction();
            if (action != MotionEvent.ACTION_CANCEL) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        setParentIntercept(true);
                        break;

                    default:
                        break;
                }
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setParentIntercept(false);
            }
        }

        return onTouchEvent;
    }

    /**
     * Height 500 with both paddings 20 gives length 480 and size 460. At 90 degrees Y 250 gives
     * 230, scale 0.5 and, with max 100, progress 50; at 270 degrees the same Y gives 480 minus
     * 250, also 230. Negative values give 0, values above size give 1, and size 0 gives 0 instead
     * of dividing.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        final int width = super.getPaddingLeft();
        final int length = getHeight() - width;
        final int size = length - super.getPaddingRight();

        final int position = (int) event.getY();
        float scale;

        float progress = 0;
        switch (rotationAngle) {
            case 90:
                progress = position - width;
                break;

            case 270:
                progress = length - position;
                break;

            default:
                break;
        }

        if (progress < 0) {
            scale = 0.0f;
        } else if (size == 0) {
            scale = 0.0f;
        } else {
            scale = progress > size ? 1.0f : progress / size;
        }

        setProgressInternal((int) (scale * getMax()), true);
    }

    /**
     * True blocks the parent's interception for the rest of the gesture, false gives it back;
     * without a parent nothing happens.
     */
    private void setParentIntercept(boolean disableIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disableIntercept);
        }
    }

    private void startTracking() {
        tracking = true;
    }

    private void stopTracking() {
        tracking = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // DPAD_UP, DPAD_DOWN and DPAD_LEFT are always consumed; other
                    // keys go to the superclass.
                    if (getProgress() + getKeyProgressIncrement() <= getMax()) {
                        setProgressInternal(getProgress() + getKeyProgressIncrement(), true);
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getProgress() + getKeyProgressIncrement() * -1 >= 0) {
                        setProgressInternal(getProgress() - getKeyProgressIncrement(), true);
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // DPAD_LEFT raises progress at 270 degrees and lowers it at 90, within 0 to
                    // max.
                    final float delta = rotationAngle == 270 ? 1 : -1;

                    if (getProgress() + delta * getKeyProgressIncrement() >= 0 && getProgress() + delta * getKeyProgressIncrement() <= getMax()) {
                        setProgressInternal((int) (getProgress() + delta * getKeyProgressIncrement()), true);
                    }
                    return true;
                }

                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        // In edit mode each change re-runs onSizeChanged so the swapped size is applied again.
        if (!isRuntime()) {
            updateLayout();
        }
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        synchronized (this) {
            if (setProgressMethod == null) {
                try {
                    final Class<?> classMethod = Class.forName("android.widget.ProgressBar");
                    // The lookup uses the boxed Integer and Boolean types; if no method matches,
                    // the exception is caught, the handle stays null and the public setProgress is
                    // used.
                    final Method method = classMethod.getDeclaredMethod("setProgress", Integer.class, Boolean.class);

                    method.setAccessible(true);
                    setProgressMethod = method;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (setProgressMethod != null) {
                try {
                    setProgressMethod.invoke(this, new Integer(progress), new Boolean(fromUser));
                } catch (Exception e) {
                    e.printStackTrace();

                    // When the reflective call fails, the public setProgress sets the value
                    // instead.
                    setProgress(progress);
                }
            } else {
                setProgress(progress);
            }

            // Runs in both modes, after either path that set the progress.
            updateLayout();
        }
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRuntime()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // apply the original measurement
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);

            final ViewGroup.LayoutParams params = getLayoutParams();

            // Measures as a horizontal bar with the specs swapped, then reports the result turned;
            // a 300x40 horizontal measure becomes 40x300. In the layout preview a fixed layout
            // height is used as the height directly.
            if (isInEditMode() && params != null && params.height >= 0) {
                setMeasuredDimension(super.getMeasuredHeight(), params.height);
            } else {
                setMeasuredDimension(super.getMeasuredHeight(), super.getMeasuredWidth());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isRuntime()) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            // Edit mode hands the superclass swapped sizes so it lays the track along the long
            // side.
            super.onSizeChanged(h, w, oldh, oldw);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (isRuntime()) {
            // nothing
        } else {
            // Rotating by 90 turns the horizontal drawing downward, and translating by minus the
            // width brings it back inside the view; at 270 the rotation is the other way and the
            // shift is by minus the height.
            switch (rotationAngle) {
                case 90:
                    canvas.rotate(90);
                    canvas.translate(0, -super.getWidth());
                    break;

                case 270:
                    canvas.rotate(-90);
                    canvas.translate(-super.getHeight(), 0);
                    break;

                default:
                    break;
            }
        }

        super.onDraw(canvas);
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(int rotationAngle) {
        // Angles other than 90 and 270 throw; the same angle does nothing. At runtime the layout
        // is refreshed through a VerticalSeekBarWrapper parent if there is one, otherwise nothing
        // is relaid here.
        if (isRightAngle(rotationAngle)) {
            if (this.rotationAngle != rotationAngle) {
                this.rotationAngle = rotationAngle;

                if (isRuntime()) {
                    final VerticalSeekBarWrapper wrapper = getWrapper();
                    if (wrapper != null) {
                        wrapper.refreshLayout();
                    }
                } else {
                    requestLayout();
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid angle specified :" + rotationAngle);
        }
    }

    /**
     * re-applies the current size
     */
    private void updateLayout() {
        // Passes the current size with an old size of zero so onSizeChanged runs again and, in
        // edit mode, reapplies the swap.
        onSizeChanged(super.getWidth(), super.getHeight(), 0, 0);
    }

    /**
     * @return true if in runtime mode, false if in edit mode
     */
    /*package*/ boolean isRuntime() {
        return !isInEditMode();
    }

    /**
     * @return {@code VerticalSeekBarWrapper} or null if failed to get the wrapper
     */
    private VerticalSeekBarWrapper getWrapper() {
        final ViewParent parent = getParent();

        return parent instanceof VerticalSeekBarWrapper ? (VerticalSeekBarWrapper) parent : null;
    }
}
