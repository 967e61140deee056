/*
 * Extends ImageView to draw a blue four-sided outline over the image, with a zoom handle at one
 * corner, once the shape flag is on and a point array has been set. Each setter stores its value
 * and calls invalidate, so the outline redraws with the new state. On each press, the touch point
 * is checked against the handle's current bounds and the result goes to a SelectionListener. Those
 * bounds are only set by drawOutline, so hit testing depends on the outline having been drawn at
 * least once.
 */
package org.fenlavo.newpkg.cutout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

public class CutoutControllerPanel extends ImageView
{
    /** 当前是否被选中 */
    private boolean selected;

    /**
     * Field initializers run after the ImageView constructor, so getContext() already works here;
     * the handle is drawn twice this size, about 30dp square.
     */
    private float iconHalfSize = DensityUtil.dpToPx(getContext(), 15.0F);

    private Drawable zoomIcon;

    private SelectionListener listener;

    /**
     * Read as four x,y corners at indexes 0-1, 2-3, 4-5 and 6-7; drawOutline needs at least eight
     * values.
     */
    private float[] pts;
    private boolean accordant;
    private boolean shape;
    private float margin, offset;

    public CutoutControllerPanel(Context context)
    {
        this(context, null);
    }

    public CutoutControllerPanel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CutoutControllerPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        zoomIcon = getResources().getDrawable(R.drawable.pcb_sticker_zoom);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (shape && pts != null)
        {
            drawOutline(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN changes the selection, and the listener hears about every press, even
        // when the selection stays the same; every path still returns the parent's handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hitTestIcon(event))
            {
                selected = true;
            }
            else
            {
                selected = false;
            }

            if (listener != null)
            {
                listener.onSelectionChanged(selected);
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void drawOutline(Canvas canvas)
    {
        Paint paint = new Paint();

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4285f4"));
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2.0F));

        // Joins corner 0 to corners 3 and 2, and corner 1 to corners 2 and 3, so corners 0 and 1
        // face each other. Every y gets margin, and every x gets offset only when accordant is
        // false.
        canvas.drawLine(accordant?pts[0]:pts[0] + offset, pts[1] + margin, accordant?pts[6]:pts[6] + offset, pts[7] + margin, paint);
        canvas.drawLine(accordant?pts[0]:pts[0] + offset, pts[1] + margin, accordant?pts[4]:pts[4] + offset, pts[5] + margin, paint);
        canvas.drawLine(accordant?pts[4]:pts[4] + offset, pts[5] + margin, accordant?pts[2]:pts[2] + offset, pts[3] + margin, paint);
        canvas.drawLine(accordant?pts[6]:pts[6] + offset, pts[7] + margin, accordant?pts[2]:pts[2] + offset, pts[3] + margin, paint);

        // Centers the handle on corner 1 after the same shift; for example, with accordant false,
        // pts[2] = 100, offset 10 and iconHalfSize 45, the box runs from x = 65 to x = 155.
        zoomIcon.setBounds((int) ((accordant?pts[2]:pts[2] + offset) - iconHalfSize), (int) (pts[3] + margin - iconHalfSize), (int) ((accordant?pts[2]:pts[2] + offset) + iconHalfSize), (int) (pts[3] + margin + iconHalfSize));
        zoomIcon.draw(canvas);
    }

    public void setIshape(boolean shape)
    {
        this.shape = shape;
        invalidate();
    }

    /**
     * 捕获选中和放大/缩小的事件。
     */
    public boolean hitTestIcon(MotionEvent event)
    {
        Rect rect = zoomIcon.getBounds();

        // enlarge rect a little for better touch event
        rect.inset(-4, -4);

        return rect.contains((int) event.getX(), (int) event.getY());
    }


    public float getMargin()
    {
        return margin;
    }


    public void setAccordant(boolean accordant)
    {
        this.accordant = accordant;
        invalidate();
    }

    public void setPts(float[] p)
    {
        this.pts = p;
        invalidate();
    }

    /**
     * Takes a SelectionListener, not a click listener; a null value stops the notifications.
     */
    public void setOnClickListener(SelectionListener mListener)
    {
        this.listener = mListener;    
    }
    
    public interface SelectionListener
    {
        void onSelectionChanged(boolean selected);
    }

}
