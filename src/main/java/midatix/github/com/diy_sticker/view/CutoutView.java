/*
 * Lets the user mark the region of an image to cut out, either by tracing a freehand outline (draw
 * mode) or by moving a shape mask over it (shape mode). onTouchEvent sends each gesture to
 * onTouchDown, onTouchMove and onTouchRelease in draw mode, or to onTouchStart and onTouchScale in
 * shape mode. Draw mode stores the stroke as matching lists of quadratic end and control points.
 * onDraw rebuilds cutoutPath from those lists on every frame, so pinch moves that remap the points
 * in place are drawn straight away. Shape mode keeps the mask's placement in baseMatrix.
 * createCutoutBitmap then keeps only the source pixels inside the outline or shape and crops the
 * result to that region's sampled bounds.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.collagelib.SvgPathParser;
import org.fenlavo.lib.util.DensityUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import photoeditor.collagemaker.blur.R;

/**
 * Extends the compat ImageView so the image it shows lies beneath the outline, the dimmed
 * background and the handles drawn in onDraw.
 */
public class CutoutView extends AppCompatImageView {

    /**
     * Stored by dispatchTouch only after the forwarded event has already been handled.
     */
    public BaseMatrixImageView baseImageView;
    /**
     * Called from onTouchDown when a new freehand stroke starts (touch type 1).
     */
    public interface OnPointerMoveListener {
        void onPointerMove();
    }
    /**
     * Must be set through setOnPointerMoveListener before the first new stroke, because
     * onTouchDown calls it with no null check.
     */
    private OnPointerMoveListener pointerMoveListener;
    private Path resultPath;
    private Activity activity;
    /**
     * Set by buildCutoutPath once the stroke closes, and cleared only by clearCutout. It also
     * picks the outline style and the background dim used in onDraw.
     */
    private Boolean isClosed = false;
    /**
     * Picks the shape asset: setShape formats it as two zero-padded digits for the png, while
     * cutoutByShape uses the plain number for the xml path, so 7 gives "07" in one and "7" in the
     * other.
     */
    private int shapeIndex = 1;
    /**
     * Last raw touch sample. It becomes the control point of the next quadratic segment.
     */
    private PointF prevPoint = new PointF();
    /**
     * Midpoint between prevPoint and the current touch. Each new segment ends here.
     */
    private PointF quadMidPoint = new PointF();
    /**
     * endPoints and controlPoints run in parallel: index i holds the end and control point of
     * segment i. buildCutoutPath and updateTransform read both lists by the same index, so they
     * must grow together.
     */
    private List<PointF> endPoints = new ArrayList<>();
    private List<PointF> controlPoints = new ArrayList<>();
    private List<PointF> anchorPoints = new ArrayList<>();
    private List<Float> pathValues = new ArrayList<>();
    Canvas drawCanvas;
    /**
     * Gates the DST_OUT fill in drawClearPath. Set with isClosed, and cleared whenever a stroke
     * adds or restarts segments.
     */
    private boolean isPathClosed;
    private Paint strokePaint;
    private Paint clearPaint;
    /**
     * Holds the stroke while drawing. onDraw rebuilds it from the point lists, and cutoutByPath
     * intersects it with the crop bounds.
     */
    private Path cutoutPath;
    /**
     * True for freehand drawing, false for the shape mask. setDraw switches it and resets the
     * shared state.
     */
    private boolean isDrawMode=true;
    private List<Integer> xCoords = new ArrayList<>();
    private List<Integer> yCoords = new ArrayList<>();
    /**
     * Owned by this view: setMaskBitmap and setDraw(true) recycle the old instance before dropping
     * it.
     */
    private Bitmap maskBitmap;
    private Bitmap cornerClipperBitmap;
    private Bitmap touchClipperBitmap;
    /**
     * Sizes are scaled by screen density and rounded. At density 2, handleRadius is (int)(20.5) =
     * 20 px and handlePadding is 40.5 px.
     */
    private int handleRadius = (int)(10 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private float handleIconSize = (float)(15 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private float strokeWidth = (float)(1 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private float handlePadding = (float)(20 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private Drawable zoomIcon;
    private Boolean isDraggingOut = false;
    private Drawable roundIcon;
    private Boolean isCornerShown = false;
    private Boolean isTouchClipperShown = false;
    private Boolean isInsideMask = false;
    private PointF maskCenter;
    private boolean isResizing;
    private float startDistance;
    Path touchArea = new Path();
    private PointF startTouch = new PointF();
    private float startAngle;
    private float scaleFactor = 1.0f;
    protected float lastDistance = 0;
    private float distance = DensityUtil.dip2px(getContext(),50);

    private float offsetX;
    private float offsetY;
    private boolean isMirrored;
    private Matrix baseMatrix = new Matrix();


    float originX = 0,originY = 0;

    private PointF lastTouchPoint;
    private PointF touchPoint;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Pixel radius used three ways: to close the stroke near its start, to grab the clipper and
     * continue a stroke, and to pick an endpoint on a closed path.
     */
    private final double minTouchDistance=50;
    /**
     * With touchTimeout, single-finger downs and moves within 60 ms of a pointer leaving are not
     * treated as drawing, so the finger left over from a pinch does not add stroke points.
     */
    private long lastTouchTime=0;
    private long touchTimeout=60;
    private final int touchSlop=50;
    private PointF downPoint;
    private float rotationAngle=0;
    /**
     * Position of the last release of a stroke with at least 5 points. A down within
     * minTouchDistance of it continues that stroke.
     */
    private PointF clipperPoint;
    private int clipperWidth = 80;
    private int clipperHeight = 80;
    PathMeasure pathMeasure;
    private PointF pathStart;
    protected float lastAngle;
    private int nearestIndex = 0;
    private int touchRange = 50;
    private PathMeasure measureTool = new PathMeasure();
    private Boolean isTouching = false;
    /**
     * Result of getTouchType, taken on each draw-mode down. onTouchMove and onTouchRelease branch
     * on it.
     */
    private int touchType = 0;
    private int thumbnailSize;
    private int[] screenLocation;
    /**
     * Not reset between touches, so a value from an earlier down carries into later calls of
     * getTouchType.
     */
    double closestDistance = 0;

    /**
     * Scratch array reused by mapPointByMatrix so mapping many points makes no new allocation.
     */
    float[] tempPoints = new float[2];

    Matrix clipperMatrix = new Matrix();
    private PointF tempPoint;
    /**
     * Four mapped mask corners as x,y pairs in the order top-left, bottom-right, bottom-left,
     * top-right.
     */
    float[] maskCorners = new float[0];
    /**
     * Rebuilt by drawMaskBorder on each shape-mode frame. updateTouchArea uses it to test whether
     * a drag begins inside the mask.
     */
    private Path maskBoundsPath;
    /**
     * Writes the point back in place, so every caller's PointF (including list entries) moves with
     * baseMatrix.
     */
    private void mapPointByMatrix(PointF point) {
        tempPoints[0] = point.x;
        tempPoints[1] = point.y;
        this.baseMatrix.mapPoints(tempPoints);
        point.x = tempPoints[0];
        point.y = tempPoints[1];
    }


    /**
     * Must be called before getThumbnailsBitmap, which reads both fields without checks. The
     * location is this view's offset inside the window.
     */
    public void setActivityAndLocation(Activity activity, int[] location) {
        this.activity = activity;
        this.screenLocation = location;
    }

    /**
     * Copies an 80dp square of the window's drawing cache centered on the last touch, for use as a
     * magnifier. touchPoint must be non-null.
     */
    public Bitmap getThumbnailsBitmap() {
        View rootview = this.activity.getWindow().getDecorView();
        rootview.setDrawingCacheEnabled(true);
        rootview.buildDrawingCache();
        Bitmap bmp = rootview.getDrawingCache();
        int size = DensityUtil.dip2px(getContext(), 80);
        // Adds the view's window offset so the touch lands in decor-view coordinates. size / 2 is
        // integer division.
        float left = (screenLocation[0] + this.touchPoint.x) - size / 2;
        float top = (screenLocation[1] + this.touchPoint.y) - size / 2;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        // Keeps the square inside the cache. With size 160 and a touch at window x 30, left is 30
        // - 80 = -50, which becomes 0.
        if (left + size > bmp.getWidth()) {
            left = bmp.getWidth() - size;
        }
        if (top + size > bmp.getHeight()) {
            top = bmp.getHeight() - size;
        }
        Rect frame = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // Bitmap.createBitmap copies the region, so the drawing cache can be switched off right
        // after.
        Bitmap thumbnailsBitmap = Bitmap.createBitmap(bmp,(int)left, (int)top, size, size);
        rootview.setDrawingCacheEnabled(false);
        return thumbnailsBitmap;
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the paint and paths first because onDraw and the touch handlers read them without
     * null checks.
     */
    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStrokePaint();
        initPaths();

        // One third of the screen width.
        thumbnailSize = DensityUtil.getScreenWidth(getContext()) / 3;
        zoomIcon = getResources().getDrawable(R.drawable.pcb_sticker_zoom);
        roundIcon = getResources().getDrawable(R.drawable.pcb_diy_round);
        // Scales the clipper so its longer side equals the 80 px limit. A 160x120 source uses
        // factor 0.5 and becomes 80x60.
        cornerClipperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pcb_diy_clipper);
        if (cornerClipperBitmap.getWidth() > cornerClipperBitmap.getHeight()) {
            cornerClipperBitmap = ImageUtils.scale(cornerClipperBitmap, ((float) this.clipperWidth) / ((float) cornerClipperBitmap.getWidth()));
        } else {
            cornerClipperBitmap = ImageUtils.scale(cornerClipperBitmap, ((float) this.clipperHeight) / ((float) cornerClipperBitmap.getHeight()));
        }
        // A second copy of the same resource, used for the clipper that follows the finger.
        touchClipperBitmap = BitmapFactory.decodeResource(getResources(),  R.drawable.pcb_diy_clipper);
        if (touchClipperBitmap.getWidth() > touchClipperBitmap.getHeight()) {
            touchClipperBitmap = ImageUtils.scale(touchClipperBitmap, ((float) this.clipperWidth) / ((float) touchClipperBitmap.getWidth()));
        } else {
            touchClipperBitmap = ImageUtils.scale(touchClipperBitmap, ((float) this.clipperHeight) / ((float) touchClipperBitmap.getHeight()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(1, this.strokePaint);
        }
    }

    /**
     * In draw mode the style depends on isClosed: a thick, continuous white outline over a dimmed
     * background once closed, or a thin dashed line with the start, clipper and finger icons while
     * open. In shape mode the mask is drawn through baseMatrix with DST_OUT, which cuts it out of
     * the dim background, and then the border and zoom handle are drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDrawMode) {
            // Records the canvas size each draw-mode frame.
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);

            if (isClosed) {
                strokePaint.setStrokeWidth(15);
                strokePaint.setColor(Color.parseColor("#ffffff"));
                // Intervals with zero-length gaps make the dash effect draw an unbroken line.
                strokePaint.setPathEffect(new DashPathEffect(new float[]{20, 0, 20, 0}, 0));
                setBackgroundColor(Color.parseColor("#bb000000"));

            } else {
                setBackgroundColor(Color.parseColor("#00000000"));
                strokePaint.setStrokeWidth(4);
                strokePaint.setColor(Color.parseColor("#00FFB5"));
                strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                if (isDraggingOut) {
                    drawPathStartIcon(canvas);
                }
                if (isCornerShown) {
                    drawCornerClipper(canvas);
                }
                if (isTouchClipperShown) {
                    drawTouchClipper(canvas);
                }
            }
            // Rebuilding here means that closing the path and moving points in updateTransform
            // both take effect on the next frame.
            buildCutoutPath();
            // Clearing comes before the stroke so the outline is drawn on top of the erased area
            // and stays visible.
            drawClearPath(canvas);
            canvas.drawPath(cutoutPath, strokePaint);
            strokePaint.setStrokeWidth(19);
        }
        else {
            // With DST_OUT the mask's opaque pixels erase what is already drawn, which lets the
            // image show through the dark background in the mask's shape.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (baseMatrix != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawBitmap(maskBitmap, baseMatrix, strokePaint);
            }
            drawMaskBorder(canvas);

            // Draws the small touch square under baseMatrix.
            canvas.setMatrix(baseMatrix);
            canvas.drawPath(touchArea, new Paint());
        }
        canvas.concat(baseMatrix);
        canvas.save();
    }


    /**
     * Starts at pathStart, draws a straight line to the first end point, then adds one quadratic
     * segment per stored pair. It needs both lists to hold at least one point.
     */
    private void buildCutoutPath() {
        cutoutPath.reset();
            if (pathStart != null && endPoints.size() > 0 && controlPoints.size() > 0) {
                cutoutPath.moveTo(pathStart.x, pathStart.y);
                cutoutPath.lineTo(endPoints.get(0).x, endPoints.get(0).y);
                for (int i = 0; i < endPoints.size(); i++) {
                    cutoutPath.quadTo(controlPoints.get(i).x, controlPoints.get(i).y, endPoints.get(i).x, endPoints.get(i).y);
                }
                // The path closes when it is already closed, or when it has more than 5 segments
                // and the last end is within minTouchDistance of the start. Because && binds
                // tighter than ||, six ends with the last 30 px from the start close it, but three
                // ends 30 px away leave it open.
                if (!isClosed && getPointDistance(pathStart, endPoints.get(endPoints.size() - 1)) > minTouchDistance) {
                    // the stroke has not come back to its start yet: leave the path open
                } else if (endPoints.size() > 5 && getPointDistance(pathStart, endPoints.get(endPoints.size() - 1)) < minTouchDistance || isClosed) {
                    // The closing segment reuses the last control point and ends exactly at
                    // pathStart.
                    cutoutPath.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, pathStart.x, pathStart.y);
                    cutoutPath.close();
                    // isClosed latches here, so every later rebuild closes the path again until
                    // clearCutout.
                    setBackgroundColor(Color.parseColor("#bb000000"));
                    isClosed = true;
                    isPathClosed = true;
                }
            }
    }

    /**
     * Centers a square of side 2 * handleRadius on the start point. onDraw calls it only after the
     * finger has moved more than minTouchDistance from the start.
     */
    private void drawPathStartIcon(Canvas canvas) {
        if (pathStart != null) {
                roundIcon.setBounds((int) (pathStart.x - handleRadius), (int) (pathStart.y - handleRadius), (int) (pathStart.x + handleRadius), (int) (pathStart.y + handleRadius));
                roundIcon.draw(canvas);

        }
    }



    /**
     * Centers the clipper bitmap on clipperPoint, then turns it about that point by rotationAngle
     * so it lines up with the direction of the stroke's end.
     */
    private void drawCornerClipper(Canvas canvas) {
        if (clipperPoint != null) {
            clipperMatrix.reset();
            clipperMatrix = new Matrix();
            clipperMatrix.postTranslate(clipperPoint.x - (this.clipperWidth / 2), clipperPoint.y - (this.clipperHeight / 2));
            clipperMatrix.postRotate(rotationAngle, clipperPoint.x, clipperPoint.y);
            canvas.drawBitmap(cornerClipperBitmap, clipperMatrix, null);
        }
    }

    /**
     * Builds its matrix in the reverse order to drawCornerClipper: first a rotation about a point
     * half the clipper size up and left of touchPoint, then a translation by touchPoint.
     */
    private void drawTouchClipper(Canvas canvas) {
        if (touchPoint != null) {
            clipperMatrix.reset();
            clipperMatrix = new Matrix();
            clipperMatrix.postRotate(rotationAngle, touchPoint.x - (this.clipperWidth / 2), touchPoint.y - (this.clipperHeight / 2));
            clipperMatrix.postTranslate(touchPoint.x, touchPoint.y);
            canvas.drawBitmap(touchClipperBitmap, clipperMatrix, null);
        }
    }

    /**
     * Fills the closed outline with DST_OUT, which erases what the view has drawn so far inside
     * it, including the dim background. The paint is rebuilt on every call.
     */
    private void drawClearPath(Canvas canvas) {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Open strokes are not filled, so only the dashed line shows until the loop closes.
        if (isPathClosed) {
            canvas.drawPath(cutoutPath, clearPaint);
        }
        clearPaint.setXfermode(null);
    }

    /**
     * Flat x,y list of the mapped end points, in the same order as endPoints. onTouchRelease
     * copies it into pathCoords.
     */
    private ArrayList<Float> floatCoords = new ArrayList<Float>() {
    };

    private float[] pathCoords = new float[]{};

    /**
     * Takes ownership of the new bitmap and recycles the one it replaces.
     */
    public void setMaskBitmap(Bitmap tempBinaryBitmap) {
        if ((maskBitmap != null) && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = tempBinaryBitmap;
        invalidate();
    }

    /**
     * When offset is false the stored index is kept and its asset is reloaded. For index 7 the
     * loaded asset is "shape/res/07.png".
     */
    public void setShape(int shapeIndex, Boolean offset) {
        if (offset) {
            this.shapeIndex = shapeIndex;
        }
        String path = "shape/res/" + String.format(Locale.US, "%02d", this.shapeIndex) + ".png";
        maskBitmap = ImageUtils.decodeAssetSampled(getResources(), path, 1);
        invalidate();
    }

    /**
     * Also called by setDraw, so switching mode replaces the paint and drops the DST_OUT transfer
     * mode that shape-mode drawing sets on it.
     */
    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dip2px(getContext(),5));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Creates each path only when it is missing, so existing content is kept.
     */
    private void initPaths() {
        if (cutoutPath == null) {
            cutoutPath = new Path();
        }
        if (resultPath == null) {
            resultPath = new Path();
        }
    }

    /**
     * Returns draw mode to an empty state with no outline, icons or dim. It leaves baseMatrix and
     * the mask untouched.
     */
    public void clearCutout() {
        cutoutPath=new Path();
        resultPath=new Path();
        pathCoords=new float[0];
        isClosed = false;
        floatCoords.clear();
        setBackgroundColor(Color.parseColor("#00000000"));
        pathStart=null;
        clipperPoint=null;
        touchPoint=null;
        xCoords.clear();
        yCoords.clear();
        endPoints.clear();
        controlPoints.clear();
        isDraggingOut=false;
        isCornerShown=false;
        isTouchClipperShown=false;
        postInvalidate();

    }

    /**
     * Lets another view forward its touches here. The reference is stored after the event is
     * processed.
     */
    public void dispatchTouch(MotionEvent event, BaseMatrixImageView baseImageView) {
        onTouchEvent(event);
        this.baseImageView = baseImageView;
    }

    /**
     * Always consumes the event and invalidates. pointerCount at ACTION_POINTER_UP still includes
     * the finger that is leaving, so lifting one of two fingers gives updateCenter two pointers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()& MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPoint = new PointF(event.getX(), event.getY());
                touchPoint = new PointF(event.getX(), event.getY());
                // A draw-mode down outside the cooldown starts or continues a stroke. Any other
                // down goes to the shape-mode start handler, which sets up resizing or dragging.
                if (isDrawMode && event.getPointerCount()==1 && System.currentTimeMillis()>lastTouchTime + touchTimeout) {
                    onTouchDown(event);
                }
                else onTouchStart(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int pointerCount = event.getPointerCount();
                break;
            // Stamps the time that the cooldown in the down and move branches is measured from.
            case MotionEvent.ACTION_POINTER_UP:
                resetTouchState();
                lastTouchTime = System.currentTimeMillis();
                updateCenter(event);
                break;
            // A draw-mode single-finger release finishes the stroke. Otherwise control falls
            // through and the release is processed like a move.
            case MotionEvent.ACTION_UP:
                resetTouchState();
                if(isDrawMode && event.getPointerCount()==1) {
                    onTouchRelease(event);
                    break;
                }
                // otherwise the release is handled like a last move
            case MotionEvent.ACTION_MOVE:
                isTouching=true;
                if(isDrawMode) {
                    // Two or more fingers in draw mode pan and zoom the stroke. updateCenter runs
                    // first so scale() has a pivot.
                    if (event.getPointerCount()==2)
                    {
                        updateCenter(event);
                        updateTransform(event);

                    } else if (event.getPointerCount()==1 && System.currentTimeMillis()>lastTouchTime + touchTimeout) {
                        onTouchMove(event);
                    } else if (event.getPointerCount() > 2)
                    {
                        updateCenter(event);
                        updateTransform(event);

                    }
                }
                else {

                    onTouchScale(event);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
    /**
     * Finger midpoint from the previous multi-touch event. It is null at the start of each
     * gesture, so the first event only records it.
     */
    PointF twoFingerCenter;

    /**
     * Clears per-gesture baselines so the next gesture does not apply a jump measured from stale
     * points.
     */
    private void resetTouchState() {
        twoFingerCenter = null;
        lastTouchPoint = null;
        lastDistance = 0.0f;
        lastAngle = 0.0f;
    }

    /**
     * Makes baseMatrix hold only this event's change, then pushes that change into every stored
     * point. A midpoint shift of (10, 0) with finger spread going from 100 to 110 translates by 10
     * and scales by 1.1 about maskCenter.
     */
    private void updateTransform(MotionEvent event) {
        PointF newPoint = getFingerMidPoint(event);
        // The reset is what makes the mapping incremental. Without it, each event would reapply
        // all earlier motion to points that have already moved.
        this.baseMatrix.reset();
        if (twoFingerCenter != null) {
            translate(newPoint.x - twoFingerCenter.x, newPoint.y - twoFingerCenter.y);
        }
        twoFingerCenter = newPoint;
        float newDistance = getFingerDistance(event);

        // Zero marks the first event of a gesture, which gives a baseline and no scale.
        if (this.lastDistance != 0) {
            scale(newDistance / this.lastDistance);
        }
        this.lastDistance = newDistance;
        // Each point that is drawn or used as the next control point must move, or the outline and
        // icons would drift apart.
        if (this.pathStart !=null) {
            mapPointByMatrix(this.pathStart);

        }
        if (this.clipperPoint !=null) {
            mapPointByMatrix(this.clipperPoint);

        }
        if (this.touchPoint !=null) {
            mapPointByMatrix(this.touchPoint);

        }
        if (this.prevPoint !=null) {
            mapPointByMatrix(this.prevPoint);

        }
        if (this.quadMidPoint !=null) {
            mapPointByMatrix(this.quadMidPoint);
        }

        if (endPoints.size()!=0 && controlPoints.size()!=0){
            for (int i=0; i<endPoints.size(); i++){
                mapPointByMatrix(endPoints.get(i));
                mapPointByMatrix(controlPoints.get(i));
            }
        }
        invalidate();
    }

    /**
     * After a new stroke (type 1) or a continued one (type 2), places the corner clipper at the
     * release point and snapshots the coordinates. The clipper shows only once the stroke has at
     * least 5 end points.
     */
    private void onTouchRelease(MotionEvent event) {
        if ((!isClosed && touchType == 2) || touchType == 1) {
            if (!isClosed) {
                isTouchClipperShown = false;
                isCornerShown = true;
                // Short strokes get no clipper, so getTouchType cannot offer to continue them.
                if (endPoints.size() < 5) {
                    isCornerShown = false;
                }
                clipperPoint = new PointF(event.getX(), event.getY());
            }

            // Copies the list into a plain array of length 2 * endPoints.size().
            pathCoords =new float[floatCoords.size()];
            for (int i = 0;i < floatCoords.size(); i++){
                pathCoords[i] = floatCoords.get(i);
            }
        } else if ((!isClosed || touchType != 3) && touchType == 4 && !isClosed) {
            endPoints.size();
        }
    }

    /**
     * Euclidean distance. (0,0) to (30,40) gives 50, which is not below minTouchDistance.
     */
    public double getPointDistance(PointF p1,PointF p2) {
        return Math.sqrt(Math.abs((p1.x-p2.x)*(p1.x-p2.x))+Math.abs((p1.y-p2.y)*(p1.y-p2.y)));
    }

        // 1: start a new stroke, 2: continue from the clipper, 3: near a point of a closed path, 4: elsewhere
        public int getTouchType() {
            // Checks run in priority order, so an empty stroke is always type 1 whatever else
            // holds.
            if (this.endPoints.size() == 0) {
                return 1;
            }
            // Continuing needs an open path and a down within minTouchDistance of the clipper.
            if (!this.isClosed && this.clipperPoint != null && this.endPoints.size() != 0 && getPointDistance(this.downPoint, this.clipperPoint) < this.minTouchDistance) {
                return 2;
            }
            // Any down on a closed, non-empty path gives 3, near a point or not. The loop only
            // updates closestDistance and nearestIndex.
            if (this.isClosed && this.endPoints.size() != 0) {
                for (int i = 0; i < this.endPoints.size(); i++) {
                    if (getPointDistance(this.downPoint, this.endPoints.get(i)) < this.minTouchDistance) {
                        // The first hit sets only closestDistance. Later hits whose margin
                        // (minTouchDistance minus distance) is smaller update both the margin and
                        // nearestIndex.
                        if (closestDistance == 0.0d) {
                            closestDistance = this.minTouchDistance - getPointDistance(this.downPoint, this.endPoints.get(i));
                        } else if (this.minTouchDistance - getPointDistance(this.downPoint, this.endPoints.get(i)) < closestDistance) {
                            closestDistance = this.minTouchDistance - getPointDistance(this.downPoint, this.endPoints.get(i));
                            this.nearestIndex = i;
                        }
                    }
                }
                return 3;
            }
            return 4;
        }

    /**
     * Maps the point through the ImageView's own image matrix before storing it. The PointF list
     * and the flat list receive the same mapped values.
     */
    private void addPoint(float x, float y) {
        float[] pts=new float[]{x,y};
        // Mapping happens in the float array, so the caller's arguments are left unchanged.
        getImageMatrix().mapPoints(pts);
        tempPoint = new PointF();
        tempPoint.set(pts[0], pts[1]);
        this.endPoints.add(tempPoint);
        floatCoords.add(pts[0]);
        floatCoords.add(pts[1]);
    }


    /**
     * Smooths the stroke with midpoint quadratics. Each accepted sample adds a segment whose
     * control point is the previous raw sample and whose end is the midpoint between that sample
     * and the new one.
     */
    private void onTouchMove(MotionEvent event) {
        // Two fingers, or a touch on a closed path, add nothing here.
        if (event.getPointerCount() == 2 || (isClosed && touchType == 3)) {
        }else if (touchType == 1){
            touchPoint = new PointF(event.getX(), event.getY());
            // Shows the start icon once the finger is more than minTouchDistance from where the
            // stroke began, and hides the clipper.
            if (pathStart !=null && getPointDistance(touchPoint,pathStart)>minTouchDistance){
                isDraggingOut=true;
                isCornerShown=false;
            }
            float x = event.getX();
            float y = event.getY();

            float mX = prevPoint.x;
            float mY = prevPoint.y;
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Samples closer than 20 px on both axes are skipped and prevPoint is kept. From
            // (100,100), a touch at (130,100) has dx 30, so the control is (100,100) and the end
            // is the midpoint (115,100).
            if (dx >= 20 || dy >= 20) {
                quadMidPoint.x = (x + mX)/2;
                quadMidPoint.y = (y + mY)/2;

                addPoint(quadMidPoint.x, quadMidPoint.y);

                isPathClosed = false;
                cutoutPath.quadTo(mX, mY,  quadMidPoint.x, quadMidPoint.y);
                // Added right after addPoint so the control and end lists stay index-aligned.
                controlPoints.add(new PointF(mX , mY));
                // Turns the clipper to follow the stroke's newest direction.
                updateRotation(cutoutPath);
                prevPoint.x = x;
                prevPoint.y = y;
            }
        } else if (!isClosed && touchType == 2) {
            // Continuation appends to the existing lists. prevPoint still holds the last raw
            // sample of the earlier stroke, so the first new segment joins from there.
            touchPoint = new PointF(event.getX(), event.getY());

            float x = event.getX();
            float y = event.getY();

            float mX = prevPoint.x;
            float mY = prevPoint.y;
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= 20 || dy >= 20) {
                quadMidPoint.x = (x + mX)/2;
                quadMidPoint.y = (y + mY)/2;

                addPoint(quadMidPoint.x, quadMidPoint.y);

                isPathClosed = false;
                cutoutPath.quadTo(mX, mY,  quadMidPoint.x, quadMidPoint.y);
                controlPoints.add(new PointF(mX , mY));
                updateRotation(cutoutPath);
                prevPoint.x = x;
                prevPoint.y = y;
            }
        }
        else if (event.getPointerCount()==2){
            // The branches from here change baseMatrix rather than the stored points.
            float scaleFactor = getFingerDistance(event);

            if (lastDistance != 0) {

                scale(scaleFactor / lastDistance);
            }
            lastDistance = scaleFactor;
            PointF newPoint = getFingerMidPoint(event);
            if (twoFingerCenter != null) {
                translate(newPoint.x - twoFingerCenter.x, newPoint.y - twoFingerCenter.y);
            }
            twoFingerCenter = newPoint;
        } else if (isInsideMask) {
            // The first drag event only records lastTouchPoint. Later ones translate by the change
            // since the previous event.
            if (lastTouchPoint != null) {
                translate(touchPoint.x - lastTouchPoint.x, touchPoint.y - lastTouchPoint.y);
            }
            lastTouchPoint = touchPoint;
        }
    }


    /**
     * Takes the path's direction 1 px before its end and turns it into degrees, plus 90. A tangent
     * of (1,0) gives 0 + 90 = 90, and (0,1) gives 90 + 90 = 180.
     */
    private void updateRotation(Path myPath) {
        pathMeasure = new PathMeasure(myPath, false);
        float[] pos ={0,0,0,0};
        float[] tan ={0,0,0,0};
        pathMeasure.getPosTan(pathMeasure.getLength() - 1.0f, pos, tan);
        rotationAngle = ((float) ((Math.atan2((double) tan[1], (double) tan[0]) * 180.0d) / 3.141592653589793d)) + 90.0f;
    }

    /**
     * Type 1 starts a fresh stroke: every list and path is emptied and the path begins at the down
     * point. Types 2 and 3 keep the existing stroke.
     */
    private void onTouchDown(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            isTouching = true;
            this.touchType = getTouchType();

            // Hides the corner clipper while the stroke is being continued.
            if (!isClosed && touchType == 2) {
                isCornerShown = false;
            } else if (isClosed && touchType == 3) {
            } else if (touchType == 1) {

                isDraggingOut = false;
                isTouchClipperShown = false;
                pathStart = new PointF(event.getX(), event.getY());
                // Runs with no null check.
                pointerMoveListener.onPointerMove();


                initPaths();
                xCoords.clear();
                yCoords.clear();
                cutoutPath.lineTo(0, 0);
                cutoutPath.reset();

                endPoints.clear();
                controlPoints.clear();


                // Seeds prevPoint so the first move's midpoint and control are measured from the
                // down point.
                prevPoint.x = event.getX();
                prevPoint.y = event.getY();
                cutoutPath.moveTo(prevPoint.x, prevPoint.y);
                isPathClosed = false;

                pathCoords = new float[]{};
                floatCoords.clear();
            }
        }
    }


    /**
     * Refreshes maskCenter from the mask's current transformed center. A down on the zoom handle
     * starts a resize and rotate; any other down checks whether a drag begins inside the mask.
     */
    private void onTouchStart(MotionEvent event) {
        maskCenter = getMaskCenter();
        // The handle's bounds come from the last drawMaskBorder call, so a handle that has not
        // been drawn yet cannot be hit.
        if (isTouchOnZoomIcon((int)event.getX(), (int)event.getY())) {
            startTouch.set(event.getX(), event.getY());
            startDistance = getPointDistanceFloat(maskCenter, startTouch);
            startAngle = getTouchAngle(event);
            isResizing = true;
        } else {
            isResizing = false;
            updateTouchArea(event);
        }
    }

    /**
     * Each call applies only the change since the previous event, because the baselines are
     * updated after use. With a start distance of 100, a new distance of 120 and an angle going
     * from 30 to 40, it scales by 1.2 and rotates by 10 degrees.
     */
    private void onTouchScale(MotionEvent event) {
        if (isResizing) {
            float[] updateConnerPts;
            PointF newPoint = new PointF(event.getX(), event.getY());
            float newDistance = getPointDistanceFloat(maskCenter, newPoint);
            // Ratio of the finger's distance from the mask center now to its distance at the last
            // applied event.
            this.scaleFactor = newDistance / this.startDistance;
            if (maskBitmap != null) {
                // Minimum mask diagonal is 50dp. At density 2 it is 100 px, so a mapped diagonal
                // of 90 (90² = 8100 < 10000) blocks shrinking but still allows growing.
                int width = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5);
                updateConnerPts = getUpdateConnerPts();
                // stop shrinking once the mask gets smaller than the minimum size
                if (((((updateConnerPts[0] - updateConnerPts[2]) * (updateConnerPts[0] - updateConnerPts[2])) + ((updateConnerPts[1] - updateConnerPts[3]) * (updateConnerPts[1] - updateConnerPts[3])))) < ((float) (width * width))) {
                    if (this.scaleFactor <= 1) {
                        return;
                    }
                }
            }
            // The rotation delta is the change in the finger's angle about the mask center, in
            // degrees.
            scale(this.scaleFactor);
            this.startDistance = newDistance;
            float newAngle = getTouchAngle(event);
            rotate(newAngle - this.startAngle);
            this.startAngle = newAngle;
        } else if (event.getPointerCount() >= 2) {
            // Same two-finger pan and zoom as draw mode, but it moves only baseMatrix, and so the
            // mask.
            float scaleFactor = getFingerDistance(event);
            if (this.lastDistance != 0) {
                scale(scaleFactor / this.lastDistance);
            }
            this.lastDistance = scaleFactor;
            PointF newPoint = getFingerMidPoint(event);
            if (this.twoFingerCenter != null) {
                translate(newPoint.x - this.twoFingerCenter.x, newPoint.y - this.twoFingerCenter.y);
            }
            this.twoFingerCenter = newPoint;
        } else if (this.isInsideMask) {
            // Drags only when the down was inside the mask. The first event records the position.
            if (this.lastTouchPoint != null) {
                translate(event.getX() - this.lastTouchPoint.x, event.getY() - this.lastTouchPoint.y);
                lastTouchPoint.x = event.getX();
                lastTouchPoint.y = event.getY();
            } else {
                lastTouchPoint = new PointF(event.getX(), event.getY());
            }
        }
    }
    /**
     * Chooses the freehand or shape cutout by the current mode. Both recycle the source bitmap
     * they are given.
     */
    public Bitmap createCutoutBitmap(Bitmap bmp,Matrix matrix,float[] boundPoints,int newWidth,int newHeight) {
        Bitmap result;
        if (isDrawMode) {
            DebugLog.log("CutoutView","drawCutoutCanvas: 1");
            result = cutoutByPath(bmp,matrix,boundPoints,newWidth,newHeight);
        } else {
            DebugLog.log("CutoutView","drawCutoutCanvas: 2");
            result = cutoutByShape(bmp,matrix,boundPoints,newWidth,newHeight);
        }
        return result;
    }

    /**
     * Fills cutoutPath opaque in an offscreen layer, draws the source with SRC_IN so only pixels
     * inside the path survive, then crops to the path's sampled bounds.
     */
    private Bitmap cutoutByPath(Bitmap bmpDemo, Matrix trans,float[] bounds,int newWidth,int newHeight) {
        Bitmap resizeBmpDemo = null;
        PathMeasure pMeasure;
        float[] pos = new float[2];
        float xLeft;
        float xRight;
        float yTop;
        int i;
        float yBottom;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        try {
            // On OutOfMemoryError the same size is tried again, and a second failure is not
            // caught.
            resizeBmpDemo = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                int reducedWidth = newWidth * 8 / 10;
                int reducedHeight = newHeight * 8 / 10;
                resizeBmpDemo = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                int reducedWidth = newWidth * 6 / 10;
                int reducedHeight = newHeight * 6 / 10;
                resizeBmpDemo = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            }
        }
        drawCanvas = new Canvas(resizeBmpDemo);
        // A separate layer makes SRC_IN combine the source only with the path fill. restoreToCount
        // at the end merges it back.
        int sc = drawCanvas.saveLayer(0, 0, (float) newWidth, (float) newHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Path.op exists from KitKat on, so older devices skip clipping the path to the bounds
        // rectangle.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Path path = new Path();
            path.moveTo(bounds[0], bounds[1]);
            path.addRect(bounds[0], bounds[1], bounds[2], bounds[3], Path.Direction.CCW);
            // Changes cutoutPath in place. onDraw rebuilds it from the lists, so the clipped form
            // is used only by this cutout.
            cutoutPath.op(path, Path.Op.INTERSECT);
        }
        // With no stroke points nothing is filled, so SRC_IN leaves the layer transparent.
        if (this.endPoints.size() > 0) {
            drawCanvas.drawPath(cutoutPath, paint);
        }

        // Measures the path as closed and samples it every 1 px to find its extent, so bounds are
        // accurate to about a pixel.
        pMeasure = new PathMeasure(cutoutPath, true);
        pMeasure.getPosTan(0, pos, null);

        xLeft = pos[0];
        xRight = pos[0];
        yTop = pos[1];
        yBottom = pos[1];
        // A path spanning x from 40 to 200 gives xLeft 40 and xRight close to 200, a crop about
        // 160 px wide.
        for (i = 0; ((float) i) < pMeasure.getLength(); i++) {
            pMeasure.getPosTan((float) i, pos, null);
            if (pos[0] < xLeft) {
                xLeft = pos[0];
            }
            if (pos[0] > xRight) {
                xRight = pos[0];
            }
            if (pos[1] < yTop) {
                yTop = pos[1];
            }
            if (pos[1] > yBottom) {
                yBottom = pos[1];
            }
        }
        // Clamps the bounds to the view's size, not the output bitmap's.
        if (xLeft < 0) {
            xLeft = 0;
        }
        if (xRight > ((float) getWidth())) {
            xRight = (float) getWidth();
        }
        if (yTop < 0) {
            yTop = 0;
        }
        if (yBottom > ((float) getHeight())) {
            yBottom = (float) getHeight();
        }
        Matrix mx = new Matrix();
        setPath(cutoutPath);
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        this.strokePaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the layer already has the path fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawCanvas.drawBitmap(bmpDemo, trans, paint);

        drawCanvas.restoreToCount(sc);
        Bitmap croppedBmp;
        // Crops only with a positive width and height and a right edge inside the bitmap.
        // Otherwise the uncropped bitmap is returned.
        if (xRight - xLeft > 0) {
            if (yBottom - yTop <= 0) {
                croppedBmp = null;
            } else if (resizeBmpDemo.getWidth() >= xRight) {
                croppedBmp = Bitmap.createBitmap(resizeBmpDemo, (int) xLeft, (int) yTop, (int) (xRight - xLeft), (int) (yBottom - yTop));
            } else {
                croppedBmp = null;
            }
        } else {
            croppedBmp = null;
        }
        // The caller's source bitmap is recycled here and must not be used afterwards. The
        // uncropped bitmap is freed only when a separate crop was made.
        bmpDemo.recycle();
        if (croppedBmp == null) {
            croppedBmp = resizeBmpDemo;
        } else if (resizeBmpDemo != croppedBmp) {
            resizeBmpDemo.recycle();
        }
        return croppedBmp;
    }

