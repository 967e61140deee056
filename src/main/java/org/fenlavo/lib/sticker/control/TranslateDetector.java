/*
 * Follows the first pointer from ACTION_DOWN to ACTION_UP or ACTION_CANCEL and hands each move to
 * a TranslateGestureListener, which reads getDelta.
 */
package org.fenlavo.lib.sticker.control;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * One-finger drag: the move of the first pointer between the recorded events.
 */
public class TranslateDetector extends TouchHandler {

    public static class TranslateGestureListener {
        public boolean onTranslate(TranslateDetector detector, MotionEvent e) {
            return false;
        }
    }

    private final TranslateGestureListener listener;
    private final PointF delta = new PointF();

    public TranslateDetector(Context context, TranslateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onIdleAction(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
            previousEvent = MotionEvent.obtain(event);
            delta.set(0, 0);
            started = true;
        }
    }

    @Override
    protected void onActiveAction(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            reset();
        } else if (action == MotionEvent.ACTION_MOVE) {
            recordEvent(event);
            // Delta is measured from previousEvent, which advances only when onTranslate returns
            // true; with the default listener returning false it stays the offset from the down
            // point.
            delta.set(currentEvent.getX(0) - previousEvent.getX(0),
                    currentEvent.getY(0) - previousEvent.getY(0));
            if (listener.onTranslate(this, event)) {
                previousEvent.recycle();
                previousEvent = MotionEvent.obtain(event);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A fresh ACTION_DOWN during an active drag restarts it from the new point.
            reset();
            onIdleAction(action, event);
        }
    }

    /**
     * The same PointF is overwritten on every move, so a caller that keeps it must copy it.
     */
    public PointF getDelta() {
        return delta;
    }
}
