/*
 * Lets the user paint strokes with several brush types onto an offscreen bitmap, with undo, redo
 * and export. A touch down builds currentStroke from selectedRes via createStroke, moves extend
 * it, and the up event commits it: the stroke is drawn into brushBitmap, appended to strokes, and
 * the redo list is cleared. onDraw shows the committed bitmap plus the stroke in progress. Undo
 * and redo move strokes between the two lists and replay every remaining stroke onto a fresh
 * bitmap. setBitmapSize must run after the view has a size; it fits the layout and creates the
 * bitmap, and exportBitmap crops that bitmap to the stroke bounds plus a margin.
 */
package org.fenlavo.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DissolveBrushView extends View {
    /**
     * The layout is fitted only on the first call to setBitmapSize; later calls just recreate the
     * bitmap.
     */
    private boolean needsLayout = true;
    private BrushRes selectedRes;
    private BrushStroke currentStroke;
    /**
     * Committed strokes in drawing order; redoStrokes holds undone strokes with the most recently
     * undone at the end.
     */
    public List<BrushStroke> strokes;
    public List<BrushStroke> redoStrokes;

    private Paint paint;
    private StrokeListener clickListener;
    private Bitmap brushBitmap;
    private float brushSize;
    public float brushOpacity = 1f;
    /**
     * -1 until resetCanvasBitmap sets them; resetBitmap checks for -1 to decide whether it can
     * reuse these dimensions.
     */
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;
    /**
     * Height reserved at the bottom of the view that is left out when the drawing area is centered
     * vertically.
     */
    private int bottomEmployHeight;
    private boolean centered;
    FrameLayout.LayoutParams layoutParams;

    public DissolveBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        if (strokes == null) {
            strokes = new ArrayList<BrushStroke>();
        }
        if (redoStrokes == null) {
            redoStrokes = new ArrayList<BrushStroke>();
        }
        // A software layer on API 11 and above; below that the view is left unchanged.
        setSoftwareLayer(this);
    }

    public boolean isRedoEmpty() {
        return redoStrokes == null || redoStrokes.size() == 0;
    }

    /**
     * 调节背景图片宽高度
     */
    public void setBitmapSize(int width, int height) {

        if (needsLayout) {
            needsLayout = false;
            adjustLayout(width, height);
        }

        resetCanvasBitmap();
        invalidate();
    }

    /**
     * Fits the view's FrameLayout params to the image aspect ratio. Example: view 1080x1800,
     * bottom 200, image 800x600: ratio 1.333, so layoutHeight is 810, and since 1600 > 810
     * topMargin is 395 and the size is 1080x810. For a 600x900 image, ratio 0.667: layoutHeight
     * 1800 is not below 1600, so gravity is CENTER; newWidth 1200 exceeds 1080, so the size
     * becomes 1080x1620.
     */
    private void adjustLayout(int width, int height) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float ratio = (float) width / height;
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            int emptyHeight = getHeight() - bottomEmployHeight;

            int layoutHeight;
            if (width < height) {
                layoutHeight = getHeight();
            } else {
                layoutHeight = Math.round(getWidth() / ratio);
            }

            if (emptyHeight > layoutHeight) {
                layoutParams.topMargin = (emptyHeight - layoutHeight) / 2;
                centered = false;
            } else {
                centered = true;
                layoutParams.gravity = Gravity.CENTER;
            }

            if (width <= height) {
                int newWidth = Math.round(viewHeight * ratio);
                if (newWidth > viewWidth) {
                    layoutParams.width = viewWidth;
                    layoutParams.height = Math.round(viewWidth / ratio);
                } else {
                    layoutParams.width = newWidth;
                    layoutParams.height = viewHeight;
                }
            } else {
                layoutParams.height = layoutHeight;
                layoutParams.width = viewWidth;
            }
            setLayoutParams(layoutParams);
        }
    }


    /**
     * The bitmap takes its size from the layout params that adjustLayout just set, and a zero
     * width or height falls back to 360 or 600. With no layout params brushBitmap stays null, and
     * commitStroke then drops strokes.
     */
    private void resetCanvasBitmap() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (brushBitmap != null) {
            brushBitmap = null;
        }
        if (lp != null) {
            bitmapWidth = lp.width;
            bitmapHeight = lp.height;
            if (bitmapWidth == 0) {
                bitmapWidth = 360;
            }
            if (bitmapHeight == 0) {
                bitmapHeight = 600;
            }
            brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }

    }


    public BrushRes getSelectRes() {
        return selectedRes;
    }

    public void setSelectBrushRes(BrushRes res) {
        selectedRes = res;
        // Stamp and bitmap brushes load their resources when they are selected; color resources
        // and other types load nothing here.
        if (!(res instanceof ColorRes)) {
            if (res instanceof StampBrush2) {
                ((StampBrush2) res).load(getContext());
            } else if (res instanceof BitmapBrushRes) {
                ((BitmapBrushRes) res).loadLocalBitmap();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke is created only if none is in progress. Its size factor is brushSize
                // relative to view width, so 54 on a 1080-pixel-wide view gives 0.05.
                if (currentStroke == null) {
                    currentStroke = createStroke(selectedRes);
                    currentStroke.setSizeFactor(brushSize / getWidth());
                }

                currentStroke.startStroke(x, y);
                // Precondition: a listener must be set with setClickListener before any touch
                // arrives, because this call is not null-checked.
                clickListener.onBrushDown();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    commitStroke(currentStroke);
                }
                currentStroke = null;
                invalidate();
                clickListener.onBrushUp();
                break;

            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // A BrushStroke2 places its own stamp in accepts, only once the pointer has
                    // moved past the spacing, so it never takes the point through continueStroke.
                    if (currentStroke instanceof BrushStroke2) {
                        currentStroke.accepts(x, y, brushSize);
                        invalidate();
                        break;
                    }
                    currentStroke.continueStroke(x, y);
                    invalidate();
                }
                break;
        }

        // Returns true for every event, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    /**
     * A stroke is recorded only while a live bitmap exists; otherwise it is dropped and neither
     * list changes. Any new committed stroke clears the redo history.
     */
    private void commitStroke(BrushStroke stroke) {
        if (brushBitmap != null && !brushBitmap.isRecycled()) {
            strokes.add(stroke);
            redoStrokes.clear();
            Canvas cacheCanvas = new Canvas(brushBitmap);
            // The filter adds anti-aliasing and bitmap filtering to every paint used on this
            // canvas.
            cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            stroke.draw(cacheCanvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (brushBitmap != null && !brushBitmap.isRecycled()) {
            canvas.drawBitmap(brushBitmap, 0, 0, paint);
            if (currentStroke != null) {
                currentStroke.draw(canvas);
            }
        }
    }

    public Bitmap getBrushbit() {
        return brushBitmap;
    }

    /**
     * Chooses the stroke type from the resource's class. A null resource gives an eraser, and any
     * type not listed gives null.
     */
    private BrushStroke createStroke(BrushRes brush) {
        if (brush instanceof ColorRes) {
            return new SolidColorBrush(brush);
        } else if (brush instanceof OutlineColorRes) {
            return new BlurBrush(brush);
        } else if (brush instanceof PaletteColorRes) {
            return new DashedBrush(brush, getWidth());
        } else if (brush instanceof StampBrush2) {
            return new BrushStroke2(brush, brushSize);
        } else if (brush instanceof BitmapBrushRes) {
            return new StampBrush(brush);
        } else if (brush instanceof ImageBrushRes) {
            return new ShaderBrush(brush);
        } else if (brush instanceof EmptyBrushRes) {
            return new TextureBrush(brush);
        } else if (brush == null) {
            return new EraserBrush();
        }

        return null;
    }

    /**
     * 撤销
     */
    public void undo() {
        // The bitmap holds only flattened pixels, so undo clears it and replays all the remaining
        // strokes from the start.
        if (strokes.size() != 0) {
            resetBitmap();
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            Canvas cacheCanvas = new Canvas(brushBitmap);
            for (BrushStroke b : strokes) {
                b.draw(cacheCanvas);
            }
            invalidate();
        }
    }

    /**
     * Reuses the last bitmap dimensions when they are known; otherwise it sizes the bitmap from
     * the layout params again, which can leave it null.
     */
    private void resetBitmap() {
        if (bitmapWidth != -1 && bitmapHeight != -1) {
            brushBitmap = null;
            brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } else {
            resetCanvasBitmap();
        }
    }


    public List<BrushStroke> getBrush() {
        return strokes;
    }

    /**
     * 重做
     */
    public void redo() {
        // Moves the most recently undone stroke back to the end of strokes, then repaints
        // everything, as undo does.
        if (redoStrokes.size() != 0) {
            resetBitmap();
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            Canvas cacheCanvas = new Canvas(brushBitmap);
            for (BrushStroke b : strokes) {
                b.draw(cacheCanvas);
            }
            invalidate();
        }
    }

    public void setBrushSize(float f) {
        brushSize = f;
    }

    /**
     * After this, isEmpty, isRedoEmpty and isStrokesEmpty report the lists as empty.
     */
    public void clear() {
        // With brushBitmap null, new strokes are discarded by commitStroke until setBitmapSize or
        // resetBitmap creates a bitmap again.
        strokes = new ArrayList<BrushStroke>();
        redoStrokes = new ArrayList<BrushStroke>();
        brushBitmap = null;
    }

    public void setBottomEmployHeight(int bottomEmployHeight) {
        this.bottomEmployHeight = bottomEmployHeight;
    }

    public void setSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setClickListener(StrokeListener paramStrokeListener) {
        clickListener = paramStrokeListener;
    }

    public interface StrokeListener {
        void onBrushDown();

        void onBrushUp();
    }

    /**
     * True while a stroke is being drawn, between the down and the up event.
     */
    public boolean isBusy() {
        return currentStroke != null;
    }

    public boolean isEmpty() {
        return strokes == null || strokes.size() == 0;
    }

    /**
     * Margin in pixels added around the stroke bounds by exportBitmap; computeBounds can raise it.
     */
    private int maxStrokeWidth;

    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    public boolean isStrokesEmpty() {
        return strokes == null || strokes.size() == 0;
    }

    //求无缩放的实际绘制区域范围

    public void computeBounds(boolean isNeedComputeBound) {
        BrushStroke transformedBrushStroke;
        if (isNeedComputeBound) {
            minX = getWidth();
            maxX = 0;
            minY = getHeight();
            maxY = 0;
        }

        for (BrushStroke stroke : strokes) {
            transformedBrushStroke = stroke.transform(1, 0, 0);
            boolean isBrushStroke2 = transformedBrushStroke instanceof BrushStroke2;
            // margin of two thirds of the stroke size, in integer steps
            if (isBrushStroke2) {
                // The size is cast to int before the integer divide, so a size of 50 gives 50 / 3
                // = 16, then 32.
                int lastSize = (int) ((BrushStroke2) transformedBrushStroke).getSize() / 3 * 2;
                maxStrokeWidth = Math.max(lastSize, maxStrokeWidth);
            }

            if (isNeedComputeBound) {
                if (isBrushStroke2) {
                    for (Particle p : ((BrushStroke2) transformedBrushStroke).getPoints2()) {
                        if (p.posX > maxX) {
                            maxX = p.posX;
                        }
                        if (p.posX < minX) {
                            minX = p.posX;
                        }

                        if (p.posY > maxY) {
                            maxY = p.posY;
                        }
                        if (p.posY < minY) {
                            minY = p.posY;
                        }
                    }
                } else {
                    for (PointF p : transformedBrushStroke.points) {
                        if (p.x > maxX) {
                            maxX = p.x;
                        }
                        if (p.x < minX) {
                            minX = p.x;
                        }

                        if (p.y > maxY) {
                            maxY = p.y;
                        }
                        if (p.y < minY) {
                            minY = p.y;
                        }
                    }
                }
            }
        }

    }


    /**
     * Returns null when there are no strokes. Otherwise it adds the margin to the bounds and
     * clamps them to the bitmap. Example: a 1080x1620 bitmap, x bounds 100..500 and margin 32
     * gives a crop from 68 to 532.
     */
    public Bitmap exportBitmap(int maxStrokeWidth) {
        Bitmap bitmap = null;
        this.maxStrokeWidth = maxStrokeWidth;

        if (isStrokesEmpty()) {
            bitmap = null;
        } else {
            computeBounds(true);

            if (minX - this.maxStrokeWidth > 0) {
                minX -= this.maxStrokeWidth;
            } else {
                minX = 0;
            }

            if (maxX + this.maxStrokeWidth > brushBitmap.getWidth()) {
                maxX = brushBitmap.getWidth();
            } else {
                maxX += this.maxStrokeWidth;
            }

            if (minY - this.maxStrokeWidth > 0) {
                minY -= this.maxStrokeWidth;
            } else {
                minY = 0;
            }

            if (maxY + this.maxStrokeWidth > brushBitmap.getHeight()) {
                maxY = brushBitmap.getHeight();
            } else {
                maxY += this.maxStrokeWidth;
            }


            // When the padded bounds cover the whole bitmap, it returns a mutable full-size copy
            // instead of a sub-region.
            if (maxX - minX >= brushBitmap.getWidth()
                    && maxY - minY >= brushBitmap.getHeight()) {
                bitmap = this.brushBitmap.copy(this.brushBitmap
                        .getConfig(), true);
            } else {
                // Cuts the padded bounds out of the bitmap with an identity matrix, truncating the
                // float edges to whole pixels.
                bitmap = Bitmap.createBitmap(this.brushBitmap, (int) minX, (int) minY,
                        (int) (maxX - minX), (int) (maxY - minY), new Matrix(), false);
            }
        }
        return bitmap;
    }

}
