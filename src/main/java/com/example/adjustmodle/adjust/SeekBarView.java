/*
 * Draws a horizontal seek bar on a Canvas: a rounded track, a filled progress segment, end dots
 * and a thumb that is either a bitmap or an animated circle. In one-sided mode progress runs from
 * minProgress at the left end to maxProgress. In centered mode it grows both ways from the middle,
 * down to minProgress minus maxProgress. Touch drags map the x position to progress through
 * positionToProgress, report changes at most every 50 ms and report the final value on release.
 * When the combined ProgressListener is set, it is called instead of the single-purpose listeners.
 */
package com.example.adjustmodle.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import org.fenlavo.lib.log.DebugLog;

import photoeditor.collagemaker.blur.R;

public class SeekBarView extends View {
    private final Paint paint;
    private int minProgress;
    private int maxProgress;
    private int progress;
    private ProgressListener listener;//移动和结束的监听器
    private ProgressFinishListener finishListener;//结束监听器
    private ProgressMoveListener moveListener;//移动监听器
    /**
     * Time of the last reported move, used to limit redraws and move callbacks to one per 50 ms.
     */
    private long lastMoveTime;
    /**
     * When true, progress may be negative and the filled segment starts at the center of the
     * track.
     */
    private boolean centered;
    private ObjectAnimator animator;//动画

    private final int minValue = 0;
    @ColorInt
    private int trackColor;
    @ColorInt
    private int secondaryColor;
    @ColorInt
    private int progressColor;
    @ColorInt
    private int thumbInnerColor;
    @ColorInt
    private int accentColor;
    private float thumbRadius;
    private float minThumbRadius;
    private float maxThumbRadius;
    private boolean touching;
    private final int inactiveColor = Color.GRAY;
    private int touchOffset;
    private float trackHeight;
    private float trackLength;
    private float borderWidth;
    private int currentThumbColor;
    @ColorInt
    private int thumbColor;
    @ColorInt
    private int shadowColor;

    private float scale = 1;
    float leftX = -1;//中央京都条的左起始点
    private float thumbX;//圆点的横坐标位置
    private float progressStrokeWidth;
    private float thumbSize = 40;
    /**
     * A value of -1 makes onDraw compute the geometry on its next pass.
     */
    int centerX = -1;//中心点
    int centerY = -1;

    private float cornerRadius = 10;

    private Bitmap thumbBitmap;
    /**
     * -1 means there is no thumb bitmap, so onDraw draws a circle instead.
     */
    private int thumbResId = -1;

    private RectF boundsRect;
    private RectF trackRect;
    private RectF progressRect;
    float rightX = -1;

    /**
     * Leaving centered mode turns negative progress into its absolute value, so -30 becomes 30 and
     * falls inside the one-sided range.
     */
    public SeekBarView setCentered(boolean centered) {
        if (this.centered && !centered && progress < 0) {
            progress = -progress;
        }
        this.centered = centered;
        invalidate();
        return this;
    }

    /**
     * Out-of-range values are not clamped but reset to minProgress. With a range of 0 to 100,
     * centered mode accepts -100 to 100 and one-sided mode accepts 0 to 100, so 120 becomes 0 in
     * both.
     */
    public SeekBarView setProgress(int progress) {
        //当进度可以为负的时候
        if (centered) {
            if (progress <= maxProgress && progress >= minProgress - maxProgress) {
                this.progress = progress;
            } else {
                this.progress = minProgress;
            }
        } else {//当值只有正的时候
            if (progress <= maxProgress && progress >= minProgress) {
                this.progress = progress;
            } else {
                this.progress = minProgress;
            }
        }
        invalidate();
        return this;
    }

    public int getProgress() {
        return progress;
    }


