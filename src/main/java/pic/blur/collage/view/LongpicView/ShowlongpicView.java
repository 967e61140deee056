/*
 * Shows an image that may be larger than the view by using BitmapRegionDecoder to decode only the
 * visible rectangle on each draw. setInputStream reads the image size and requests layout, and
 * onMeasure then places visibleRect at the top of the image, centred horizontally and the size of
 * the view. Dragging moves visibleRect opposite to the finger along each axis where the image is
 * larger than the view, clamped to the image bounds.
 */
package pic.blur.collage.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class ShowlongpicView extends View {
    private BitmapRegionDecoder regionDecoder;
    /**
     * Shared by all instances; RGB_565 uses 2 bytes per pixel and has no alpha.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private MoveGestureDetector gestureDetector;
    private volatile Rect visibleRect = new Rect();

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public ShowlongpicView(Context context) {
        super(context);
        initGestures();
    }

    public ShowlongpicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public ShowlongpicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    private int imageHeight;
    private int imageWidth;

    /**
     * Closes the stream in every case; if creating the decoder fails, the exception is printed and
     * the previous decoder and size stay.
     */
    public void setInputStream(InputStream inputStream) {

        try {
            regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            imageWidth = regionDecoder.getWidth();
            imageHeight = regionDecoder.getHeight();
            // requestLayout makes onMeasure rebuild visibleRect for the new image size.
            requestLayout();
            invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }


    public void initGestures() {
        gestureDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.MoveListenerAdapter() {
            @Override
            public boolean onMove(MoveGestureDetector gestureDetector) {
                final float xDiff = gestureDetector.getDeltaX();
                final float yDiff = gestureDetector.getDeltaY();
                final int deltaX = (int) xDiff;
                final int deltaY = (int) yDiff;

                if (imageWidth > getWidth()) {
                    // Offsets are negated: dragging right by 30 moves the window 30 pixels to the
                    // left in the image.
                    visibleRect.offset(-deltaX, 0);
                    clampHorizontal();
                    invalidate();
                }
                if (imageHeight > getHeight()) {
                    visibleRect.offset(0, -deltaY);
                    clampVertical();
                    invalidate();
                }
                return true;
            }
        });
    }


    /**
     * Keeps the window inside the image: with image width 2000 and view width 1000, a left of 1020
     * gives right 2020, which becomes right 2000 and left 1000; a negative left becomes the range
     * 0 to 1000.
     */
    private void clampHorizontal() {
        final Rect visibleRectCopy = visibleRect;
        final int imageWidthCopy = imageWidth;
        final int imageHeightCopy = imageHeight;

        if (visibleRectCopy.right > imageWidthCopy) {
            visibleRectCopy.right = imageWidthCopy;
            visibleRectCopy.left = imageWidthCopy - getWidth();
        }

        if (visibleRectCopy.left < 0) {
            visibleRectCopy.left = 0;
            visibleRectCopy.right = getWidth();
        }
    }

    private void clampVertical() {
        final Rect visibleRectCopy = visibleRect;
        final int imageWidthCopy = imageWidth;
        final int imageHeightCopy = imageHeight;

        if (visibleRectCopy.bottom > imageHeightCopy) {
            visibleRectCopy.bottom = imageHeightCopy;
            visibleRectCopy.top = imageHeightCopy - getHeight();
        }

        if (visibleRectCopy.top < 0) {
            visibleRectCopy.top = 0;
            visibleRectCopy.bottom = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.handleEvent(event);
        return true;
    }


    /**
     * Decodes a fresh bitmap of visibleRect on every draw and draws it at the view's top-left;
     * nothing is drawn until a decoder exists.
     */
    protected void onDraw(Canvas canvas) {
        if (regionDecoder == null) {
            return;
        }
        canvas.drawBitmap(regionDecoder.decodeRegion(visibleRect, decodeOptions), 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int imageWidth = this.imageWidth;
        final int imageHeight = this.imageHeight;

        // Centres the window horizontally: image width 2000 and view width 1000 give left 500 and
        // right 1500; vertically it starts at the top.
        visibleRect.left = (imageWidth / 2) - (width / 2);
        visibleRect.top = 0;
        visibleRect.right = visibleRect.left + width;
        visibleRect.bottom = height;
    }

}
