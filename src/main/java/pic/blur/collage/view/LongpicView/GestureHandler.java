/*
 * Base for touch gesture detectors. handleEvent sends each event to handleStart until a subclass
 * sets inProgress, and to handleMove after that. Subclasses keep copies of events in previousEvent
 * and currentEvent, and reset recycles those copies and ends the gesture.
 */
package pic.blur.collage.view.LongpicView;

import android.content.Context;
import android.view.MotionEvent;

public abstract class GestureHandler {
    protected Context context;
    protected boolean inProgress;
    protected MotionEvent previousEvent;
    protected MotionEvent currentEvent;

    public GestureHandler(Context context) {
        this.context = context;
    }

    abstract protected void handleStart(MotionEvent event);

    abstract protected void handleMove(MotionEvent event);

    abstract protected void updateDelta(MotionEvent event);

    public boolean handleEvent(MotionEvent event) {
        if (inProgress) {
            handleMove(event);
        } else {
            handleStart(event);
        }

        // Always reports the event as consumed, whatever the subclass did with it.
        return true;
    }

    protected void reset() {
        // Nulling each field after recycle keeps a second reset from recycling the same event
        // twice.
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }

        inProgress = false;
    }
}
