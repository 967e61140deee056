/*
 * An image view that lets the user cut a region out of a picture in one of two modes: freehand
 * tracing, where touch moves build a smoothed closed path, or shape mode, where a mask bitmap is
 * dragged, pinched, scaled and rotated through baseMatrix. onTouchEvent sends each gesture to
 * startStroke and updateStroke, and in trace mode closes the loop when the finger lifts. onDraw
 * renders either the traced outline with a magnifier thumbnail, or the mask with its boundary and
 * zoom icon. applyCutout picks the path or shape routine from drawMode, masks the source into a
 * bitmap cropped to the region, and stores the shifted outline through setPath. setDraw switches
 * modes and clears the shared state; the listener and host activity must be set before touches
 * arrive, since both are used without null checks.
 */
package org.fenlavo.newpkg.cutout.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.fenlavo.newpkg.collagelib.SvgPathParser;

import org.fenlavo.lib.util.DensityUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import photoeditor.collagemaker.blur.R;

public class CutoutView extends AppCompatImageView {

    /**
     * Distance between the first two pointers at the last pinch step; the ratio of the new
     * distance to this one is the scale applied on each move.
     */
    protected float pinchDistance;
    /**
     * Angle in degrees of the line between the first two pointers at the last pinch step; each
     * move rotates by the change from this value.
     */
    protected float pinchAngle;
    /**
     * Called first on every ACTION_DOWN with no null check, so it must be set before the view
     * receives touches.
     */
    private OnPointerMoveListener pointerMoveListener;
    /**
     * About 10 dp in whole pixels; it is the half-size of the start handle and also offsets the
     * corners of the mask boundary.
     */
    private int handleSize;
    /**
     * Half the side of the zoom icon's square bounds, about 15 dp.
     */
    private float iconRadius;
    private float strokeWidth;
    private Paint strokePaint;
    /**
     * The traced outline in view coordinates, reset on each down; applyCutout replaces it with a
     * version clipped to the bitmap and shifted to the crop origin.
     */
    private Path cutoutPath;
    /**
     * Returned by getPath; each cutout routine ends by storing its clipped outline here,
     * translated so the crop's top-left corner is the origin.
     */
    private Path maskPath;
    /**
     * Matrix applied to the mask.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Center of the mask, used as pivot for scaling and rotating.
     */
    private PointF maskCenter;
    /**
     * Latest move position, non-null only between a trace move and the lift, which is exactly when
     * onDraw shows the magnifier.
     */
    private PointF currentPoint;
    /**
     * First point of the stroke; the start handle is drawn here and the loop is closed back to it
     * on lift.
     */
    private PointF cursorPoint;
    private PointF endPoint;
    private PointF touchDownPoint;
    /**
     * Distance from the mask center to the controller.
     */

    private float handleDistance;
    /**
     * The last angle when the mask was dragged by the controller, used to
     * compute the rotate angle.
     */
    private float lastAngle;
    /**
     * Bitmap of the mask.
     */
    private Bitmap maskBitmap;
    /**
     * Drawable for the start handle.
     */
    private Drawable startHandle;
    /**
     * Drawable for the end handle.
     */
    private Drawable endHandle;
    /**
     * Drawable for the zoom handle.
     */
    private Drawable zoomIcon;
    /**
     * Whether the zoom handle is being dragged.
     */
    private boolean handleTouched;
    /**
     * Scale factor of the last drag on the zoom handle.
     */
    private float scale;
    /**
     * About 20 dp, kept as a float without truncation; it pushes the top and left boundary corners
     * outward past the mask.
     */
    private float padding;
    /**
     * Last accepted touch position; it only advances when a move passes the 2-pixel threshold in
     * updateStroke.
     */
    private float lastX;
    private float lastY;
    /**
     * Midpoint between the last accepted and the current position; each smoothing curve ends here.
     */
    private float midX;
    private float midY;
    private float distance;
    /**
     * Stroke samples after mapping through the image matrix; applyCutout rebuilds its path from
     * these instead of from cutoutPath.
     */
    private List<PointF> touchPoints;
    /**
     * Cached on each onDraw and used by updateThumb to place the right-hand corner square; it is
     * zero before the first draw.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * One third of the screen width: the side of the magnifier square and of the corner zones that
     * decide its position.
     */
    private int thumbSize;
    private RectF thumbRect;
    private Activity activity;
    /**
     * Offset of this view inside the activity window, added to touch coordinates to crop the
     * window screenshot.
     */
    private int[] location;
    private boolean pathClosed;
    /**
     * True for freehand tracing, false for shape mode; it selects both the draw branch and the
     * cutout routine.
     */
    private boolean drawMode = true;
    private float offsetX;
    private float offsetY;
    private boolean clipEnabled;
    /**
     * Picks the asset shape/path/<index>.xml whose first path outlines the shape cutout.
     */
    private int shapeIndex = 1;
    private List<Integer> xPoints = new ArrayList<>();
    private List<Integer> yPoints = new ArrayList<>();
    float originX = 0;
    float originY = 0;

