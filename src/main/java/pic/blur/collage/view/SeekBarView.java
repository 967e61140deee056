/*
 * Draws a horizontal slider entirely in onDraw: a rounded track of fixed length centered in the
 * view, a progress bar from the origin to the thumb, and a thumb that is either a bitmap resource
 * or a circle. Touch input maps the finger X to a progress value through xToProgress. While
 * dragging it redraws and reports changes at most every 50 ms, then reports the final value on
 * release or cancel. In centered mode the origin is the middle of the track and touch yields
 * -maxValue to maxValue; otherwise values run from the left end. Track geometry is computed on the
 * first draw and reused afterward.
 */
package pic.blur.collage.view;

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
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import org.fenlavo.lib.log.DebugLog;

import photoeditor.collagemaker.blur.R;

public class SeekBarView extends View {

  /**
   * Receives the progress value when a drag ends, through ACTION_UP or ACTION_CANCEL.
   */
  public static interface ProgressReleaseListener {
    void onProgressReleased(int progress);
  }

  /**
   * Receives progress during a drag, at most once per 50 ms.
   */
  public static interface ProgressChangeListener {
    void onProgressChanged(int progress);
  }

  /**
   * A listener implementing both; when set, it is called instead of the separate move and release
   * listeners.
   */
  public static interface SeekBarListener extends ProgressReleaseListener, ProgressChangeListener {
  }

  @ColorInt
  private int trackColor;
  @ColorInt
  private int indicatorColor;
  @ColorInt
  private int progressColor;

  /**
   * Track length in pixels; 800 unless the layout supplies a dimension.
   */
  private float trackLength = 800;
  float unitSize;

  /**
   * -1 marks geometry not yet computed; onDraw fills these from the view size on its first call
   * and does not recompute them.
   */
  int centerX = -1;
  int centerY = -1;
  float trackLeft = -1, trackRight = -1;

  private float trackStroke;
  private float cornerRadius;

  private float borderWidth;
  private float progressStrokeWidth;
  private float normalThumbRadius;
  private float activeThumbRadius;
  private int minValue;
  private int maxValue;
  private final Paint paint;
  @ColorInt
  private int trackBorderColor;
  @ColorInt
  private int normalThumbColor;
  private float thumbSize;
  private boolean centered;

  /**
   * Time of the last throttled redraw during a drag, in milliseconds.
   */
  private long lastInvalidateTime;

  private ObjectAnimator thumbAnimator;
  /**
   * Current circle radius of the thumb, driven by thumbAnimator through setMThumbRadius.
   */
  private float thumbRadius;
  private RectF thumbRect;
  private RectF trackRect;
  private RectF progressRect;
  private boolean dragging;
  private SeekBarListener listener;
  private ProgressChangeListener moveListener;
  private ProgressReleaseListener releaseListener;
  /**
   * -1 means no thumb drawable, so a circle is drawn instead.
   */
  private int thumbResId = -1;
  private Bitmap thumbBitmap;
  private int thumbColor;
  private float thumbX;
  private int progress;
  private int touchOffset = -1;
  private final int disabledColor = Color.GRAY;
  private final int startOffset = 0;

  public SeekBarView(Context context) {
    this(context, null);
  }

  public SeekBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @ColorInt
  private int thumbBorderColor;
  @ColorInt
  private int shadowColor;


  public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    trackLength = 800;

    minValue = 0;
    maxValue = 100;
    trackColor = Color.BLACK;
    trackStroke = 10;
    trackBorderColor = Color.WHITE;
    borderWidth = 3;
    progressColor = Color.GREEN;
    progressStrokeWidth = 20;
    indicatorColor = Color.RED;
    progress = 50;
    normalThumbRadius = 14;
    activeThumbRadius = 24;
    normalThumbColor = Color.GRAY;
    scale = 1;
    thumbSize = 40;
    thumbBorderColor = Color.WHITE;
    shadowColor = 0x7DD2D3D4;
    cornerRadius = 10;
    centered = false;
    thumbRadius = normalThumbRadius;
    dragging = false;
    thumbColor = Color.GRAY;

    paint = new Paint();
    paint.setAntiAlias(true);

