/*
 * Scrolls its bitmap endlessly by drawing repeated copies scaled to fill one canvas dimension and
 * shifting them by a shared offset each frame. onDraw both paints and, while running, advances the
 * offset and schedules the next frame, so the animation lives entirely in the draw loop. Attaching
 * to a window starts it and detaching stops it. The magnitude of speed sets pixels per frame and
 * its sign picks the direction through adjustX and adjustY. The drawable must be a BitmapDrawable,
 * since onDraw casts it.
 */
package org.fenlavo.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScrollingImageView extends ImageView {
    /**
     * This field is public, so assigning it directly skips the redraw that setOrientation
     * requests; the new layout then appears at the next draw.
     */
    public Orientation orientation = Orientation.VERTICAL;
    /**
     * Measured in pixels per frame, not per second: at 60 frames per second a speed of 2 moves 120
     * px each second.
     */
    private float speed = 1;
    private Rect bounds = new Rect();
    /**
     * Only ever decreases; onDraw wraps it back to within one tile length before tiling.
     */
    private float offset = 0;

    private boolean running;

    public ScrollingImageView(Context context) {
        this(context, null);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getDrawable() != null
                ? ((BitmapDrawable) getDrawable()).getBitmap()
                : null;

        if (bitmap != null) {
            if (canvas == null) {
                super.onDraw(canvas);
            } else {
                float ratio = ((float) bitmap.getWidth()) / bitmap.getHeight();
                // Records the canvas size for adjustX and adjustY, which read it during this same
                // draw.
                bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());

                switch (orientation) {
                    case VERTICAL:
                        // Tiles are scaled to the canvas height, so each spans height * ratio
                        // along x, and the wrap keeps offset within one tile. Example: a 400x200
                        // bitmap on a 300x100 canvas gives ratio 2 and tile width 200. An offset
                        // of -250 becomes -50, and tiles land at x = -50 and x = 150.
                        while (offset <= -canvas.getHeight() * ratio) {
                            offset += canvas.getHeight() * ratio;
                        }

                        for (float y = offset; y < canvas.getWidth(); y += canvas.getHeight() * ratio) {
                            canvas.drawBitmap(
                                    bitmap,
                                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                    new Rect((int) adjustX(bitmap.getWidth(), y), 0, (int) (canvas.getHeight() * ratio + adjustX(bitmap.getWidth(), y)), canvas.getHeight()),
                                    null
                            );
                        }

                        break;
                    case HORIZONTAL:
                        // Uses the same scheme along y: each tile spans the canvas width and is
                        // width / ratio tall.
                        while (offset <= -canvas.getWidth() / ratio) {
                            offset += canvas.getWidth() / ratio;
                        }

                        for (float y = offset; y < canvas.getHeight(); y += canvas.getWidth() / ratio) {
                            canvas.drawBitmap(
                                    bitmap,
                                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                    new Rect(0, (int) (adjustY(bitmap.getHeight(), y)), canvas.getWidth(), (int) (canvas.getWidth() / ratio + adjustY(bitmap.getHeight(), y))),
                                    null
                            );
                        }

                        break;
                }

                if (running && speed != 0) {
                    // Offset drops by the magnitude only; the direction comes from the adjust
                    // methods.
                    offset -= Math.abs(speed);

                    // Asks for the next frame, so drawing keeps repeating until stop clears
                    // running.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        invalidate();
                    } else {
                        postInvalidateOnAnimation();
                    }
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private float adjustY(float offset, float yOffset) {
        if (speed < 0) {
            // bounds holds the canvas size from the current draw, and the ratio is computed in
            // floating point.
            return ((float) bounds.width() / ((float) bounds.width() / bounds.height())) - offset - yOffset;
        }

        return yOffset;
    }

    private float adjustX(float offset, float yOffset) {
        // With a negative speed, positions count from the right edge: left = canvas width - bitmap
        // width - y, so a falling y moves the tiles rightward. For canvas width 300, bitmap width
        // 400 and y = -50, left is -50.
        if (speed < 0) {
            return ((float) bounds.height() * ((float) bounds.width() / bounds.height())) - offset - yOffset;
        }

        return yOffset;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void start() {
        if (!running) {
            running = true;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    public void stop() {
        if (running) {
            running = false;
            // One final redraw paints the current position without advancing it.
            invalidate();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;

        // A stopped view keeps the new speed and applies it once start runs.
        if (running) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;

        if (running) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