    private float[] boundsPoints;

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each dp value is multiplied by density and 0.5 is added before truncation, which rounds
        // to the nearest pixel: at density 3, handleSize becomes (int)30.5 = 30, while the float
        // fields keep the half, so padding becomes 60.5.
        handleSize = (int)((10)*getContext().getResources().getDisplayMetrics().density + 0.5);
        iconRadius = (float) ((15)*getContext().getResources().getDisplayMetrics().density + 0.5);
        strokeWidth = (float) ((1)*getContext().getResources().getDisplayMetrics().density + 0.5);
        padding = (float) ((20) * getContext().getResources().getDisplayMetrics().density + 0.5);

        touchDownPoint = new PointF();
        scale = 1.0f;
        distance = DensityUtil.dp2px(getContext(), 50);

        initPaint();
        resetPaths();
        touchPoints = new ArrayList<PointF>();

        thumbSize = DensityUtil.getScreenWidth(getContext()) / 3;

        Resources resources = getResources();
        zoomIcon = resources.getDrawable(R.drawable.pcb_sticker_zoom);

        startHandle = resources.getDrawable(R.drawable.pcb_shape_oval_red);
        endHandle = resources.getDrawable(R.drawable.pcb_shape_oval_green);

        // A software layer makes the DST_OUT drawing in onDraw clear pixels of this view's own
        // layer, including its background, instead of the window's content behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cached here because updateThumb runs from touch events and has no canvas.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (drawMode) {
            drawOverlay(canvas);
            canvas.drawPath(cutoutPath, strokePaint);
            drawStartHandle(canvas);