    /**
     * Builds the shape's outline from its SVG path asset, places it with baseMatrix, fills it and
     * masks the source with SRC_IN, then returns the crop and stores the outline, shifted to the
     * crop's origin, in resultPath.
     */
    private Bitmap cutoutByShape(Bitmap bmpDemo, Matrix trans, float[] bounds, int newWidth, int newHeight) {
        Bitmap resizeBmpDemo = null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // Each OutOfMemoryError falls back to a lower-precision pixel format, then to half size,
        // then to quarter size. The last attempt is not caught.
        try {
            resizeBmpDemo = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                resizeBmpDemo = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e2) {
                try {
                    resizeBmpDemo = Bitmap.createBitmap(newWidth / 2, newHeight / 2, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    resizeBmpDemo = Bitmap.createBitmap(newWidth / 4, newHeight / 4, Bitmap.Config.ARGB_4444);
                }
            }
        }

        Canvas canvas = new Canvas(resizeBmpDemo);
        int sc = canvas.saveLayer(0, 0, newWidth, newHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        String pathId = null;
        try {
            // Reads the d attribute of the first path element in the asset.
            InputStream is = getContext().getAssets().open("shape/path/" + String.valueOf(shapeIndex) + ".xml");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            Element element = doc.getDocumentElement();
            // Any parse failure leaves pathId null, so no fill is drawn and resultPath keeps its
            // earlier value.
            pathId = element.getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        if (pathId != null) {
            try {
                // The outline and the SRC_IN paint are set up only when the asset parsed.
                Path shapePath = new SvgPathParser().parse(pathId);
                // Applies the same pan, zoom and rotation that onDraw uses for the mask, so the
                // cut matches what the user placed.
                shapePath.transform(baseMatrix);
                Paint cutoutPaint = new Paint();
                cutoutPaint.setStyle(Paint.Style.FILL);
                cutoutPaint.setColor(-255);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                Path path = new Path();
                path.moveTo(bounds[0], bounds[1]);
                path.addRect(bounds[0], bounds[1], bounds[2], bounds[3], Path.Direction.CCW);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    shapePath.op(path, Path.Op.INTERSECT);
                }

                // The outline clipped to the bounds becomes the result path, which is used below
                // for the crop.
                resultPath = shapePath;
                canvas.drawPath(resultPath, cutoutPaint);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            // Bounds come from sampling resultPath every 1 px, as in cutoutByPath.
            PathMeasure pMeasure = new PathMeasure(resultPath, true);
            float[] pos = new float[2];
            pMeasure.getPosTan(0, pos, null);

            float xLeft = pos[0];
            float xRight = pos[0];
            float yTop = pos[1];
            float yBottom = pos[1];
            for (int i = 0; ((float) i) < pMeasure.getLength(); i++) {
                pMeasure.getPosTan((float) i, pos, null);
                if (pos[0] < xLeft) {
                    xLeft = pos[0];
                }
                if (pos[0] > xRight) {
                    xRight = pos[0];
                }
                if (pos[1] < yTop) {
                    yTop = pos[1];
                }
                if (pos[1] > yBottom) {
                    yBottom = pos[1];
                }
            }
            if (xLeft < 0) {
                xLeft = 0;
            }
            if (xRight > ((float) getWidth())) {
                xRight = (float) getWidth();
            }
            if (yTop < 0) {
                yTop = 0;
            }
            if (yBottom > ((float) getHeight())) {
                yBottom = (float) getHeight();
            }
            Matrix mx = new Matrix();
            // Shifts the outline so its top-left matches the cropped bitmap's origin before
            // storing it for getPath.
            mx.postTranslate(-xLeft, -yTop);
            resultPath.transform(mx);
            setPath(resultPath);


            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setAntiAlias(true);
            // SRC_IN keeps the source only inside the filled shape.
            canvas.drawBitmap(bmpDemo, trans, paint);

            canvas.restoreToCount(sc);
            Bitmap croppedBmp;
            // The crop needs a positive width and height.
            if (xRight - xLeft > 0) {
                if (yBottom - yTop <= 0) {
                    croppedBmp = null;
                } else {
                    croppedBmp = Bitmap.createBitmap(resizeBmpDemo, (int) xLeft, (int) yTop, (int) (xRight - xLeft), (int) (yBottom - yTop));
                }
            } else {
                croppedBmp = null;
            }
            // Same ownership as cutoutByPath: the source is recycled, and the full-size bitmap is
            // freed only when a separate crop was returned.
            bmpDemo.recycle();
            if (croppedBmp == null) {
                croppedBmp = resizeBmpDemo;
            } else if (croppedBmp != resizeBmpDemo) {
                resizeBmpDemo.recycle();
            }

        return croppedBmp;
    }




    /**
     * True when the stroke has no end points, including after clearCutout or before any drawing.
     */
    public Boolean isEmptyPath(){
        if (endPoints.size()==0){
            return true;
        }
        return false;
    }

    /**
     * Switching mode resets the paint, paths, matrix and midpoint. Entering draw mode frees the
     * mask, while shape mode centers the mask and dims the background. A 400x400 mask in a
     * 1080x1920 view is translated by (340, 760).
     */
    public void setDraw(boolean draw) {
        isDrawMode=draw;
        initStrokePaint();
        initPaths();
        yCoords.clear();
        xCoords.clear();
        this.baseMatrix.reset();
        this.quadMidPoint.x = 0.0f;
        this.quadMidPoint.y = 0.0f;
        if (isDrawMode) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        } else if (!(maskBitmap == null || maskBitmap.isRecycled())) {
            // Uses integer halves of the view and mask sizes, so odd sizes round down.
            this.baseMatrix.postTranslate(getWidth() / 2 - maskBitmap.getWidth() / 2, getHeight() / 2 - maskBitmap.getHeight() / 2);
        }

        if (isDrawMode) {
            setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            setBackgroundColor(Color.parseColor("#bb000000"));
        }
        invalidate();
    }



    /**
     * Returns the matrix itself, not a copy, so changes made by the caller affect drawing and
     * touch handling.
     */
    public Matrix getBaseMatrix() {
        return this.baseMatrix;
    }

    /**
     * Sorts both lists in place and returns their largest values. Returns null if either list is
     * empty.
     */
    private Point getMaxPoint() {
        if (yCoords.size() > 0 && xCoords.size() > 0) {
            Collections.sort(xCoords);
            Collections.sort(yCoords);
            return new Point(xCoords.get(xCoords.size() - 1), yCoords.get(yCoords.size() - 1));
        }
        return null;
    }


    private Point getMinPoint() {
        if (yCoords.size() > 0 && xCoords.size() > 0) {
            Collections.sort(xCoords);
            Collections.sort(yCoords);
            return new Point(xCoords.get(0), yCoords.get(0));
        }
        return null;
    }
    /**
     * Reads pointers 0 and 1, so the event must have at least two pointers.
     */
    private float getFingerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }
    private PointF getFingerMidPoint(MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Changes the matrix only when maskCenter is known, but always redraws.
     */
    public void rotate(float degree) {
        if (this.maskCenter != null) {
            this.baseMatrix.postRotate(degree, this.maskCenter.x, this.maskCenter.y);
        }
        invalidate();
    }


    public void scale(float scale) {
        if (this.maskCenter != null) {
            this.baseMatrix.postScale(scale, scale, this.maskCenter.x, this.maskCenter.y);
        }
        invalidate();
    }

    /**
     * A zero delta neither changes the matrix nor redraws.
     */
    public void translate(float dx, float dy) {
        if (!(dx == 0.0f && dy == 0.0f)) {
            this.baseMatrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    /**
     * Angle of the first pointer about maskCenter, in degrees between -180 and 180. maskCenter
     * must be non-null.
     */
    private float getTouchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2((double) (event.getY() - this.maskCenter.y), (double) (event.getX() - this.maskCenter.x)));
    }

    /**
     * Draws the mask outline and the zoom handle at its mapped bottom-right corner, and stores the
     * outline in maskBoundsPath for hit testing.
     */
    public void drawMaskBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fb5065"));
        paint.setStrokeWidth(strokeWidth);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            // In mask coordinates the top-left is (handleRadius - handlePadding) on both axes and
            // the bottom-right is (width + handleRadius, height + handleRadius). At density 2 that
            // is (-20.5, -20.5) and, for a 300x200 mask, (320, 220).
            this.maskCorners = new float[]{((float) this.handleRadius) - this.handlePadding, ((float) this.handleRadius) - this.handlePadding, ((float) this.maskBitmap.getWidth()) + ((float) this.handleRadius), ((float) this.maskBitmap.getHeight()) + ((float) this.handleRadius), ((float) this.handleRadius) - this.handlePadding, ((float) this.maskBitmap.getHeight()) + ((float) this.handleRadius), ((float) this.maskBitmap.getWidth()) + ((float) this.handleRadius), ((float) this.handleRadius) - this.handlePadding};
            // Mapping through baseMatrix makes the border follow the mask's pan, zoom and
            // rotation.
            this.baseMatrix.mapPoints(this.maskCorners);
            this.maskBoundsPath = new Path();
            this.maskBoundsPath.moveTo(this.maskCorners[0], this.maskCorners[1]);
            this.maskBoundsPath.lineTo(this.maskCorners[6], this.maskCorners[7]);
            this.maskBoundsPath.lineTo(this.maskCorners[2], this.maskCorners[3]);
            this.maskBoundsPath.lineTo(this.maskCorners[4], this.maskCorners[5]);
            this.maskBoundsPath.lineTo(this.maskCorners[0], this.maskCorners[1]);
            canvas.drawLine(this.maskCorners[0], this.maskCorners[1], this.maskCorners[6], this.maskCorners[7], paint);
            canvas.drawLine(this.maskCorners[6], this.maskCorners[7], this.maskCorners[2], this.maskCorners[3], paint);
            canvas.drawLine(this.maskCorners[2], this.maskCorners[3], this.maskCorners[4], this.maskCorners[5], paint);
            canvas.drawLine(this.maskCorners[4], this.maskCorners[5], this.maskCorners[0], this.maskCorners[1], paint);
            // The handle is a square of side 2 * handleIconSize centered on the bottom-right
            // corner. isTouchOnZoomIcon tests against these bounds.
            this.zoomIcon.setBounds((int) (this.maskCorners[2] - this.handleIconSize), (int) (this.maskCorners[3] - this.handleIconSize), (int) (this.maskCorners[2] + this.handleIconSize), (int) (this.maskCorners[3] + this.handleIconSize));
            this.zoomIcon.draw(canvas);
        }
    }

