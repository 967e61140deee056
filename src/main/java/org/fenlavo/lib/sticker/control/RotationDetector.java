/*
 * Tracks a two-finger twist and reports it to a RotationGestureListener. A gesture opens when a
 * second pointer goes down or a move arrives with two or more pointers. It advances on each move
 * and closes when a pointer lifts, the gesture is cancelled or fewer than two pointers remain. The
 * listener reads getRotationDelta inside onRotate. The reference event moves forward only when
 * onRotate returns true, so returning false lets the angle accumulate from the last accepted
 * event.
 */
package org.fenlavo.lib.sticker.control;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation: the change of the angle of the line through the first two pointers.
 */
public class RotationDetector extends TouchHandler {

    public static class RotationGestureListener {
        public boolean onRotate(RotationDetector detector) {
            return false;
        }

        public void onRotateBegin(RotationDetector detector) {
        }

        public boolean onRotateEnd(RotationDetector detector) {
            return true;
        }
    }

    private final RotationGestureListener listener;

    public RotationDetector(Context context, RotationGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onIdleAction(int action, MotionEvent event) {
        if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE)
                && event.getPointerCount() >= 2) {
            reset();
            // The event is copied with MotionEvent.obtain because the platform reuses the original
            // after dispatch.
            previousEvent = MotionEvent.obtain(event);
            recordEvent(event);
            started = true;
            listener.onRotateBegin(this);
        }
    }

    @Override
    protected void onActiveAction(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || event.getPointerCount() < 2) {
            listener.onRotateEnd(this);
            reset();
        } else if (action == MotionEvent.ACTION_MOVE) {
            recordEvent(event);
            if (listener.onRotate(this)) {
                // The old copy is recycled before being replaced, returning it to the pool.
                previousEvent.recycle();
                previousEvent = MotionEvent.obtain(event);
            }
        }
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /**
     * Degrees, previous angle minus current angle: a clockwise turn on screen gives a negative
     * value.
     */
    public float getRotationDelta() {
        if (previousEvent == null || currentEvent == null
                || previousEvent.getPointerCount() < 2 || currentEvent.getPointerCount() < 2) {
            return 0;
        }
        float delta = angle(previousEvent) - angle(currentEvent);
        // Keeps the result within -180..180 across the atan2 wrap: previous 170 and current -170
        // give 340, which becomes -20.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return delta;
    }
}
