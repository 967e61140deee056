package pic.blur.collage.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel in or out over its own height: up or down, showing it at the start or hiding it
 * (GONE) through the handler once the slide has run.
 */
public class ViewAnimationHelper {
    private static final long DURATION = 300;

    /** Comes up from below its bottom edge. */
    public static void slideUpShow(View view, Handler handler) {
        // getHeight is 0 before the first layout, so a panel that has not been measured yet
        // appears without sliding.
        show(view, view.getHeight(), 0);
    }

    /** Comes down from above its top edge. */
    public static void slideDownShow(View view, Handler handler) {
        show(view, -view.getHeight(), 0);
    }

    /** Goes down below its bottom edge, then is GONE. */
    public static void slideDownHide(View view, Handler handler) {
        hide(view, handler, view.getHeight());
    }

    /** Goes up above its top edge, then is GONE. */
    public static void slideUpHide(View view, Handler handler) {
        hide(view, handler, -view.getHeight());
    }

    private static void show(View view, float fromY, float toY) {
        view.setVisibility(View.VISIBLE);
        // A TranslateAnimation moves only the drawing. The view's real position and touch area
        // stay where they are.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    private static void hide(final View view, Handler handler, float toY) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toY);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        // The animation has no fillAfter, so the view would snap back once the slide ends. GONE is
        // posted for the same 300 ms so the two end together.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }, DURATION);
    }
}
