/*
 * Draws one sticker bitmap as a view and, while selected, a frame with seven round handles sized
 * to stay constant on screen whatever the view's scale. Touches select the item, report a quick
 * tap as a click, and are passed to a DiyItemTouchHandler that moves or stretches the view; the
 * view's new left and top are then copied into its RelativeLayout margins so later layouts keep
 * that position. The owner must call setLayoutParams with RelativeLayout params before fitBitmap
 * or any touch, since both read them.
 */
package pic.blur.collage.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import pic.blur.collage.application.PicCollageApplication;

public class DiyItem extends View {
    /**
     * Maps the bitmap into the view when drawn; fitBitmap post-multiplies its fit scale, so each
     * call compounds.
     */
    private Matrix matrix;
    private float strokeWidth;
    private float handleSize;
    private Bitmap bitmap;
    private DiyItemSelectListener selectListener;
    private DiyItemClickListener clickListener;
    private RectF rectLeft, rectRight, rectTop, rectBottom, rectRemove, rectScale, rectMirror;
    private boolean selected = false;
    private Paint paint = new Paint();
    private DiyItemTouchHandler touchHandler;
    private float fitScale;
    private RelativeLayout.LayoutParams layoutParams;
    private Uri uri;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    private long downTime;


    public DiyItem(Context context) {
        super(context);
        init();
    }


    private void init() {
        matrix = new Matrix();
        touchHandler = new DiyItemTouchHandler(this, getContext());
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        strokeWidth = PicCollageApplication.size1 * 1;
        handleSize = PicCollageApplication.size1 * 8;
    }

    public void fitBitmap() {
        if (bitmap != null) {
            // Fits the whole bitmap inside the layout-param box by taking the smaller ratio: a
            // 200x100 bitmap in a 282x140 box gives min(1.41, 1.4) = 1.4.
            fitScale = Math.min(getLayoutParams().width / (float) bitmap.getWidth(), getLayoutParams().height / (float) bitmap.getHeight());
            matrix.postScale(fitScale, fitScale);
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The touch handler relays the view with layout(), which can leave it smaller than its
        // params; this stretches the bounds back to the requested width and height before drawing.
        if (getWidth() < getLayoutParams().width) {
            layout(getLeft(), getTop(), getLeft() + getLayoutParams().width, getBottom());
        }
        if (getHeight() < getLayoutParams().height) {
            layout(getLeft(), getTop(), getRight(), getTop() + getLayoutParams().height);
        }
        canvas.drawColor(Color.BLUE);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        if (selected) {
            drawHandles(canvas);
        }
    }

    private void drawHandles(Canvas canvas) {
        // The frame is inset by handleSize divided by the view's scale, so after scaling it sits
        // handleSize from the edge on screen; with scale 2 and handleSize 16 the local inset is 8.
        PointF leftTop = new PointF(handleSize / getScaleX(), handleSize / getScaleY());
        PointF rightBottom = new PointF(getWidth() - handleSize / getScaleX(), getHeight() - handleSize / getScaleY());
        // Horizontal lines use the Y scale and vertical lines the X scale, so both appear
        // strokeWidth thick on screen.
        paint.setStrokeWidth(strokeWidth / getScaleY());
        canvas.drawLine(leftTop.x, leftTop.y, rightBottom.x, leftTop.y, paint);
        canvas.drawLine(leftTop.x, rightBottom.y, rightBottom.x, rightBottom.y, paint);
        paint.setStrokeWidth(strokeWidth / getScaleX());
        canvas.drawLine(leftTop.x, leftTop.y, leftTop.x, rightBottom.y, paint);
        canvas.drawLine(rightBottom.x, leftTop.y, rightBottom.x, rightBottom.y, paint);
        // The handle rectangles are rebuilt only here, on each selected draw, so the getters
        // return null before the first one.
        computeHandleRects();
        canvas.drawOval(rectLeft, paint);
        canvas.drawOval(rectRight, paint);
        canvas.drawOval(rectTop, paint);
        canvas.drawOval(rectBottom, paint);
        canvas.drawOval(rectRemove, paint);
        canvas.drawOval(rectMirror, paint);
        canvas.drawOval(rectScale, paint);
    }

    // handle rectangles at the edge midpoints and corners, compensated for the view's scale
    private void computeHandleRects() {
        float handleSizex = handleSize / getScaleX();
        float handleSizey = handleSize / getScaleY();
        // getWidth and getHeight are ints, so these halves are whole pixels, rounding down for odd
        // sizes.
        float middleX = getWidth() / 2;
        float middleY = getHeight() / 2;
        // Each handle spans 2 x handleSize on screen: left, right, top and bottom sit at edge
        // midpoints, remove at top-left, mirror at bottom-left, scale at bottom-right.
        rectLeft = new RectF(0, middleY - handleSizey, handleSizex * 2, middleY + handleSizey);
        rectRight = new RectF(getWidth() - handleSizex * 2, middleY - handleSizey, getWidth(), middleY + handleSizey);
        rectTop = new RectF(middleX - handleSizex, 0, middleX + handleSizex, handleSizey * 2);
        rectBottom = new RectF(middleX - handleSizex, getHeight() - 2 * handleSizey, middleX + handleSizex, getHeight());
        rectRemove = new RectF(0, 0, 2 * handleSizex, 2 * handleSizey);
        rectMirror = new RectF(0, getHeight() - 2 * handleSizey, 2 * handleSizex, getHeight());
        rectScale = new RectF(getWidth() - 2 * handleSizex, getHeight() - 2 * handleSizey, getWidth(), getHeight());
    }


    /**
     * Handle bounds are in the view's own unscaled coordinates, as last computed by
     * computeHandleRects.
     */
    public RectF getRectremove() {
        return rectRemove;
    }

    public RectF getRectmirror() {
        return rectMirror;
    }

    public RectF getRectscale() {
        return rectScale;
    }

    public RectF getRectleft() {
        return rectLeft;
    }

    public RectF getRectright() {
        return rectRight;
    }

    public RectF getRecttop() {
        return rectTop;
    }

    public RectF getRectbottom() {
        return rectBottom;
    }

    public void setItemClick(DiyItemClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so secondary-pointer down or up events match
        // neither branch but still reach the touch handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            // Selecting here and telling the listener lets the parent record this item and clear
            // the other items' handles.
            setIsselect(true);
            if (selectListener != null) {
                selectListener.onSelect(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 100 ms of the press counts as a click, however far the finger moved
            // in between.
            if (System.currentTimeMillis() - downTime < 100 && clickListener != null) {
                clickListener.onItemClick();
            }
        }
        touchHandler.handleTouch(event);
        // The handler may have moved the view with layout(); copying its bounds into the margins
        // keeps that position on the parent's next layout pass. layoutParams is null until
        // setLayoutParams runs.
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
        // Consuming every event keeps the rest of the gesture on this view and stops it reaching
        // the parent, whose onTouchEvent clears the selection.
        return true;
    }

    public void setIsselect(boolean select) {
        this.selected = select;
        // Redraws so the handles appear or vanish.
        invalidate();
    }


    public void setDiyTouch(DiyItemSelectListener listener) {
        this.selectListener = listener;
    }

    public interface DiyItemClickListener {
        void onItemClick();
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Kept typed for the margin updates in onTouchEvent; params of any other type make this
        // cast throw ClassCastException.
        layoutParams = (RelativeLayout.LayoutParams) params;
    }
}
