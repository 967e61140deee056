/*
 * Wraps ScaleGestureDetector so listeners receive this wrapper instead of the platform detector.
 * The anonymous listener copies the platform scale factor into scaleFactor and then forwards each
 * callback. onTouchEvent must be fed every event for the platform detector to track spans.
 */
package org.fenlavo.lib.sticker.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector: android.view.ScaleGestureDetector reporting to a listener that gets this
 * detector.
 */
public class ScaleDetector {

    public static class ScaleGestureListener {
        public boolean onScale(ScaleDetector detector) {
            return false;
        }

        public boolean onScaleBegin(ScaleDetector detector) {
            return true;
        }

        public void onScaleEnd(ScaleDetector detector) {
        }
    }

    private final ScaleGestureDetector detector;
    private float scaleFactor = 1f;

    public ScaleDetector(Context context, final ScaleGestureListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scaleFactor = d.getScaleFactor();
                // When the listener returns false the platform detector keeps its previous span,
                // so the next factor is measured from the last accepted event; the default onScale
                // returns false.
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Reset so that a read between begin and the first onScale reports no change.
                scaleFactor = 1f;
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Span ratio since the last reported scale.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }
}
