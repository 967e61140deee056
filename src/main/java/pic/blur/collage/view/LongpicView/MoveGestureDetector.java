/*
 * Turns a stream of touch events into movement of the pointers' centroid and reports it to a
 * MoveListener. An ACTION_DOWN stores a copy of the event, and the first ACTION_MOVE asks
 * onMoveBegin whether to start. Later moves compute the delta from the stored event to the new
 * one, and the stored copy is replaced only when onMove returns true, so moves that are not
 * consumed add up. Up or cancel ends the gesture and recycles the copies.
 */
package pic.blur.collage.view.LongpicView;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends GestureHandler {
    private PointF previousCenter;
    private PointF currentCenter;
    private PointF unusedCenter = new PointF();
    private PointF delta = new PointF();
    private MoveListener listener;

    public MoveGestureDetector(Context context, MoveListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleMove(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                updateDelta(event);
                // Returning true from onMove makes the next delta start from this event; returning
                // false keeps measuring from the older one.
                if (listener.onMove(this)) {
                    currentEvent.recycle();
                    currentEvent = MotionEvent.obtain(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener.onMoveEnd(this);
                reset();
                break;
        }
    }

    @Override
    protected void handleStart(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                reset();
                currentEvent = MotionEvent.obtain(event);
                // Right after the copy, the previous and current events are the same, so the delta
                // is 0.
                updateDelta(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // This first move produces no delta; the gesture runs only if onMoveBegin returns
                // true.
                inProgress = listener.onMoveBegin(this);
                break;
        }
    }

    @Override
    protected void updateDelta(MotionEvent event) {
        final MotionEvent previous = currentEvent;
        final MotionEvent current = event;
        final PointF previousCenter = previousCenter(previous);
        final PointF currentCenter = currentCenter(current);

        // A change in pointer count shifts the centroid without any finger moving, so that step
        // reports 0.
        final boolean pointerAdded = previous.getPointerCount() != current.getPointerCount();

        final float dx = pointerAdded ? 0 : currentCenter.x - previousCenter.x;
        final float dy = pointerAdded ? 0 : currentCenter.y - previousCenter.y;

        delta.x = dx;
        delta.y = dy;
    }

    /**
     * Uses the stored currentEvent, not its argument, as the previous position.
     */
    private PointF previousCenter(MotionEvent event) {
        this.previousCenter = centroid(currentEvent);
        return previousCenter;
    }

    private PointF currentCenter(MotionEvent event) {
        this.currentCenter = centroid(event);
        return currentCenter;
    }

    /**
     * Averages all pointer positions: pointers at (0, 0) and (100, 50) give (50, 25).
     */
    private PointF centroid(MotionEvent event) {
        final int pointerCount = event.getPointerCount();

        float x = 0;
        float y = 0;

        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x /= pointerCount;
        y /= pointerCount;

        return new PointF(x, y);
    }

    public float getDeltaX() {
        return delta.x;
    }

    public float getDeltaY() {
        return delta.y;
    }

    public interface MoveListener {
        boolean onMoveBegin(MoveGestureDetector detector);
        boolean onMove(MoveGestureDetector detector);
        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * Default listener that begins every gesture and consumes no moves, so without an override the
     * deltas are measured from the down event.
     */
    public static class MoveListenerAdapter implements MoveListener {
        public boolean onMoveBegin(MoveGestureDetector detector) { return true; };
        public boolean onMove(MoveGestureDetector detector)      { return false; };
        public void onMoveEnd(MoveGestureDetector detector)      { };
    }
}