    if (attrs != null) {
      // Attribute values are read by index from the CenterSeekBar styleable, each falling back to
      // the default given beside it; the progress stroke width falls back to the track stroke.
      TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CenterSeekBar, 0, 0);
      maxValue = arr.getInteger(5, 100);
      minValue = arr.getInteger(6, 0);
      trackLength = arr.getDimension(19, 800);
      centered = arr.getBoolean(4, false);
      trackColor = arr.getColor(0, Color.BLACK);
      trackStroke = arr.getDimension(3, 10);
      trackBorderColor = arr.getColor(1, Color.WHITE);
      borderWidth = arr.getDimension(2, 3);
      progressStrokeWidth = arr.getDimension(9, trackStroke);
      indicatorColor = arr.getColor(10, Color.RED);
      progress = arr.getInteger(7, 50);
      normalThumbRadius = arr.getDimension(17, 14);
      activeThumbRadius = arr.getDimension(18, 24);
      normalThumbColor = arr.getColor(16, Color.BLUE);
      progressColor = arr.getColor(8, Color.BLUE);

      thumbBorderColor = arr.getColor(13, Color.WHITE);
      thumbSize = arr.getDimension(14, 40);
      shadowColor = arr.getColor(11, 0x7DD2D3D4);
      cornerRadius = arr.getDimension(12, 10);
      thumbResId = arr.getResourceId(15, -1);
      if (thumbResId != -1) {
        // The thumb resource must be a BitmapDrawable; any other drawable type fails the cast
        // here.
        Drawable drawable = getContext().getResources().getDrawable(thumbResId);
        thumbBitmap = ((BitmapDrawable) drawable).getBitmap();
      }
      thumbRadius = normalThumbRadius;
      thumbColor = normalThumbColor;

