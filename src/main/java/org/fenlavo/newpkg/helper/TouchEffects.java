/*
 * Static helpers that attach touch or click listeners to a view to give pressed-state feedback,
 * either by changing alpha or by playing bounce animations loaded from resources. Each touch
 * listener returns false, so it never consumes the event and the view's own click handling still
 * runs. A view holds one touch listener, so applying a second helper to the same view replaces the
 * first. The target variants listen on one view but change or animate another.
 */
package org.fenlavo.newpkg.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photoeditor.collagemaker.blur.R;

public class TouchEffects {
    /**
     * Null views are ignored, and the new listener replaces any touch listener already set on v.
     */
    public static void addAlphaTouchEffect(final View v) {
        if (v != null) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getAction is compared whole, so only plain down, up and cancel events match
                    // a case; moves and other actions skip the switch.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.6f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1f);
                            break;
                    }
                    v.setAlpha(1f);

                    return false;
                }
            });
        }
    }

    /**
     * Listens on v but changes the alpha of target; does nothing unless both views are non-null.
     */
    public static void addAlphaTouchEffectOnTarget(final View v, final View target) {
        if (v != null && target != null) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            target.setAlpha(0.6f);
                            break;
                        case MotionEvent.ACTION_UP:
                            target.setAlpha(1f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            target.setAlpha(1f);
                            break;
                    }
                    target.setAlpha(1f);

                    return false;
                }
            });
        }
    }

    /**
     * Gives the view a click listener that does nothing; setting a click listener also makes the
     * view clickable, so taps on it stop there instead of reaching views behind it.
     */
    public static void addNoopClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing
                }
            });
        }
    }

    /**
     * Each matching touch event loads a fresh animation from resources; fill-after keeps v at the
     * animation's end state once it finishes instead of snapping back.
     */
    public static void addBounceTouchEffect(final View v, final Context context) {
        if (v != null) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Animation pushDownAnimation = AnimationUtils
                                    .loadAnimation(context, R.anim.bounce_down);
                            pushDownAnimation.setFillAfter(true);
                            v.startAnimation(pushDownAnimation);
                            break;
                        case MotionEvent.ACTION_UP:
                            Animation pushUpAnimation = AnimationUtils
                                    .loadAnimation(context, R.anim.bounce_up);
                            pushUpAnimation.setFillAfter(true);
                            v.startAnimation(pushUpAnimation);
                            break;
                    }
                    Animation pushUpCancelAnimation = AnimationUtils
                            .loadAnimation(context, R.anim.bounce_up);
                    pushUpCancelAnimation.setFillAfter(true);
                    v.startAnimation(pushUpCancelAnimation);
                    return false;
                }
            });
        }
    }

    /**
     * Touches on view drive animations on v, using the centred variants of the bounce resources;
     * both views must be non-null. The listener's own view parameter shadows the outer one and
     * refers to the touched view.
     */
    public static void addBounceTouchEffectOnTarget(View view, final View v, final Context context) {
        if (view != null && v != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Animation pushDownAnimation = AnimationUtils
                                    .loadAnimation(context, R.anim.bounce_down_center);
                            pushDownAnimation.setFillAfter(true);
                            v.startAnimation(pushDownAnimation);
                            break;
                        case MotionEvent.ACTION_UP:
                            Animation pushUpAnimation = AnimationUtils
                                    .loadAnimation(context, R.anim.bounce_up_center);
                            pushUpAnimation.setFillAfter(true);
                            v.startAnimation(pushUpAnimation);
                            break;
                    }
                    Animation pushUpCancelAnimation = AnimationUtils
                            .loadAnimation(context, R.anim.bounce_up_center);
                    pushUpCancelAnimation.setFillAfter(true);
                    v.startAnimation(pushUpCancelAnimation);
                    return false;
                }
            });
        }
    }

    /**
     * Same pattern as addBounceTouchEffect, but loading the quick bounce resources.
     */
    public static void addQuickBounceTouchEffect(final View v, final Context context) {
        if (v != null) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Animation pushDownAnimation = AnimationUtils
                                    .loadAnimation(context, R.anim.bounce_down_quick);
                            pushDownAnimation.setFillAfter(true);
                            v.startAnimation(pushDownAnimation);
                            break;
                        case MotionEvent.ACTION_UP:
                            Animation pushUpAnimation = AnimationUtils
                                    .loadAnimation(context, R.anim.bounce_up_quick);
                            pushUpAnimation.setFillAfter(true);
                            v.startAnimation(pushUpAnimation);
                            break;
                    }
                    Animation pushUpCancelAnimation = AnimationUtils
                            .loadAnimation(context, R.anim.bounce_up_quick);
                    pushUpCancelAnimation.setFillAfter(true);
                    v.startAnimation(pushUpCancelAnimation);
                    return false;
                }
            });
        }
    }

    /**
     * Returns false for every action, including up, so the view's own touch and click handling
     * still runs after this listener.
     */
    public static void addConsumeTouchListener(View view) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
