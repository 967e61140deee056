/*
 * Drives a DissolveBrushView through one synthetic touch gesture and checks that stamps are placed
 * only once the finger has travelled far enough. The view is laid out at 300 by 300, given a 300
 * by 300 bitmap size, a brush size of 30 and the library's first brush. It then receives down,
 * three moves and up. The test reads the view's recorded strokes to count the stamps placed.
 */
package org.fenlavo.brushcanvas;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DissolveBrushViewTest {

    @Test
    public void stampBrushPlacesStampsOnlyPastTheSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        DissolveBrushView view = new DissolveBrushView(activity, null);
        frame.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(frame);
        frame.measure(300, 300);
        // Measuring and laying out by hand gives the view fixed 300 by 300 bounds before the
        // touches arrive.
        frame.layout(0, 0, 300, 300);
        view.setBitmapSize(300, 300);
        view.setBrushSize(30);
        // A no-op listener; the test checks only the recorded strokes, not these callbacks.
        view.setClickListener(new DissolveBrushView.StrokeListener() {
            @Override
            public void onBrushDown() {
            }

            @Override
            public void onBrushUp() {
            }
        });
        view.setSelectBrushRes(BrushLibrary.getInstance(activity).getBrush(0));

        long t = SystemClock.uptimeMillis();
        // The first two moves are 1 px and about 1.4 px from the down point, while the third jumps
        // 198 px to (250, 50). The up event repeats that last point.
        float[][] points = {{50, 50}, {51, 50}, {52, 51}, {250, 50}, {250, 50}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            // Event times t, t+1 and so on keep the sequence in increasing order under one down
            // time.
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], points[i][0], points[i][1], 0);
            view.onTouchEvent(e);
            e.recycle();
        }

        // One down-to-up gesture gives exactly one stroke, and the up at the last move's point
        // adds no stamp of its own.
        assertEquals(1, view.strokes.size());
        // The two small moves stay within the spacing, so only the far one adds a stamp.
        assertEquals(2, ((BrushStroke2) view.strokes.get(0)).getPoints2().size());
    }
}