    /**
     * Returns the same four corners as drawMaskBorder, mapped by baseMatrix. maskBitmap must be
     * non-null.
     */
    public float[] getBoundsPoints() {
         boundsPoints = new float[]{((float) this.handleRadius) - this.handlePadding, ((float) this.handleRadius) - this.handlePadding, ((float) this.maskBitmap.getWidth()) + ((float) this.handleRadius), ((float) this.maskBitmap.getHeight()) + ((float) this.handleRadius), ((float) this.handleRadius) - this.handlePadding, ((float) this.maskBitmap.getHeight()) + ((float) this.handleRadius), ((float) this.maskBitmap.getWidth()) + ((float) this.handleRadius), ((float) this.handleRadius) - this.handlePadding};
        this.baseMatrix.mapPoints(boundsPoints);
        return boundsPoints;
    }

    private float[] boundsPoints;

    /**
     * Grows the handle's bounds by 4 px on each side for the hit test.
     */
    private boolean isTouchOnZoomIcon(int x, int y) {
        Rect bounds = zoomIcon.getBounds();
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    /**
     * Tests a 2x2 px square around the touch against the mask outline and sets isInsideMask for
     * the drag branch of onTouchScale.
     */
    private void updateTouchArea(MotionEvent event) {
        touchArea = new Path();
        touchArea.moveTo(event.getX() - 1.0f, event.getY() - 1.0f);
        touchArea.lineTo(event.getX() - 1.0f, event.getY() - 1.0f);
        touchArea.lineTo(event.getX() + 1.0f, event.getY() - 1.0f);
        touchArea.lineTo(event.getX() + 1.0f, event.getY() + 1.0f);
        touchArea.lineTo(event.getX() - 1.0f, event.getY() + 1.0f);
        // Without Path.op on older devices, every down counts as inside the mask. If no outline
        // has been drawn yet, isInsideMask keeps its previous value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.isInsideMask = true;
        } else if (this.maskBoundsPath != null) {
            if (this.maskBoundsPath.isEmpty()) {
                this.isInsideMask = false;
            } else if (this.maskBoundsPath.op(touchArea, Path.Op.INTERSECT) && !this.maskBoundsPath.isEmpty()) {
                this.isInsideMask = true;
            } else {
                this.isInsideMask = false;
            }
        }
    }