    public SeekBarView setProgressListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are set first, then replaced by CenterSeekBar attributes when the view comes from
     * XML.
     */
    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackLength = 800;
        maxProgress = 100;
        trackColor = Color.BLACK;
        trackHeight = 10.0F;
        secondaryColor = Color.WHITE;
        borderWidth = 3.0F;
        progressColor = Color.GREEN;
        progressStrokeWidth = 20.0F;
        accentColor = Color.RED;
        progress = 50;
        minThumbRadius = 14.0F;
        maxThumbRadius = 24.0F;
        thumbColor = Color.GRAY;
        thumbInnerColor = Color.WHITE;
        thumbSize = 40.0F;
        shadowColor = 0x7dd2d3d4;
        cornerRadius = 10.0F;
        this.centered = false;
        thumbRadius = minThumbRadius;
        currentThumbColor = inactiveColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        if (attrs != null) {
            // Attributes are read by raw index into the styleable array, so each index must match
            // the order of the CenterSeekBar declaration.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CenterSeekBar,
                    0, 0);
            maxProgress = typedArray.getInteger(5, 100);
            minProgress = typedArray.getInteger(6, 0);
            trackLength = typedArray.getDimension(19, 800);
            centered = typedArray.getBoolean(4, false);
            trackColor = typedArray.getColor(0, Color.BLACK);
            trackHeight = typedArray.getDimension(3, 10.0F);
            secondaryColor = typedArray.getColor(1, Color.WHITE);
            borderWidth = typedArray.getDimension(2, 3.0F);
            // The progress stroke width falls back to the track height read just above, so it must
            // come after that line.
            progressStrokeWidth = typedArray.getDimension(9, trackHeight);
            accentColor = typedArray.getColor(10, Color.RED);
            progress = typedArray.getInteger(7, 50);
            minThumbRadius = typedArray.getDimension(17, 14.0F);
            maxThumbRadius = typedArray.getDimension(18, 24.0F);
            thumbColor = typedArray.getColor(16, Color.BLUE);
            progressColor = typedArray.getColor(8, Color.BLUE);
            thumbInnerColor = typedArray.getColor(13, Color.WHITE);
            thumbSize = typedArray.getDimension(14, 40.0F);
            shadowColor = typedArray.getColor(11, 0x7dd2d3d4);//阴影颜色
            cornerRadius = typedArray.getDimension(12, 10.0F);
            thumbResId = typedArray.getResourceId(15, -1);
            if (thumbResId != -1) {
                // The thumb resource must be a bitmap drawable; the cast fails for other drawable
                // types.
                BitmapDrawable thumbDrawable = (BitmapDrawable) getContext().getResources().getDrawable(thumbResId);
                thumbBitmap = thumbDrawable.getBitmap();
            }
            thumbRadius = minThumbRadius;
            // Only the XML path colors the thumb with thumbColor; a view built in code keeps the
            // gray inactive color.
            currentThumbColor = thumbColor;
            typedArray.recycle();
        }
        // An animator exists from the start so that the first touch can cancel it.
        animator = createThumbAnimator(false);
        boundsRect = new RectF();
        trackRect = new RectF();
        progressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is computed once, from the view size at the first draw; later size changes do
        // not move it.
        if (centerX == -1) {//若当个初始状态
            centerX = getWidth() / 2;//中心点的横坐标
            centerY = getHeight() / 2 ;
            // For example, width 1000 and trackLength 800 give centerX 500, leftX 100 and rightX
            // 900.
            leftX = centerX - trackLength / 2;
            rightX = centerX + trackLength / 2;
            touchOffset = (int) (getContext().getResources().getDimension(org.filterlib.R.dimen.size32));
        }
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackHeight);
        paint.setStyle(Paint.Style.FILL);//填充样式
        trackRect.left = leftX;
        trackRect.top = centerY - trackHeight / 2;
        trackRect.bottom = centerY + trackHeight / 2;
        trackRect.right = leftX + trackLength;
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);


        paint.setStrokeWidth(trackHeight);//宽度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        // Centered mode scales progress against half the track. With trackLength 800 and range 0
        // to 100, progress 50 puts the thumb 200 px right of center and -50 puts it 200 px left.
        // In one-sided mode, 50 puts it 400 px from the left end.
        if (centered) {
            leftX = centerX;
            thumbX = leftX + (int) (progress * (trackLength / 2) / (maxProgress - minProgress));
        } else {
            thumbX = (leftX + (progress - minProgress) * trackLength / (maxProgress - minProgress));
        }
        progressRect.top = centerY - trackHeight / 2;
        progressRect.bottom = centerY + trackHeight / 2;
        // For zero or negative progress the ends are swapped, so the rectangle's left stays at or
        // below its right.
        if (progress > 0) {
            progressRect.left = leftX;
            progressRect.right = thumbX;
        } else {
            progressRect.left = thumbX;
            progressRect.right = leftX;
        }
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        paint.setStyle(Paint.Style.FILL);//样式为填充
        // Puts leftX back at the left end of the track after centered mode moved it to the center;
        // the end dots and the next frame's track rely on it.
        leftX = centerX - trackLength / 2;
        // Centered mode draws the origin dot in the progress color; one-sided mode draws the left
        // end in that color.
        if (centered) {
            paint.setColor(progressColor);
            canvas.drawCircle(centerX, centerY, 6f, paint);
            paint.setColor(trackColor);
            canvas.drawCircle(leftX, centerY, 6f, paint);
            paint.setColor(trackColor);
            canvas.drawCircle(rightX, centerY, 6f, paint);
        } else {
            paint.setColor(progressColor);
            canvas.drawCircle(leftX, centerY, 6f, paint);
            paint.setColor(trackColor);
            canvas.drawCircle(rightX, centerY, 6f, paint);
        }
        // The bitmap is centered on thumbX and keeps its size, so it does not follow the animated
        // radius.
        if (thumbResId != -1) {
            canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2f, centerY - thumbBitmap.getHeight() / 2f, null);
        } else {
            paint.setColor(currentThumbColor);
            canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled view lets other views handle the gesture.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            // Release and cancel do the same work: the thumb shrinks back from its current radius,
            // and the final progress goes to the combined listener if one is set, otherwise to the
            // finish listener.
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                if (touching) {
                    DebugLog.log("Test", "cancle");
                    animator.cancel();
                    animator = createThumbAnimator(false);
                    animator.start();
                    if (listener == null) {
                        if (finishListener != null) {
                            finishListener.onProgressFinished(progress);
                        }
                    } else {
                        listener.onProgressFinished(progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                if (touching) {
                    animator.cancel();
                    animator = createThumbAnimator(false);
                    animator.start();
                    if (listener == null) {
                        if (finishListener != null) {
                            finishListener.onProgressFinished(progress);
                        }
                    } else {
                        listener.onProgressFinished(progress);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // The event's local X is the touch position inside the view.
                    progress = (int) positionToProgress((int) event.getX());
                    long now = System.currentTimeMillis();
                    // Only redraws and callbacks are throttled. After a report at time t, moves at
                    // t+20 and t+40 ms are skipped and the move at t+60 ms is reported. Skipped
                    // values still reach onProgressFinished on release.
                    if ((now - lastMoveTime) >= 50) {
                        lastMoveTime = now;
                        invalidate();
                        if (listener == null) {
                            if (moveListener != null) {
                                moveListener.onProgressChanged(progress);
                            }
                        } else {
                            listener.onProgressChanged(progress);
                        }
                    }
                }
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        if (beginTouch(event)) {
            animator.cancel();
            animator = createThumbAnimator(true);
            animator.start();
        }
    }


    /**
     * A touch always starts, wherever the finger lands on the view.
     */
    private boolean beginTouch(MotionEvent event) {
        touching = true;
        return touching;
    }

    /**
     * @param expand true 表示为点击瞬间变大的那个效果，false表示手指放下瞬间弹回来的那个效果
     */
    private ObjectAnimator createThumbAnimator(final boolean expand) {
        // ObjectAnimator finds setMThumbRadius by capitalizing the property name, so renaming that
        // setter stops the radius animation. Starting from the current radius lets an interrupted
        // animation continue smoothly.
        final ObjectAnimator thumbAnimator = ObjectAnimator.ofFloat(this, "mThumbRadius", thumbRadius, expand ? maxThumbRadius : minThumbRadius);
        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Forces a redraw on each frame, because the setter only stores the value.
                postInvalidate();//更新
            }
        });
        thumbAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Listeners are removed at the end; a new animator is built for every touch
                // transition.
                thumbAnimator.removeAllListeners();
            }
        });
        thumbAnimator.setInterpolator(new AccelerateInterpolator());//持续加速的动画
        return thumbAnimator;
    }


    /**
     * The thumb animator calls this setter by reflection, through the property name given in
     * createThumbAnimator.
     */
    public void setMThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }


    /**
     * Uses getWidth() / 2 directly instead of the cached centerX. In centered mode with width
     * 1000, trackLength 800 and range 0 to 100, x 700 gives (700 - 500) * 100 / 400 = 50, x 300
     * gives -50, x 950 gives 100 and x 50 gives -100.
     */
    private float positionToProgress(final int position) {
        final float ratio;
        if (centered) {
            int center = getWidth() / 2;
            float minRadius = (center - trackLength / 2);
            float maxRadius = (center + trackLength / 2);
            if (position > center) {//当前位置在center的右侧
                if (position >= maxRadius) {
                    ratio = maxProgress;
                } else {
                    int ratio2 = (int) ((position - center) * (maxProgress - minProgress) / (trackLength / 2));
                    ratio = ratio2;
                }
            } else {//当前位置在center的左边
                // In this branch the position is at or left of center, so the test holds only
                // exactly at the center, which yields minProgress.
                if (position >= center) {
                    ratio = minProgress;
                } else {
                    if (position <= minRadius) {
                        ratio = -maxProgress;
                    } else {
                        int ratio2 = (int) ((position - center) * (maxProgress - minProgress) / (trackLength / 2));
                        ratio = ratio2;
                    }
                }
            }
        } else {//minProgress到maxProgress
            int center = getWidth() / 2;
            float minRadius = (center - trackLength / 2);
            float maxRadius = (center + trackLength / 2);
            if (position >= maxRadius) {
                ratio = maxProgress;
            } else if (position <= minRadius) {
                ratio = minProgress;
            } else {
                // Linear mapping from the left end, e.g. 400 px in on an 800 px track with range 0
                // to 100 gives 50; it is offset by minProgress.
                ratio = minProgress + (position - minRadius) * (maxProgress - minProgress) / trackLength;
            }

        }
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The combined listener; when it is set, it receives both finish and move events in place of
     * the single listeners.
     */
    public interface ProgressListener extends ProgressFinishListener, ProgressMoveListener {
    }

    //手指松开后的进度监听器
    public interface ProgressFinishListener {
        void onProgressFinished(int progress);
    }

    //移动时的进度监听器
    public interface ProgressMoveListener {
        void onProgressChanged(int progress);
    }

    /**
     * AdjustBarLayoutFor200 uses this to ignore values above the maximum.
     */
    public int getmax() {
        return maxProgress;
    }

}
