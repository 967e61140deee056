/*
 * Base class for gesture detectors. onTouchEvent masks off the pointer index and passes the action
 * to onActiveAction while started is true, or to onIdleAction otherwise, and always returns true.
 * This class never sets started or previousEvent; it only clears them in reset, while recordEvent
 * keeps a copy of the latest event.
 */
package org.fenlavo.lib.sticker.control;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchHandler {

    protected final Context context;

    protected MotionEvent previousEvent;
    protected float previousPressure;

    protected MotionEvent currentEvent;
    protected float currentPressure;

    protected boolean started;

    protected long timeDelta;

    public TouchHandler(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so a second finger's down event arrives as
        // ACTION_POINTER_DOWN whatever its index.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (started)
            onActiveAction(action, event);
        else
            onIdleAction(action, event);

        return true;
    }

    protected abstract void onActiveAction(int action, MotionEvent event);

    protected abstract void onIdleAction(int action, MotionEvent event);

    /**
     * Does nothing until previousEvent is set. Otherwise it replaces currentEvent with a copy of
     * event, recycling the old copy, and stores the time gap (for example 16 ms between frames)
     * and the pressure at each event's action pointer.
     */
    protected void recordEvent(MotionEvent event) {
        final MotionEvent previousEvent = this.previousEvent;

        if (event != null && previousEvent != null) {
            if (this.currentEvent != null) {
                this.currentEvent.recycle();
                this.currentEvent = null;
            }

            this.currentEvent = MotionEvent.obtain(event);

            final long previousTime = previousEvent.getEventTime();
            final long currentTime = event.getEventTime();

            timeDelta = (long) (currentTime - previousTime);

            currentPressure = event.getPressure(event.getActionIndex());
            previousPressure = previousEvent.getPressure(previousEvent.getActionIndex());
        }
    }

    /**
     * Recycles both stored copies and clears started, so the next event goes to onIdleAction.
     */
    protected void reset() {
        if (this.previousEvent != null) {
            this.previousEvent.recycle();
            this.previousEvent = null;
        }

        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }

        this.started = false;
    }

}