    /**
     * Returns null without a mask, and then scale() and rotate() leave the matrix unchanged.
     */
    private PointF getMaskCenter() {
        if (maskBitmap == null) {
            return null;
        }
        // Uses integer division for the half sizes. At density 2 with a 300 px mask width, x is
        // -20.5 + (300 + 20) / 2 = 139.5 before mapping.
        float[] centerPts = new float[]{((float) this.handleRadius) - this.handlePadding + ((this.maskBitmap.getWidth() + this.handleRadius) / 2), ((float) this.handleRadius) - this.handlePadding + ((this.maskBitmap.getHeight() + this.handleRadius) / 2)};
        this.baseMatrix.mapPoints(centerPts);
        return new PointF(centerPts[0], centerPts[1]);
    }

    /**
     * The pivot for draw-mode pinch scaling is the finger midpoint with exactly two pointers, and
     * null otherwise.
     */
    public void updateCenter(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            this.maskCenter = new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        } else {
            this.maskCenter = null;
        }
    }

    private float getPointDistanceFloat(PointF p1, PointF p2) {
        return (float) Math.sqrt((double) (((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y))));
    }


    /**
     * Maps (width, height) and (0, 0), and onTouchScale measures the mask's size as the distance
     * between them.
     */
    private float[] getUpdateConnerPts() {
        float[] curPoint = new float[]{(float) maskBitmap.getWidth(), (float) maskBitmap.getHeight(), 0.0f, 0.0f};
        this.baseMatrix.mapPoints(curPoint);
        return curPoint;
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        this.pointerMoveListener = listener;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    public void setOffset(boolean mirror, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.isMirrored = mirror;
    }

    /**
     * Holds the outline from the last cutoutByShape, or cutoutPath after cutoutByPath.
     */
    public Path getPath() {
        return resultPath;
    }

    /**
     * Stores the reference as given, without copying.
     */
    public void setPath(Path path) {
        this.resultPath = path;


    }

}