      arr.recycle();
    }
    // Created here but not started; it targets the normal radius.
    thumbAnimator = createThumbAnimator(false);

    thumbRect = new RectF();
    trackRect = new RectF();
    progressRect = new RectF();
  }

  public SeekBarView setProgress(int progress) {
    if (centered) {
      // Centered mode accepts minValue - maxValue to maxValue, so -100 to 100 for a 0..100 range;
      // a value outside the accepted range resets to minValue rather than clamping, so 150 becomes
      // 0.
      if (progress <= maxValue && progress >= (minValue - maxValue)) {
        this.progress = progress;
      } else {
        this.progress = minValue;
      }
    } else {
      if (progress <= maxValue && progress >= minValue) {
        this.progress = progress;
      } else {
        this.progress = minValue;
      }
    }

    // Only redraws; no listener is notified of changes made here.
    invalidate();
    return this;
  }

  public int getProgress() {
    return progress;
  }

  public SeekBarView setOnProgressChangeListener(ProgressChangeListener progressListener) {
    this.moveListener = progressListener;
    // When the object also implements SeekBarListener it becomes the combined listener, which then
    // receives release events too.
    if (progressListener instanceof SeekBarListener) this.listener = (SeekBarListener) progressListener;
    return this;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // First draw only: centers the track in the view and loads two dimension resources.
    if (centerX == -1) {
      centerX = getWidth() / 2;
      centerY = getHeight() / 2;
      trackLeft = centerX - trackLength / 2;
      trackRight = centerX + trackLength / 2;
      touchOffset = (int) getContext().getResources().getDimension(org.filterlib.R.dimen.size32);
      unitSize = getContext().getResources().getDimension(org.filterlib.R.dimen.size1);
    }

    paint.setColor(trackColor);
    paint.setStrokeWidth(trackStroke);
    paint.setStyle(Paint.Style.FILL);
    trackRect.left = trackLeft;
    trackRect.top = centerY - trackStroke / 2;
    trackRect.bottom = centerY + trackStroke / 2;
    trackRect.right = trackLeft + trackLength;
    canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);

    paint.setStrokeWidth(trackStroke);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(progressColor);
    float originX = trackLeft;
    if (centered) {
      originX = centerX;
      // Half the track covers the full range: with trackLength 800, range 0..100 and progress 50
      // the thumb is 200 px right of center, and with -50 it is 200 px left.
      thumbX = originX + (int) (progress * (trackLength / 2) / (maxValue - minValue));
    } else {
      // Measured from the left end: with trackLength 800 and range 0..100, progress 50 lands 400
      // px right of trackLeft.
      thumbX = trackLeft + progress * trackLength / (maxValue - minValue);
    }
    progressRect.top = centerY - trackStroke / 2;
    progressRect.bottom = centerY + trackStroke / 2;
    // Origin and thumb swap sides for non-positive progress so the rectangle keeps left <= right.
    if (progress > 0) {
      progressRect.left = originX;
      progressRect.right = thumbX;
    } else {
      progressRect.left = thumbX;
      progressRect.right = originX;
    }
    canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);

    paint.setStyle(Paint.Style.FILL);

    if (thumbResId != -1) {
      // The bitmap is centered on the thumb position.
      canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2f,
          centerY - thumbBitmap.getHeight() / 2f, null);
    } else {
      paint.setColor(thumbColor);
      canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
    }
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A disabled view returns false and consumes nothing; an enabled one consumes every event.
    if (isEnabled()) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          onPress(event);
          break;
        case MotionEvent.ACTION_MOVE:
          if (dragging) {
            // Uses the touch X relative to this view, so the parent's position does not matter.
            progress = (int) xToProgress((int) event.getX());
            // progress itself changes on every move; only the redraw and the callback are skipped
            // inside the 50 ms window.
            long invalidateTime = System.currentTimeMillis();
            // Throttle redraws and callbacks to at most one every 50 ms
            if (invalidateTime - lastInvalidateTime >= 50) {
              lastInvalidateTime = invalidateTime;
              invalidate();
              if (listener != null) {
                listener.onProgressChanged(progress);
              } else if (moveListener!=null){
                moveListener.onProgressChanged(progress);
              }
            }

          }
          break;
        case MotionEvent.ACTION_UP:
          // Unconditional redraw shows the last progress value, which the throttle may have left
          // undrawn.
          invalidate();
          if (dragging) {
            // Replaces any running animation with one that brings the thumb from its current
            // radius back to the normal radius.
            thumbAnimator.cancel();
            thumbAnimator = createThumbAnimator(false);
            thumbAnimator.start();
            if (listener != null) {
              listener.onProgressReleased(progress);
            } else if (releaseListener!=null){
              releaseListener.onProgressReleased(progress);
            }
          }

          break;
        case MotionEvent.ACTION_CANCEL:
          invalidate();
          // Cancel is handled like release, so the listener still gets the final progress.
          if (dragging) {
            DebugLog.log("Test","cancle");
            thumbAnimator.cancel();
            thumbAnimator = createThumbAnimator(false);
            thumbAnimator.start();
            if (listener != null) {
              listener.onProgressReleased(progress);
            } else if (releaseListener!=null){
              releaseListener.onProgressReleased(progress);
            }
          }
          break;
      }

      return true;
    }

    return false;
  }

  private void onPress(final MotionEvent event) {

    beginDrag(event);
  }

  private float scale;

  private boolean beginDrag(final MotionEvent event) {
    // Dragging starts on any press, wherever it lands; the press itself neither moves the thumb
    // nor changes progress.
    dragging = true;
    return dragging;
  }

  private ObjectAnimator createThumbAnimator(final boolean expanding) {
    // The property name mThumbRadius resolves by reflection to setMThumbRadius, so renaming that
    // setter would break the animation.
    final ObjectAnimator animator =
        ObjectAnimator.ofFloat(this, "mThumbRadius",
            new float[]{thumbRadius, expanding ? activeThumbRadius : normalThumbRadius});
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Redraws on each animation frame so the radius change is visible.
        postInvalidate();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Each animator serves one run and a new one is created for the next, so its listeners are
        // dropped once it ends.
        animator.removeAllListeners();
      }
    });
    animator.setInterpolator(new AccelerateInterpolator());
    return animator;
  }

  /**
   * Called by the animator through reflection; must stay public with this exact name.
   */
  public void setMThumbRadius(float thumbRadius) {
    this.thumbRadius = thumbRadius;
  }

  private float xToProgress(int x) {
    float pro = 0;
    if (centered) {
      float minx = centerX - trackLength / 2;
      float maxx = centerX + trackLength / 2;
      // Right of center maps linearly onto the range over half the track, truncated: centerX 500,
      // trackLength 800 and x 700 give 100*200/400 = 50; at or past the right end it is maxValue.
      if (x > centerX) {
        if (x >= maxx) {
          pro = maxValue;
        } else {
          pro = (int) ((maxValue - minValue) * (x - centerX) / (trackLength / 2));
        }
      } else if (x >= centerX) {
        pro = minValue;
      } else {
        // The left side mirrors the right: x 300 gives -50, and at or past the left end -maxValue.
        if (x <= minx) {
          pro = -maxValue;

        } else {
          pro = (int) ((maxValue - minValue) * (x - centerX) / (trackLength / 2));
        }

      }
    } else {
      // Computed here from the current width rather than taken from the cached centerX.
      int centerX = getWidth() / 2;
      float minx = centerX - trackLength / 2;
      float maxx = centerX + trackLength / 2;
      if (x >= maxx) {
        pro = maxValue;
      } else if (x <= minx) {
        pro = minValue;

      } else {
        // Linear between the ends: centerX 500 and trackLength 800 give minx 100, so x 300 yields
        // 100*200/800 = 25; the ends clamp to minValue and maxValue.
        pro = (maxValue - minValue) * (x - minx) / trackLength;
      }
    }
    return pro;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

  }

  /**
   * Upper bound of the range, taken from the layout or 100 by default.
   */
  public int getmax() {
    return maxValue;
  }


}
