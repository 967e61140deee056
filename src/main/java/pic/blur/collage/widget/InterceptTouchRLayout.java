/*
 * A relative layout that passes each touch it receives to an optional TouchEventCall and always
 * consumes it.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {
    private TouchEventCall touchEventCall;

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventCall getTouchEventCall() {
        return touchEventCall;
    }

    public void setTouchEventCall(TouchEventCall touchEventCall) {
        this.touchEventCall = touchEventCall;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (touchEventCall != null) {
            touchEventCall.dispatchEvent(event);
        }
        // Returning true, even with no callback, claims the gesture, so this view keeps getting
        // the later move and up events.
        return true;
    }

    public interface TouchEventCall {
        void dispatchEvent(MotionEvent event);
    }
}