            // The magnifier shows only while a trace move is in progress, because ACTION_UP sets
            // currentPoint back to null.
            if (currentPoint != null) {
                if (thumbRect != null) {
                    Bitmap bitmap = getThumbnailsBitmap();
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), thumbRect, strokePaint);
                    canvas.drawRect(thumbRect, strokePaint);
                }
            }
        } else {
            // Drawing the mask with DST_OUT erases the dimmed background wherever the mask is
            // opaque; strokePaint keeps this xfermode until setDraw calls initPaint again.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (baseMatrix != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawBitmap(maskBitmap, baseMatrix, strokePaint);
            }
            drawBoundary(canvas);
        }
    }

    public void setHostActivity(Activity activity, int[] location) {
        this.activity = activity;
        this.location = location;
    }

    /**
     * Takes a screenshot of the whole window and crops a square of about 80 dp centred on the
     * touch point, converted to window coordinates through location. For example, at density 3 the
     * square is 240 px; a touch at (50,500) with location (0,200) gives x = -70, clamped to 0, and
     * y = 580.
     */
    public Bitmap getThumbnailsBitmap() {
        View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();

        Bitmap bmp = rootView.getDrawingCache();

        int thumbnailSize = DensityUtil.dp2px(getContext(), 80);
        float scaleSize = thumbnailSize / 2;
        float x = location[0] + currentPoint.x - scaleSize;
        float y = location[1] + currentPoint.y - scaleSize;

        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        // The far edges are clamped after the near ones, so a square that overruns the screenshot
        // is pulled back inside it.
        if (x + thumbnailSize > bmp.getWidth()) {
            x = bmp.getWidth() - thumbnailSize;
        }

        if (y + thumbnailSize > bmp.getHeight()) {
            y = bmp.getHeight() - thumbnailSize;
        }

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        Bitmap drawingCache = Bitmap.createBitmap(bmp, (int) x, (int) y, thumbnailSize, thumbnailSize);
        rootView.setDrawingCacheEnabled(false);

        return drawingCache;
    }

    /**
     * Draws a square of side 2*handleSize centred on cursorPoint; onTouchEvent swaps the drawable
     * from red while tracing to green once the loop is closed.
     */
    private void drawStartHandle(Canvas canvas) {
        if (cursorPoint != null) {
            startHandle.setBounds((int) (cursorPoint.x - handleSize), (int) (cursorPoint.y - handleSize),
                    (int) (cursorPoint.x + handleSize), (int) (cursorPoint.y + handleSize));

            startHandle.draw(canvas);
        }
    }

    /**
     * Once the loop is closed, filling it with DST_OUT clears everything this view has already
     * drawn inside the path, background included, so what lies beneath shows through.
     */
    private void drawOverlay(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (pathClosed) {
            canvas.drawPath(cutoutPath, paint);
        }
        paint.setXfermode(null);
    }

    /**
     * The view takes ownership of the bitmap: the previous mask is recycled, so callers must not
     * use it after passing a replacement.
     */
    public void setMaskBitmap(Bitmap mask) {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = mask;

        invalidate();
    }

    /**
     * Same as setMaskBitmap, but it also chooses which shape asset cutoutWithShape will parse.
     */
    public void setMaskBitmapWithShape(Bitmap mask, int index) {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = mask;
        shapeIndex = index;

        invalidate();
    }

    /**
     * Creating a fresh paint also drops any xfermode that onDraw set in shape mode.
     */
    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 5));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint.setColor(Color.parseColor("#4285f4"));
    }

    private void resetPaths() {
        cutoutPath = new Path();
        maskPath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();


        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new down throws away the previous loop and its samples, so only one traced
                // region exists at a time.
                pointerMoveListener.onPointerMove();
                resetPaths();
                xPoints.clear();
                yPoints.clear();
                startStroke(event);
                handleTouched = false;
                // Recomputed from the current matrix on every down; it is null when no mask bitmap
                // is set, and scaleBy and rotateBy pivot on it.
                maskCenter = getMaskCenter();
                if (!drawMode) {
                    // The hit test uses the icon bounds set by the most recent drawBoundary.
                    if (isOnZoomIcon((int) event.getX(), (int) event.getY())) {
                        touchDownPoint.set(event.getX(), event.getY());
                        // The starting finger-to-centre radius; updateStroke scales by the ratio
                        // of each new radius to the previous one.
                        handleDistance = distanceBetween(maskCenter, touchDownPoint);
                        lastAngle = getTouchAngle(event);
                        handleTouched = true;
                    } else {
                        handleTouched = false;
                    }
                } else {
                    startHandle = getResources().getDrawable(R.drawable.pcb_shape_oval_red);
                    setBackgroundColor(Color.parseColor("#00000000"));
                    pathClosed = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // With a second finger down, the pivot moves to the midpoint of the two fingers,
                // so pinch scaling and rotation turn around the fingers rather than around the
                // mask.
                if (event.getPointerCount() > 1) {
                    pinchDistance = getPinchDistance(event);
                    pinchAngle = getPinchAngle(event);
                    maskCenter = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawMode) {
                    // The final curve bends toward the lift point and ends at the start point, so
                    // close() always joins the stroke back to where it began.
                    endPoint = new PointF(event.getX(), event.getY());

                    try {
                        cutoutPath.quadTo(endPoint.x, endPoint.y, cursorPoint.x, cursorPoint.y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cutoutPath.close();

                    pathClosed = true;
                    startHandle = getResources().getDrawable(R.drawable.pcb_shape_oval_green);
                    // The background is dimmed once the loop is closed, and the magnifier is
                    // hidden.
                    setBackgroundColor(Color.parseColor("#bb000000"));

                    currentPoint = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move extends the stroke or transforms the mask, then moves the magnifier
                // away from the finger.
                updateStroke(event);
                currentPoint = new PointF(event.getX(), event.getY());
                updateThumb(event);
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * Starts a new stroke: the first point is recorded as the cursor, as the first sample and as
     * the path's starting point.
     */
    private void startStroke(MotionEvent event) {
        cutoutPath.reset();
        cursorPoint = new PointF(event.getX(), event.getY());
        touchPoints.clear();
        lastX = event.getX();
        lastY = event.getY();
        addTouchPoint(lastX, lastY);
        cutoutPath.moveTo(lastX, lastY);
    }

    /**
     * Each point is mapped through the view's current image matrix before storing, so the samples
     * used by applyCutout are in that matrix's output space.
     */
    private void addTouchPoint(float x, float y) {
        float[] mv = new float[2];
        mv[0] = x;
        mv[1] = y;
        getImageMatrix().mapPoints(mv);
        PointF pt = new PointF();
        pt.set(mv[0], mv[1]);
        touchPoints.add(pt);
    }

    private void updateStroke(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves of less than 2 px on both axes are ignored completely, with no curve, no transform
        // and no update of lastX, so small jitters build up until one axis reaches 2 px.
        if (dx >= 2 || dy >= 2) {
            // Midpoint smoothing: each curve uses the previous point as its control and ends
            // halfway to the new point. For example, from last (10,10) to (20,14) the curve ends
            // at (15,12) with control (10,10).
            midX = (x + lastX) / 2;
            midY = (y + lastY) / 2;
            addTouchPoint(midX, midY);

            if (drawMode) {
                pathClosed = false;
            } else {
                if (handleTouched) {
                    // Scaling is relative from step to step: if the handle was 100 px from the
                    // centre and the finger is now 120 px away, scale is 1.2, and handleDistance
                    // becomes 120 for the next step.
                    float distance = distanceBetween(maskCenter, new PointF(event.getX(), event.getY()));
                    scale = distance / handleDistance;

                    if (maskBitmap != null) {
                        // Minimum size: when the mapped diagonal of the mask is shorter than 50 dp
                        // and this step would not enlarge it, the method returns early. At density
                        // 2 that limit is 100 px, so a 90 px diagonal rejects scale 0.95 but
                        // allows 1.05. The early return also skips the curve and leaves lastX
                        // unchanged.
                        int size = (int) ((50) * getContext().getResources().getDisplayMetrics().density + 0.5);
                        float[] upDatePts = getUpdateConnerPts();
                        float disx = upDatePts[0] - upDatePts[2];
                        float disy = upDatePts[1] - upDatePts[3];
                        if (disx * disx + disy * disy < size * size && scale <= 1.0f) {
                            return;
                        }
                    }

                    scaleBy(scale);

                    handleDistance = distance;

                    float angle = getTouchAngle(event);
                    rotateBy(angle - lastAngle);
                    lastAngle = angle;
                } else {
                    // (mid - last) * 2 equals current - last, the full finger displacement; for
                    // example, last 10, current 20 and mid 15 give a move of 10.
                    baseMatrix.postTranslate((midX - lastX) * 2, (midY - lastY) * 2);

                    int pointerCount = event.getPointerCount();

                    if (pointerCount >= 2) {
                        float distance = getPinchDistance(event);

                        // Skipping the ratio while pinchDistance is zero avoids a division by
                        // zero.
                        if (pinchDistance != 0) {
                            float scale = distance / pinchDistance;
                            scaleBy(scale);
                        }

                        pinchDistance = distance;
                        float angle = getPinchAngle(event);
                        rotateBy(angle - pinchAngle);
                        pinchAngle = angle;
                    }
                }
            }
            cutoutPath.quadTo(lastX, lastY, midX, midY);

            lastX = x;
            lastY = y;
        }
    }

    /**
     * Both routines recycle source, so the caller must not reuse it afterwards.
     */
    public Bitmap applyCutout(Bitmap source, Matrix matrix, int width, int height) {
        return drawMode ? cutoutWithPath(source, matrix, width, height) : cutoutWithShape(source, matrix, width, height);
    }

    private Bitmap cutoutWithPath(Bitmap source, Matrix matrix, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        Bitmap result = null;

        // If ARGB_8888 allocation runs out of memory, it retries with ARGB_4444; when that yields
        // nothing, the method returns null.
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (Exception ex) {
            }
        }

        if (result == null) {
            return null;
        }

        Canvas resultCanvas = new Canvas(result);
        // The offscreen layer holds only the filled path, so the SRC_IN bitmap draw below is
        // masked by that fill alone before restoreToCount merges the layer.
        int spcount = resultCanvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Appending the first sample closes the loop; cutoutPath is rebuilt from the samples, and
        // maskPath is built the same way shifted by the smallest sample x and y. With no samples,
        // nothing is filled and the SRC_IN draw leaves the result transparent.
        if (touchPoints.size() > 0) {
            touchPoints.add(touchPoints.get(0));
            cutoutPath.reset();
            maskPath.reset();
            cutoutPath.moveTo(touchPoints.get(0).x, touchPoints.get(0).y);

            float minX = touchPoints.get(0).x;
            for (int i = 1; i < touchPoints.size(); i++) {
                minX = touchPoints.get(i).x < minX ? touchPoints.get(i).x : minX;
            }

            float minY = touchPoints.get(0).y;
            for (int i = 1; i < touchPoints.size(); i++) {
                minY = touchPoints.get(i).y < minY ? touchPoints.get(i).y : minY;
            }

            maskPath.moveTo(touchPoints.get(0).x - minX, touchPoints.get(0).y - minY);

            for (int i = 1; i < touchPoints.size(); i++) {
                cutoutPath.quadTo(touchPoints.get(i - 1).x, touchPoints.get(i - 1).y, touchPoints.get(i).x, touchPoints.get(i).y);

                maskPath.quadTo(touchPoints.get(i - 1).x - minX, touchPoints.get(i - 1).y - minY, touchPoints.get(i).x - minX, touchPoints.get(i).y - minY);
            }

            resultCanvas.drawPath(cutoutPath, paint);
        }

        // From API 19 on, the path is intersected with the bitmap rectangle, so the bounding box
        // below ignores parts drawn outside it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path originPath = new Path();
            originPath.addRect(0, 0, width, height, Path.Direction.CCW);
            Path resultPath = new Path();
            resultPath.op(originPath, cutoutPath, Path.Op.INTERSECT);
            cutoutPath = resultPath;
        }

        // PathMeasure measures only the first contour, and the loop reads positions at each whole
        // unit of arc length, so the box comes from that contour alone.
        PathMeasure pathMeasure = new PathMeasure(cutoutPath, true);
        float[] point = new float[2];
        pathMeasure.getPosTan(0, point, null);
        float minRangeX = point[0];
        float maxRangeX = point[0];
        float minRangeY = point[1];
        float maxRangeY = point[1];
        for (int i = 0; i < pathMeasure.getLength(); i++) {
            pathMeasure.getPosTan(i, point, null);

            if (point[0] < minRangeX) {
                minRangeX = point[0];
            }

            if (point[0] > maxRangeX) {
                maxRangeX = point[0];
            }

            if (point[1] < minRangeY) {
                minRangeY = point[1];
            }

            if (point[1] > maxRangeY) {
                maxRangeY = point[1];
            }
        }

        // The box is clamped to this view's size, not to the width and height of the result
        // bitmap.
        if (minRangeX < 0) {
            minRangeX = 0;
        }

        if (maxRangeX > getWidth()) {
            maxRangeX = getWidth();
        }

        if (minRangeY < 0) {
            minRangeY = 0;
        }

        if (maxRangeY > getHeight()) {
            maxRangeY = getHeight();
        }

        // Shifting by the box's top-left corner puts the outline in the cropped bitmap's
        // coordinates before it is stored as the path getPath returns.
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate(-minRangeX, -minRangeY);
        cutoutPath.transform(moveMatrix);

        setPath(cutoutPath);

        // SRC_IN keeps the source pixels only where the path fill left coverage in the layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(source, matrix, paint);
        resultCanvas.restoreToCount(spcount);

        Bitmap resultBitmap = null;
        // If the box is empty on either axis, no crop is made and the full-size bitmap is returned
        // instead.
        if (maxRangeX - minRangeX > 0 && maxRangeY - minRangeY > 0) {
            resultBitmap = Bitmap.createBitmap(result, (int) minRangeX, (int) minRangeY, (int) (maxRangeX - minRangeX), (int) (maxRangeY - minRangeY));
        }

        source.recycle();

        // The identity check stops the returned bitmap from being recycled in case createBitmap
        // hands back the same object.
        if (resultBitmap == null) {
            resultBitmap = result;
        } else if (resultBitmap != result) {
            result.recycle();
        }
        return resultBitmap;
    }

    /**
     * Works like cutoutWithPath, except the region is the asset shape placed by baseMatrix instead
     * of the traced loop.
     */
    private Bitmap cutoutWithShape(Bitmap source, Matrix matrix, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        Bitmap result = null;

        // The ARGB_4444 retry is not guarded, so an error there propagates to the caller.
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }

        Canvas resultCanvas = new Canvas(result);
        int spcount = resultCanvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        String pString = null;

        // Reads the d attribute of the first path element in the shape asset, with entity
        // expansion turned off; any failure is printed and leaves pString null.
        try {
            InputStream open = getContext().getAssets().open("shape/path/" + shapeIndex + ".xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document parse = builder.parse(open);
            Element docEle = parse.getDocumentElement();
            NodeList path = docEle.getElementsByTagName("path");
            Node item = path.item(0);
            NamedNodeMap attributes = item.getAttributes();
            Node namedItem = attributes.getNamedItem("d");
            pString = namedItem.getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SvgPathParser parser = new SvgPathParser();
        try {
            // The shape is parsed twice: one copy becomes maskPath for the bounds, and the other
            // is filled into the layer. Both are transformed by baseMatrix so they land where the
            // mask is drawn, provided the path uses the bitmap's pixel coordinates.
            Path path = parser.parse(pString);
            maskPath = path;
            maskPath.transform(baseMatrix);

            Path path1 = parser.parse(pString);
            path1.transform(baseMatrix);
            Paint paint1 = new Paint();
            // Only the fill's alpha matters to the later SRC_IN draw, so the default opaque colour
            // of paint1 works as coverage.
            paint1.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffff01);
            resultCanvas.drawPath(path1, paint1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path originPath = new Path();
            originPath.addRect(0, 0, width, height, Path.Direction.CCW);
            Path resultPath = new Path();
            resultPath.op(originPath, maskPath, Path.Op.INTERSECT);
            maskPath = resultPath;
        }

        // The bounding box is sampled along the closed contour at 1-pixel steps of arc length.
        PathMeasure pathMeasure = new PathMeasure(maskPath, true);
        float[] point = new float[2];
        pathMeasure.getPosTan(0, point, null);
        float minRangeX = point[0];
        float maxRangeX = point[0];
        float minRangeY = point[1];
        float maxRangeY = point[1];
        for (int i = 0; i < pathMeasure.getLength(); i++) {
            pathMeasure.getPosTan(i, point, null);

            if (point[0] < minRangeX) {
                minRangeX = point[0];
            }

            if (point[0] > maxRangeX) {
                maxRangeX = point[0];
            }

            if (point[1] < minRangeY) {
                minRangeY = point[1];
            }

            if (point[1] > maxRangeY) {
                maxRangeY = point[1];
            }
        }

        // As in the path routine, the clamp uses the view's size.
        if (minRangeX < 0) {
            minRangeX = 0;
        }

        if (maxRangeX > getWidth()) {
            maxRangeX = getWidth();
        }

        if (minRangeY < 0) {
            minRangeY = 0;
        }

        if (maxRangeY > getHeight()) {
            maxRangeY = getHeight();
        }

        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate(-minRangeX, -minRangeY);
        maskPath.transform(moveMatrix);

        // After this, getPath returns the placed shape translated to the crop origin.
        setPath(maskPath);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(source, matrix, paint);
        resultCanvas.restoreToCount(spcount);

        Bitmap resultBitmap = null;
        if (maxRangeX - minRangeX > 0 && maxRangeY - minRangeY > 0) {
            resultBitmap = Bitmap.createBitmap(result, (int) minRangeX, (int) minRangeY, (int) (maxRangeX - minRangeX), (int) (maxRangeY - minRangeY));
        }

        source.recycle();

        // When the crop succeeds, the full-size layer bitmap is recycled and the crop is returned;
        // otherwise the full-size bitmap is returned.
        if (resultBitmap != null) {
            result.recycle();
            result = resultBitmap;
        }

        return result;
    }

    /**
     * Switching modes clears both paths, all samples, the handles and the matrix. Trace mode
     * recycles the mask; shape mode centres it with integer division, so a 400x400 mask in a
     * 1080x1920 view is moved by (340,760). A mask set after this call is left uncentred.
     */
    public void setDraw(boolean draw) {
        drawMode = draw;
        initPaint();
        resetPaths();
        yPoints.clear();
        xPoints.clear();
        touchPoints.clear();
        baseMatrix.reset();

        cursorPoint = null;
        endPoint = null;
        midX = 0.0f;
        midY = 0.0f;

        if (drawMode) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        } else {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                baseMatrix.postTranslate(getWidth() / 2 - maskBitmap.getWidth() / 2, getHeight() / 2 - maskBitmap.getHeight() / 2);
            }
        }

        if (drawMode) {
            setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            setBackgroundColor(Color.parseColor("#bb000000"));
        }

        invalidate();
    }

    /**
     * Returns the live matrix itself, so changes the caller makes move the mask on screen.
     */
    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Sorts both lists in place and pairs the largest x with the largest y, which need not come
     * from the same point; it returns null if either list is empty.
     */
    private Point getMaxPoint() {
        Point pt;
        if (yPoints.size() > 0 && xPoints.size() > 0) {
            Collections.sort(xPoints);
            Collections.sort(yPoints);
            pt = new Point(xPoints.get(xPoints.size() - 1), yPoints.get(yPoints.size() - 1));
        } else {
            pt = null;
        }
        return pt;
    }

    /**
     * The counterpart of getMaxPoint: it pairs the smallest x with the smallest y after the same
     * in-place sort.
     */
    private Point getMinPoint() {
        Point pt;
        if (yPoints.size() > 0 && xPoints.size() > 0) {
            Collections.sort(xPoints);
            Collections.sort(yPoints);
            pt = new Point(xPoints.get(0), yPoints.get(0));
        } else {
            pt = null;
        }
        return pt;
    }

    /**
     * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Post-multiplies a rotation about maskCenter, which must be non-null, and redraws.
     */
    public void rotateBy(float angle) {
        baseMatrix.postRotate(angle, maskCenter.x, maskCenter.y);
        invalidate();
    }

    /**
     * Post-multiplies a uniform scale about maskCenter, which must be non-null, and redraws.
     */
    public void scaleBy(float scale) {
        baseMatrix.postScale(scale, scale, maskCenter.x, maskCenter.y);
        invalidate();
    }

    /**
     * atan2 gives degrees in -180..180; crossing that seam changes the angle by about 360, which
     * rotates the same as the small change, so a move from 179 to -179 turns the mask by -358, the
     * same as +2.
     */
    private float getTouchAngle(MotionEvent event) {
        float touchAngle = (float) Math.toDegrees(Math
                .atan2(event.getY() - maskCenter.y, event.getX() - maskCenter.x));
        return touchAngle;
    }

    private float getPinchAngle(MotionEvent event) {
        float pinchAngle = (float) Math.toDegrees(Math
                .atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
        return pinchAngle;
    }

    /**
     * Maps four corners from mask space through baseMatrix: top-left at handleSize - padding and
     * bottom-right at size + handleSize, with bottom-left and top-right built from those. At
     * density 2, with handleSize 20 and padding 40.5, a 200x100 mask has corners at -20.5 and
     * (220,120) before mapping.
     */
    public void drawBoundary(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4285f4"));
        paint.setStrokeWidth(strokeWidth);

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            float[] pts = {handleSize - padding, handleSize - padding, maskBitmap.getWidth() + handleSize, maskBitmap.getHeight() + handleSize,
                        handleSize - padding, maskBitmap.getHeight() + handleSize, maskBitmap.getWidth() + handleSize, handleSize - padding};
            baseMatrix.mapPoints(pts);

            // The point pairs are top-left (0,1), bottom-right (2,3), bottom-left (4,5) and
            // top-right (6,7); these four lines trace the quadrilateral's edges.
            canvas.drawLine(pts[0], pts[1], pts[6], pts[7], paint);
            canvas.drawLine(pts[0], pts[1], pts[4], pts[5], paint);
            canvas.drawLine(pts[4], pts[5], pts[2], pts[3], paint);
            canvas.drawLine(pts[6], pts[7], pts[2], pts[3], paint);

            // The zoom icon is centred on the mapped bottom-right corner, which is where
            // isOnZoomIcon looks for it.
            zoomIcon.setBounds((int) (pts[2] - iconRadius), (int) (pts[3] - iconRadius),
                    (int) (pts[2] + iconRadius), (int) (pts[3] + iconRadius));

            zoomIcon.draw(canvas);
        }
    }

    /**
     * Same four corners as drawBoundary, kept in boundsPoints; a mask bitmap must be set.
     */
    public float[] getBoundsPoints() {
        boundsPoints = new float[]{handleSize - padding, handleSize - padding, maskBitmap.getWidth() + handleSize,
                maskBitmap.getHeight() + handleSize, handleSize - padding, maskBitmap.getHeight() + handleSize,
                maskBitmap.getWidth() + handleSize, handleSize - padding};

        baseMatrix.mapPoints(boundsPoints);

        return boundsPoints;
    }

    /**
     * The hit area is the icon's last drawn bounds grown by 4 px on every side.
     */
    private boolean isOnZoomIcon(int x, int y) {
        Rect bounds = zoomIcon.getBounds();
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    private PointF getMaskCenter() {
        if (maskBitmap == null) {
            return null;
        }

        // Uses integer division on (size + handleSize): with handleSize 20, padding 40.5 and a
        // 200x100 mask, the point is (89.5, 39.5) before mapping.
        float[] point = {handleSize - padding + (maskBitmap.getWidth() + handleSize) / 2,
                handleSize - padding + (maskBitmap.getHeight() + handleSize) / 2};

        baseMatrix.mapPoints(point);

        return new PointF(point[0], point[1]);
    }

    private float distanceBetween(PointF p1, PointF p2) {
        return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    /**
     * Maps the bitmap's (width,height) and (0,0) corners; updateStroke uses the distance between
     * them as the on-screen diagonal.
     */
    private float[] getUpdateConnerPts() {
        float[] pts = {maskBitmap.getWidth(), maskBitmap.getHeight(), 0, 0};
        baseMatrix.mapPoints(pts);
        return pts;
    }

    public interface OnPointerMoveListener {
        void onPointerMove();
    }

    public void setOnPointerMoveListener(OnPointerMoveListener onPointerMoveListener) {
        pointerMoveListener = onPointerMoveListener;
    }

    /**
     * True once a mask is set or a traced loop has been closed.
     */
    public boolean hasContent() {
        return maskBitmap != null || pathClosed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float d) {
        this.distance = d;

        invalidate();
    }

    public void setOffset(boolean clipEnabled, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.clipEnabled = clipEnabled;
    }

    /**
     * After applyCutout, this is the outline in the cropped bitmap's coordinates.
     */
    public Path getPath() {
        return maskPath;
    }

    public void setPath(Path path) {
        this.maskPath = path;
    }

    /**
     * Chooses where the magnifier goes from two top corner squares of side thumbSize. With a 1080
     * px screen, thumbSize is 360, so a finger at (100,100) sits in the left square and the
     * magnifier goes to x 720..1080.
     */
    private void updateThumb(MotionEvent event) {
        ThumbPosition position = ThumbPosition.left;

        int x = (int) event.getX();
        int y = (int) event.getY();

        // The right square depends on canvasWidth from the last onDraw; before any draw it sits at
        // negative x.
        Rect leftRect = new Rect(0, 0, thumbSize, thumbSize);
        Rect rightRect = new Rect(canvasWidth - thumbSize, 0, canvasWidth, thumbSize);
        if (leftRect.contains(x, y)) {
            position = ThumbPosition.left;
        } else if (rightRect.contains(x, y)) {
            position = ThumbPosition.right;
        } else {
            position = ThumbPosition.def;
        }

        // Show the magnifier on the side away from the finger
        switch (position) {
            case left:
                thumbRect = new RectF(rightRect);
                break;
            case right:
                thumbRect = new RectF(leftRect);
                break;
            case def:
                thumbRect = new RectF(0, 0, thumbSize, thumbSize);
                break;
        }
    }

    /**
     * Which top corner zone the finger is in; def means neither.
     */
    private enum ThumbPosition {
        left, right, def
    }
}
