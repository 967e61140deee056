/*
 * Draws an image view and then paints a list of frame decoration bitmaps over it. Each Frambean
 * gives a size and margins in a 360-unit design space, which drawresult scales to the canvas. A
 * position value of 0 stretches the piece over the whole canvas. Any other value pins it to a side
 * or a corner. Each bitmap is loaded again on every draw and recycled straight after it is
 * painted.
 */
package pic.blur.collage.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.ArrayList;

public class MyFramelayout extends AppCompatImageView {
    private ArrayList<Frambean> list;

    public MyFramelayout(Context context) {
        super(context);
    }

    public MyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public ArrayList<Frambean> getList() {
        return list;
    }

    /**
     * Redraws only when a different list object is passed; changing the current list in place does
     * not trigger invalidate by itself.
     */
    public void setList(ArrayList<Frambean> list) {
        if (this.list != list) {
            this.list = list;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isdraw is true when there is nothing to overlay, so the frame pass runs only for a
        // non-empty list.
        if (!isdraw()) {
            drawresult(canvas);
        }
    }

    public boolean isdraw() {
        return list == null || list.size() == 0;
    }

    /**
     * Maps 360 design units to the canvas: for a 720x1080 canvas, srcscalex is 2 and srcscaley is
     * 3.
     */
    public void drawresult(Canvas canvas) {
        float srcscalex = canvas.getWidth() * 1.0f / 360;
        float srcscaley = canvas.getHeight() * 1.0f / 360;
        int left;
        int right;
        int top;
        int bottom;
        int width = canvas.getWidth(), height = canvas.getHeight();
        Frambean frameb;
        for (int i = 0; i < list.size(); i++) {

            frameb = list.get(i);
            // The view's own width, not the canvas width, is passed to the loader.
            Bitmap scale = frameb.getBitmap(getResources(), getWidth());
            if (scale != null) {
                // Positions 1 and 4 place the left edge from marginleft and any other value
                // flushes the piece against the right edge. Positions 1 and 2 place the top from
                // margintop and any other value flushes it against the bottom.
                if (frameb.getPostion() == 0) {
                    left = 0;
                    right = width;
                    top = 0;
                    bottom = height;
                } else {
                    if (srcscalex == srcscaley) {
                        if (frameb.getPostion() != 1 && frameb.getPostion() != 4) {
                            left = (int) (width - frameb.getW() * srcscalex);
                        } else {
                            left = (int) (frameb.getMarginleft() * srcscalex);
                        }
                        right = left + (int) (frameb.getW() * srcscalex);
                        if (frameb.getPostion() != 1 && frameb.getPostion() != 2) {
                            top = (int) (height - frameb.getH() * srcscaley);
                        } else {
                            top = (int) (frameb.getMargintop() * srcscaley);
                        }
                        bottom = top + (int) (frameb.getH() * srcscaley);
                    } else if (srcscalex < srcscaley) {
                        float s = Math.min(srcscalex, srcscaley);
                        if (frameb.getPostion() != 1 && frameb.getPostion() != 4) {
                            left = (int) (width - frameb.getW() * s);
                        } else {
                            left = (int) (frameb.getMarginleft() * srcscalex);
                        }
                        right = left + (int) (frameb.getW() * s);
                        if (frameb.getPostion() != 1 && frameb.getPostion() != 2) {
                            top = (int) (height - frameb.getH() * s);
                        } else {
                            top = (int) (frameb.getMargintop() * srcscaley);
                        }
                        bottom = top + (int) (frameb.getH() * s);
                    } else {
                        float s = Math.max(srcscalex, srcscaley);
                        if (frameb.getPostion() != 1 && frameb.getPostion() != 4) {
                            left = (int) (width - frameb.getW() * s);
                        } else {
                            left = (int) (frameb.getMarginleft() * s);
                        }
                        right = left + (int) (frameb.getW() * s);
                        if (frameb.getPostion() != 1 && frameb.getPostion() != 2) {
                            top = (int) (height - frameb.getH() * s);
                        } else {
                            top = (int) (frameb.getMargintop() * s);
                        }
                        bottom = top + (int) (frameb.getH() * s);
                    }
                }
                canvas.drawBitmap(scale, null, new Rect(left, top, right, bottom), null);
                // The bitmap is freed once painted, which is why getBitmap runs again on each
                // draw.
                scale.recycle();
            } else {
                // A bitmap that fails to load ends the pass, so entries after it are not drawn on
                // this frame.
                break;
            }

        }

    }
}
