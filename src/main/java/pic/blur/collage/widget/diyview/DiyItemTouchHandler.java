/*
 * Turns one DiyItem's touch gesture into either a drag of the whole view or a one-axis stretch. On
 * press it maps the touch and the view's bounds through the view's transform matrix, takes the
 * bounds' centre as anchor and picks a mode from where the mapped touch falls; for edge modes it
 * records the line from anchor to press point. Each move then either shifts the view by the offset
 * from the press point or sets its scale to the current distance from the anchor over the press
 * distance. Release returns the mode to a plain drag.
 */
package pic.blur.collage.widget.diyview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class DiyItemTouchHandler {
    private DiyItem item;


    /**
     * Press point after updateAnchor has mapped it through the view's matrix.
     */
    private PointF touchPoint;
    /**
     * Raw press coordinates in view-local space; drags are measured from them, and they are zeroed
     * on release or cancel.
     */
    float touchX;
    float touchY;
    private PointF anchor;
    /**
     * Together with intercept, describes the line y = slope * x + intercept through the anchor and
     * the press point, used for diagonal edge drags.
     */
    private float slope = 0;
    private int mode = 0; // which handle or area the touch started on
    /**
     * Flags a press straight beside, above or below the anchor, where distance is taken along one
     * axis and no slope is needed.
     */
    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;
    private float intercept = 0;
    private float anchorOffset = 0;
    /**
     * Last ratio applied; it replaces the view's scale rather than multiplying it.
     */
    private float scale = 1;
    // distance from the anchor to the touch-down point
    float anchorDistance;
    private float deltaX;
    private float deltaY;
    /**
     * Modes 1 to 4 are edges, 5 to 7 corners, and 8 moves the whole view.
     */
    private final int modeBottom = 4;
    private final int modeLeft = 1;
    private final int modeBottomLeft = 7;
    private final int modeMove = 8;
    private final int modeTopLeft = 6;
    private final int modeRight = 2;
    private final int modeBottomRight = 5;
    private final int modeTop = 3;

    public DiyItemTouchHandler(DiyItem item, Context context) {
        this.item = item;
    }


    public boolean handleTouch(MotionEvent event){
        int pointerCount = event.getPointerCount();
        // 按下
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // 获取按下的x坐标
            touchX = event.getX();
            // 获取按下的y坐标
            touchY = event.getY();
            // 设置touchPoint
            touchPoint = new PointF(touchX, touchY);
            updateAnchor();
            // map the touch point through the view's matrix
            float[] touch = new float[]{touchX, touchY};
            // View.getMatrix is the view's own transform of rotation, scale and translation, not
            // the bitmap matrix kept inside DiyItem.
            item.getMatrix().mapPoints(touch);
            selectMode(touch[0], touch[1]);
            // Only the edge modes need an anchor line.
            if (mode >= 1 && mode <= 4) {
                deltaX = touchPoint.x - anchor.x;
                deltaY = touchPoint.y - anchor.y;
                this.verticalDrag = false;
                this.horizontalDrag = false;
                // Within 1 px of the anchor's x the line is vertical, within 1 px of its y it is
                // horizontal; otherwise its slope and intercept are stored.
                if (-1 < deltaX && deltaX < 1) {
                    this.verticalDrag = true;
                    this.anchorDistance = anchor.y - touchPoint.y;
                } else if (-1 < deltaY && deltaY < 1) {
                    this.horizontalDrag = true;
                    this.anchorDistance = anchor.x - touchPoint.x;
                } else {
                    // Example: anchor (100,100) and press (140,130) give deltaX 40 and deltaY 30,
                    // so slope 0.75, intercept 25 and anchorDistance 50.
                    this.slope = deltaY / deltaX;
                    this.intercept = touchPoint.y - touchPoint.x * slope;
                    this.anchorDistance = distance(anchor, touchPoint);
                }
            }

        } else if(event.getAction() == MotionEvent.ACTION_MOVE){//滑动
            // touchX and touchY are not updated while moving; because the view itself moves, the
            // local offset from the press point is the step to apply.
            if (mode == modeMove) {
                float deltaX = event.getX() - touchX;
                float deltaY = event.getY() - touchY;
                // A move along exactly one axis is skipped, since both offsets must be non-zero.
                if (deltaX != 0.0f && deltaY != 0.0f) {
                    // Width is taken from the layout params, so the view keeps its requested width
                    // while the bottom shifts by deltaY.
                    int left = (int) (deltaX + item.getLeft());
                    int top = (int) (item.getTop() + deltaY);
                    //布局该view及其子view。
                    item.layout(left, top, left + item.getLayoutParams().width, (int) (deltaY + item.getBottom()));
                }
            } else if (mode >= modeLeft && mode <= modeBottom) {
                float currentDistance;
                if (this.horizontalDrag) {
                    // Signed like anchorDistance, so dragging past the anchor gives a negative
                    // ratio, which mirrors the view along that axis.
                    currentDistance = anchor.x - event.getX();
                } else if (this.verticalDrag) {
                    currentDistance = anchor.y - event.getY();
                } else {
                    // project the touch onto the line through the anchor and the touch-down point
                    float perpendicularSlope = -1.0f / this.slope;
                    // Continuing the example, a move to (180,160) gives perpendicular slope
                    // -1.333, intercept 400, intersection (180,160) and distance 100, so scale
                    // becomes 2.
                    float perpendicularIntercept = event.getY() - event.getX() * perpendicularSlope;
                    float intersectX = (perpendicularIntercept - this.intercept) / (this.slope - perpendicularSlope);
                    float intersectY = (this.slope * intersectX) + this.intercept;
                    currentDistance = distance(this.anchor, new PointF(intersectX, intersectY));
                }
                // A press on the anchor itself leaves anchorDistance near 0, making this ratio
                // very large or not a number.
                scale = currentDistance / anchorDistance;
                if (this.mode == modeLeft) {
                    //设置水平缩放比例
                    this.item.setScaleX(scale);
                } else {
                    if (this.mode == modeRight) {
                        this.item.setScaleX(scale);
                    } else if (this.mode == modeBottom) {
                        //设置垂直缩放比例
                        this.item.setScaleY(scale);
                    } else if (this.mode == modeTop) {
                        this.item.setScaleY(scale);
                    }
                }
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            // Resets so the next gesture is a drag until a new press picks a mode.
            this.mode = modeMove;
        }
        // 抬起或取消动作
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touchX = 0;
            this.touchY = 0;
        }
        return true;
    }


    private float distance(PointF p1, PointF p2) {
        // Euclidean distance between the two points.
        return (float) Math.sqrt(((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y)));
    }
    /**
     * Needs touchPoint set first; maps it and the view's bounds through the view's matrix, then
     * anchors at the mapped bounds' centre.
     */
    public void updateAnchor() {
        RectF position = new RectF(0.0f, 0.0f, (float) this.item.getWidth(), (float) this.item.getHeight());
        this.item.getMatrix().mapRect(position);
        float[] touchArray = new float[]{this.touchPoint.x, this.touchPoint.y};
        item.getMatrix().mapPoints(touchArray);
        this.touchPoint = new PointF(touchArray[0], touchArray[1]);
        this.anchor = new PointF(position.centerX(), position.centerY());
    }

    // picks the mode from where the point lies within the item, in eighths of its size
    private void selectMode(float x, float y) {
        StringBuilder sb = new StringBuilder();
        sb.append(x).append("  ").append(y).append("  ").append(this.item.getWidth()).append("  ").append(this.item.getHeight());
        // Checks run in order and the first match wins; width/8 and height/8 are integer
        // divisions. For a 160x80 view the units are 20 and 10: (10,5) is top-left, (50,50) left,
        // (100,20) top, and anything unmatched moves.
        if (x < this.item.getWidth() / 8 && y < this.item.getHeight() / 8) {
            this.mode = modeTopLeft;
        } else if (x < this.item.getWidth() / 8 && y > (this.item.getHeight() / 8) * 7) {
            this.mode = modeBottomLeft;
        } else if (x > (this.item.getWidth() / 8) * 7 && y > (this.item.getHeight() / 8) * 7) {
            this.mode = modeBottomRight;
        } else if (x < (this.item.getWidth() / 8) * 6 && y > (this.item.getHeight() / 8) * 4 && y < (this.item.getHeight() / 8) * 6) {
            this.mode = modeLeft;
        } else if (x > (this.item.getWidth() / 8) * 6 && y > (this.item.getHeight() / 8) * 4 && y < (this.item.getHeight() / 8) * 6) {
            this.mode = modeRight;
        } else if (y < (this.item.getHeight() / 8) * 6 && x > (this.item.getWidth() / 8) * 4 && x < (this.item.getWidth() / 8) * 6) {
            this.mode = modeTop;
        } else if (y > (this.item.getHeight() / 8) * 6 && x > (this.item.getWidth() / 8) * 4 && x < (this.item.getWidth() / 8) * 6) {
            this.mode = modeBottom;
        } else {
            this.mode = modeMove;
        }
    }


}
