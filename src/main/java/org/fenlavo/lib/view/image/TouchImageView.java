/*
 * Reports touches to a single optional listener. Every press calls onDown at once. A release
 * within 200 ms of that press counts as a tap and is reported through onTap after a further delay.
 * All other actions are ignored.
 */
package org.fenlavo.lib.view.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private long downTime = 0;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();

            if (listener != null) {
                listener.onDown(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Measures the press length from the stored down time; a 250 ms hold, for example, is
            // not a tap.
            if (System.currentTimeMillis() - downTime < 200) {

                if (listener != null) {
                    // getHandler returns null when the view is detached. The tap is delayed by a
                    // further 200 ms and reads the listener at run time, so a listener cleared
                    // in the meantime is skipped.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onTap();
                            }
                        }
                    }, 200);
                }
            }
        }

        // Consumes every event, so the view keeps receiving the gesture through to ACTION_UP.
        // super.onTouchEvent is never called, so standard click listeners do not fire.
        return true;
    }

    private OnDownListener listener;

    /**
     * Replaces any previous listener; setting null stops both callbacks, including taps already
     * posted.
     */
    public void setOnDownListener(OnDownListener listener) {
        this.listener = listener;
    }

    public interface OnDownListener {
        void onTap();

        void onDown(View v);
    }
}
