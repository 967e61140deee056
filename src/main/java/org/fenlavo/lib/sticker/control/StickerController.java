/*
 * Draws the selection border and handle icons around one StickerItem and turns touch events into
 * changes to that sticker's matrices. Drawing sets each handle Drawable's bounds, and
 * handleTouchEvent later tests ACTION_DOWN against those bounds to choose a TouchMode, so handles
 * can only be hit after the controls have been drawn for the current sticker. Handle modes send
 * the whole gesture to handleRotateScale or handleHandleDrag. The default path feeds the
 * translate, scale and rotation detectors, whose listener classes accumulate into translateX,
 * translateY, scale and rotation. Gestures write temporary touch matrices on the sticker, and on
 * lift each current matrix is passed back to its setter and the touch matrices are reset to
 * identity; in edit mode single-finger events go to the StickerSprite instead.
 */
package org.fenlavo.lib.sticker.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import org.fenlavo.lib.sticker.core.StickerActionListener;
import org.fenlavo.lib.sticker.core.StickerListener;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.lib.sticker.model.StickerSprite;
import org.fenlavo.lib.util.DensityUtil;

public class StickerController extends StickerBase {
    /**
     * Notified on the ACTION_UP of a default-path gesture, but only for a sprite tagged "fordiy"
     * with rotationLock set; when it is null nothing is reported.
     */
    private TransformCallback background;
    /**
     * Static, so every controller instance shares the same pivot. A pivotX of 0 means there is no
     * pivot, and the offset sent to background is then (0, 0).
     */
    public static int pivotX;
    public static int pivotY;
    private boolean flipEnabled;
    /**
     * Receives an angle in degrees, kept only when it lies within -3..3 and otherwise 0, together
     * with the offset from the sticker's mapped center to the pivot.
     */
    public static interface TransformCallback {
        void onTransform(float rotation, float dx, float dy);
    }
    /**
     * Only an instance of StickerActionListener is used; it is notified on every ACTION_MOVE of
     * the zoom-handle gesture.
     */
    private StickerListener listener;
    // specifies the angle of the line used in the controller computation
    private float slope = 0;
    /**
     * Set together with slope on the ACTION_DOWN of a diagonal edge-handle drag, and read on every
     * following ACTION_MOVE to project the finger onto the drag line.
     */
    private float intercept = 0;
    /**
     * Reference point shared by the two single-finger gestures: the mapped sticker center for the
     * zoom handle, but the center of the opposite edge handle during an edge drag.
     */
    private PointF center;
    private boolean autoFit = false;
    private boolean scaleLocked = false;
    /**
     * Set on ACTION_DOWN of an edge drag when the touch lies within 9 px of the sticker center on
     * one axis, and cleared on ACTION_UP or ACTION_CANCEL. When neither flag is set, the drag
     * follows the slope line instead.
     */
    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;
    /**
     * Touch point minus mapped sticker center at ACTION_DOWN; these decide which kind of drag is
     * used and give slope as offsetY / offsetX.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Extent at ACTION_DOWN between the opposite handle and the touch, signed on one axis or
     * Euclidean in the diagonal case; each move divides the new extent by it to get the stretch
     * factor.
     */
    float baseDistance;

    public void setBackground(TransformCallback background) {
        this.background = background;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * Normal and SpriteChange both take the default translate, scale and rotate path.
     * SingleFingleTrans is the zoom-handle gesture, and the four edge modes name the handle being
     * dragged.
     */
    public static enum TouchMode {
        Normal,
        SpriteChange,
        SingleFingleTrans,
        lefttouch,
        righttouch,
        toptouch,
        bottomtouch
    }

    private Context context;
    private StickerItem sticker;
    private PointF downPoint;
    private float padding;
    /**
     * Handle half-size, border stroke width and corner padding are divided by this value; for
     * example, a handleSize of 30 at viewScale 2 gives a handle half-size of 15.
     */
    private float viewScale;
    /**
     * Gesture-relative factor that starts at 1. ScaleListener multiplies it and clamps it to
     * 0.5..2, the handle gestures set it to a distance ratio, and it returns to 1 when a gesture
     * ends.
     */
    private float scale;
    /**
     * Gesture-relative angle in degrees, built from the rotation detector's deltas and zeroed on
     * ACTION_UP.
     */
    private float rotation;
    private float translateX;
    private float translateY;
    private boolean mirrorMode;
    /**
     * Set when a pointer lifts during a two-finger gesture; TranslateListener then ignores exactly
     * one callback and clears the flag.
     */
    private boolean skipTranslate;
    /**
     * Chosen on each ACTION_DOWN by the handle hit tests and set back to Normal when a handle
     * gesture ends; setSticker sets it to SpriteChange.
     */
    private TouchMode touchMode;
    private ScaleDetector scaleDetector;
    private RotationDetector rotateDetector;
    private TranslateDetector translateDetector;

    /**
     * Padded box corners mapped by the sticker transform, stored as x,y pairs: bottom-right
     * (zoom), top-left (delete), bottom-left (copy), top-right (mirror and edit). Recomputed on
     * every drawStickerControls call.
     */
    protected float[] cornerPoints;
    /**
     * Padded edge midpoints stored as x,y pairs in the order left, top, right, bottom; they are
     * computed only while flip is enabled.
     */
    protected float[] edgeMidPoints;

    /**
     * Half the side of a corner handle before it is divided by viewScale. initResources sets it to
     * 15 dp in pixels, and edge handles use half of it.
     */
    public int handleSize = 0;
    private Drawable zoomIcon;
    private Drawable copyIcon;
    private Drawable mirrorIcon;
    private Drawable topIcon;
    private Drawable rightIcon;
    private Drawable leftIcon;
    private Drawable bottomIcon;
    private Drawable deleteIcon;
    private Drawable editIcon;
    private int borderColor = Color.rgb(74, 144, 226);
    private boolean touchEnabled = true;
    private boolean showEdit = false;
    private boolean showCopy = false;
    private boolean editMode = false;
    private boolean showDelete = true;

    /**
     * Resets the gesture state and then loads resources. initResources replaces borderColor with
     * the resource color, so the rgb value set here is overwritten.
     */
    public StickerController(Context context) {
        downPoint = new PointF();
        borderColor = Color.rgb(74, 144, 226);
        padding = 5;
        viewScale = 1;
        scale = 1;
        rotation = 0;
        translateX = 0;
        translateY = 0;
        touchEnabled = true;
        mirrorMode = false;
        skipTranslate = false;

        touchMode = TouchMode.Normal; // default touch mode
        initResources(context);
    }

    /**
     * Stores the context first, because handleSize is converted through this.context. Also builds
     * the three gesture detectors, whose listeners write into this controller's fields; the mirror
     * and edge icons are loaded only by setFlipEnabled(true).
     */
    public void initResources(Context context) {
        setContext(context);
        this.borderColor = context.getResources().getColor(
                org.filterlib.R.color.border_color);
        zoomIcon = context.getResources().getDrawable(
                photoeditor.collagemaker.blur.R.drawable.pcb_sticker_zoom);
        deleteIcon = context.getResources().getDrawable(
                photoeditor.collagemaker.blur.R.drawable.pcb_sticker_del);
        copyIcon = context.getResources().getDrawable(
                photoeditor.collagemaker.blur.R.drawable.pcb_sticker_copy);
        editIcon = context.getResources().getDrawable(
                photoeditor.collagemaker.blur.R.drawable.pcb_sticker_editor);
        this.scaleDetector = new ScaleDetector(context, new ScaleListener());
        this.rotateDetector = new RotationDetector(context,
                new RotateListener());
        this.translateDetector = new TranslateDetector(context,
                new TranslateListener());

        handleSize = DensityUtil.dpToPx(this.context, 15);
    }

    public void setViewScale(float scale) {
        this.viewScale = scale;
    }

    public StickerItem getSticker() {
        return this.sticker;
    }

    /**
     * Only a different sticker resets anything. Because the emptied bounds contain no point, no
     * handle hit test passes until the controls are drawn again for the new sticker.
     */
    public void setSticker(StickerItem sticker) {
        if (this.sticker != sticker) {
            this.sticker = sticker;
            this.touchMode = TouchMode.SpriteChange;
            // the handle bounds belong to the sticker drawn last, so they no longer count
            for (Drawable icon : new Drawable[]{zoomIcon, deleteIcon, copyIcon, editIcon, mirrorIcon, topIcon, leftIcon, rightIcon, bottomIcon}) {
                if (icon != null) {
                    icon.setBounds(0, 0, 0, 0);
                }
            }
        }
    }

    public boolean isFlipEnabled() {
        return flipEnabled;
    }

    /**
     * Enabling loads the mirror icon and the four edge-handle icons, which drawing and the edge
     * hit tests use only while the flag is true. While flip is on, handleTouchEvent also skips the
     * two-finger scale and rotate path.
     */
    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
        if (this.flipEnabled) {
            mirrorIcon = context.getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_sticker_mirror);
            topIcon = context.getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_stickertouch);
            leftIcon = context.getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_stickertouch);
            bottomIcon = context.getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_stickertouch);
            rightIcon = context.getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_stickertouch);
        }
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Switches the bottom-left copy slot: enabling shows it with the mirror image, while disabling
     * hides it and restores the copy image. It reads getContext, so initResources must already
     * have run.
     */
    public void setMirrorMode(boolean enableMirror) {
        this.mirrorMode = enableMirror;

        if (enableMirror) {
            this.setShowCopy(true);
            copyIcon = getContext().getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_sticker_mirror);
        } else {
            this.setShowCopy(false);
            copyIcon = getContext().getResources().getDrawable(
                    photoeditor.collagemaker.blur.R.drawable.pcb_sticker_copy);
        }
    }

    /**
     * Each handle is a square Drawable centered on a mapped point, with half-side handleSize /
     * viewScale; for example, handleSize 30 at viewScale 1 gives a 60 by 60 box. These bounds
     * double as hit areas for handleTouchEvent.
     */
    public void drawStickerControls(Canvas canvas) {
        // Controls are skipped with no sticker, when hidden, when the sprite hides controls, or in
        // edit mode. Hit tests keep the bounds from the last draw until the sticker changes.
        if (sticker != null && showSelection && !sticker.getSprite().isControlHidden() && !editMode) {
            // Corners are recomputed from the current transform on every draw, so handles follow
            // the sticker while a gesture is in progress.
            computeCornerPoints();
            drawBorder(canvas);

            float width = handleSize / viewScale;
            float height = handleSize / viewScale;

            // The zoom handle sits on the bottom-right corner and is drawn whenever any controls
            // are shown.
            zoomIcon.setBounds((int) (cornerPoints[0] - width),
                    (int) (cornerPoints[1] - height),
                    (int) (cornerPoints[0] + width),
                    (int) (cornerPoints[1] + height));
            zoomIcon.draw(canvas);

            if (showDelete) {
                // draw the delete icon
                deleteIcon.setBounds((int) (cornerPoints[2] - width),
                        (int) (cornerPoints[3] - height),
                        (int) (cornerPoints[2] + width),
                        (int) (cornerPoints[3] + height));
                deleteIcon.draw(canvas);
            }

            // Mirror and edit share the top-right corner, so when flip and showEdit are both on,
            // the edit icon is drawn over the mirror icon.
            if (flipEnabled) {
                // draw the mirror icon
                mirrorIcon.setBounds((int) (cornerPoints[6] - width),
                        (int) (cornerPoints[7] - height),
                        (int) (cornerPoints[6] + width),
                        (int) (cornerPoints[7] + height));
                mirrorIcon.draw(canvas);

                // draw the edge handles at half size
                computeEdgePoints();
                // Edge handles use half the corner size; for example, 60 by 60 corners give 30 by
                // 30 edge handles. The values are doubled back afterwards because the copy and
                // edit icons reuse width and height.
                width = width / 2;
                height = height / 2;
                leftIcon.setBounds((int) (edgeMidPoints[0] - width),
                        (int) (edgeMidPoints[1] - height),
                        (int) (edgeMidPoints[0] + width),
                        (int) (edgeMidPoints[1] + height));
                leftIcon.draw(canvas);

                topIcon.setBounds((int) (edgeMidPoints[2] - width),
                        (int) (edgeMidPoints[3] - height),
                        (int) (edgeMidPoints[2] + width),
                        (int) (edgeMidPoints[3] + height));
                topIcon.draw(canvas);

                rightIcon.setBounds((int) (edgeMidPoints[4] - width),
                        (int) (edgeMidPoints[5] - height),
                        (int) (edgeMidPoints[4] + width),
                        (int) (edgeMidPoints[5] + height));
                rightIcon.draw(canvas);

                bottomIcon.setBounds((int) (edgeMidPoints[6] - width),
                        (int) (edgeMidPoints[7] - height),
                        (int) (edgeMidPoints[6] + width),
                        (int) (edgeMidPoints[7] + height));
                bottomIcon.draw(canvas);
                width = 2 * width;
                height = 2 * height;
            }

            if (showCopy) {
                copyIcon.setBounds((int) (cornerPoints[4] - width),
                        (int) (cornerPoints[5] - height),
                        (int) (cornerPoints[4] + width),
                        (int) (cornerPoints[5] + height));
                copyIcon.draw(canvas);
            }

            if (showEdit) {
                editIcon.setBounds((int) (cornerPoints[6] - width),
                        (int) (cornerPoints[7] - height),
                        (int) (cornerPoints[6] + width),
                        (int) (cornerPoints[7] + height));
                editIcon.draw(canvas);
            }
        }
    }

    /**
     * Maps the padded sticker box through the sticker's transform and strokes each of its four
     * sides as a separate path. The stroke is 2 dp divided by viewScale, and diy stickers get a
     * dashed line (10 on, 5 off) at alpha 200.
     */
    private void drawBorder(Canvas canvas) {
        Paint borderPaint = new Paint();
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2) / viewScale);
        borderPaint.setColor(this.borderColor);
        borderPaint.setAntiAlias(true);

        if (isDiyStyle()) {
            DashPathEffect effect = new DashPathEffect(new float[]{10, 5}, 1);
            borderPaint.setPathEffect(effect);
            borderPaint.setAlpha(200);
        }

        // Corners are ordered top-left, top-right, bottom-right, bottom-left, so each consecutive
        // pair forms one side, and the last side closes back to the first corner.
        float[] points = new float[8];

        // draw the bounding box
        points[0] = 0 - padding;
        points[1] = 0 - padding;
        points[2] = sticker.width + padding;
        points[3] = 0 - padding;
        points[4] = sticker.width + padding;
        points[5] = sticker.height + padding;
        points[6] = 0 - padding; // left
        points[7] = sticker.height + padding; // bottom

        sticker.getTransformMatrix().mapPoints(points);

        // A sprite can hide its border while its handles are still drawn.
        boolean showBorder = !sticker.getSprite().isBorderHidden();

        if (showBorder) {
            Path path = new Path();
            borderPaint.setStyle(Paint.Style.STROKE);
            // draw the four edges of the box
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            canvas.drawPath(path, borderPaint);
            path.reset();

            path.moveTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            canvas.drawPath(path, borderPaint);
            path.reset();

            path.moveTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            canvas.drawPath(path, borderPaint);
            path.reset();

            path.moveTo(points[6], points[7]);
            path.lineTo(points[0], points[1]);
            canvas.drawPath(path, borderPaint);
        }
    }

    /**
     * Entering or leaving edit mode starts or stops the sprite's own editing. When a sticker is
     * set, its sprite must be a StickerSprite, or the casts in startSpriteEdit and stopSpriteEdit
     * throw ClassCastException.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (editMode) {
            this.startSpriteEdit();
        } else {
            this.stopSpriteEdit();
        }
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Returns false only when there is no sticker and consumes every other event. The order
     * matters: edit mode is handled first, then ACTION_DOWN picks the mode, then the handle modes,
     * and last the default translate, scale and rotate path, which commits on ACTION_UP.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (sticker == null) {
            return false;
        }

        // In edit mode the controller never moves the sticker itself; when the sprite is not a
        // StickerSprite, events are swallowed with no effect.
        if (this.editMode) {
            if (sticker.getSprite() instanceof StickerSprite) {
                StickerSprite sprite = (StickerSprite) sticker.getSprite();

                // Once a second finger goes down, touchEnabled stays false until the next
                // ACTION_DOWN, so the remaining finger's moves and its lift are not passed to the
                // sprite.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    touchEnabled = false;

                    if (sprite != null) {
                        // a second finger ends the sprite's own touch handling
                        sprite.setTouching(false);
                        sprite.touchEnd();
                    }
                }

                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchEnabled = true;
                }

                // Comparing getAction with the plain constants works here because only events with
                // a single pointer reach this branch.
                if (event.getPointerCount() <= 1 && touchEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        sprite.touchDown(event.getX(), event.getY());
                        sprite.setTouching(true);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        sprite.touchMove(event.getX(), event.getY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        sprite.setTouching(false);
                        sprite.touchEnd();
                    }
                }
            }

            // if the sticker is in edit mode
            return true;
        }

        // if the sticker is not in edit mode, proceed...
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // down event, clear the trans
            if (this.isZoomHit((int) event.getX(), (int) event.getY())) {
                // The zoom handle is tested first, so it wins over any edge handle that overlaps
                // it. Raw event coordinates are compared with the bounds set during drawing, and
                // if nothing is hit, touchMode keeps its previous value.
                touchMode = TouchMode.SingleFingleTrans;
            } // if the sprite allow flip
            else if (this.flipEnabled) {
                // flip controller hit test
                if (this.isLeftHit((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.lefttouch;
                } else if (this.isRightHit((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.righttouch;
                } else if (this.isTopHit((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.toptouch;
                } else if (this.isBottomHit((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.bottomtouch;
                }
            }

            // Each new gesture starts the pan offset at zero, so the touch translate matrix built
            // below holds only this gesture's movement.
            translateX = 0;
            translateY = 0;

        }

        // Handle modes own the whole gesture until their ACTION_UP or ACTION_CANCEL sets the mode
        // back to Normal.
        if (touchMode == TouchMode.SingleFingleTrans) {
            // Returning here keeps the default detectors from seeing any event of a handle
            // gesture.
            this.handleRotateScale(event);
            return true;
        } else if (touchMode == TouchMode.lefttouch) {
            this.handleHandleDrag(event);
            return true;
        } else if (touchMode == TouchMode.righttouch) {
            this.handleHandleDrag(event);
            return true;
        } else if (touchMode == TouchMode.toptouch) {
            this.handleHandleDrag(event);
            return true;
        } else if (touchMode == TouchMode.bottomtouch) {
            this.handleHandleDrag(event);
            return true;
        }

        // Two-finger scale and rotation run only while flip is disabled; the detectors update
        // scale and rotation through ScaleListener and RotateListener.
        if (event.getPointerCount() >= 2 && !this.flipEnabled) {
            this.scaleDetector.onTouchEvent(event);
            this.rotateDetector.onTouchEvent(event);

            // Compared with the masked action, this matches any pointer going up. The pan keeps its
            // offset, the event is recorded with the detector, and the next translate callback is
            // dropped so the lift causes no jump.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_1_UP) {
                // user has finished scaling and now lifted one finger
                translateDetector.recordEvent(event);
                skipTranslate = true;
            }
        }

        // translateX and translateY hold the offset of this gesture, applied on top of the stored
        // translation until the finger lifts.
        if (translateDetector.onTouchEvent(event)) {
            // A fresh matrix is built each time because translateX and translateY already hold the
            // total movement since ACTION_DOWN.
            Matrix translateMatrix = new Matrix();

            translateMatrix.postTranslate(translateX, translateY);
            sticker.setTouchTranslateMatrix(translateMatrix);
        }

        // scaling and rotation
        if (event.getPointerCount() >= 2 && !this.flipEnabled) {
            Matrix scaleMatrix = new Matrix();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale = sticker.getScaleMatrix().mapRadius(this.scale);
            }

            // Scale and rotation are applied as whole-gesture values; for example, two pinch steps
            // of factor 1.2 give a single touch scale matrix of 1.44.
            scaleMatrix.postScale(this.scale, this.scale);
            sticker.setTouchScaleMatrix(scaleMatrix);

            // also do the rotation here
            Matrix rotateMatrix = new Matrix();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float[] v = new float[9];
                sticker.getRotateMatrix().getValues(v);
                // restore the previous rotation
                double rotateRadians = Math.atan2(v[Matrix.MSKEW_X],
                        v[Matrix.MSCALE_X]);
                this.rotation = this.rotation
                        - (float) (rotateRadians * (180 / Math.PI));
            }

            rotateMatrix.postRotate(this.rotation);
            sticker.setTouchRotateMatrix(rotateMatrix);
        }
        // On the default path only ACTION_UP ends a gesture. Each current matrix is passed back to
        // its setter, the touch matrices become identity, and the gesture fields return to their
        // starting values.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            sticker.setTranslateMatrix(sticker.getTranslateMatrix());
            sticker.setTouchTranslateMatrix(new Matrix());
            sticker.setScaleMatrix(sticker.getScaleMatrix());
            sticker.setTouchScaleMatrix(new Matrix());
            sticker.setRotateMatrix(sticker.getRotateMatrix());
            sticker.setTouchRotateMatrix(new Matrix());

            // reset all the values
            translateX = translateY = rotation = 0;
            scale = 1;

            // For a diy sprite with rotationLock, the angle of the sprite's matrix is read from
            // its skew and scale entries with atan2. Angles outside -3..3 degrees become 0, so 2.5
            // stays 2.5 while 10 becomes 0.
            if (isDiyStyle() && hasRotationLock()) {
                float[] v = new float[9];
                Matrix mat = sticker.getSprite().matrix;
                mat.getValues(v);
                float rotateAngle = (float) (Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]) * (180 / Math.PI));

                if (-3 > rotateAngle || rotateAngle > 3) {
                    rotateAngle = 0;
                }

                // The sticker center mapped by the sprite matrix counts only when it lies inside a
                // square of half-side handleSize around the static pivot; otherwise, or when
                // pivotX is 0, the reported offset is zero.
                float[] center = new float[]{sticker.width / 2f, sticker.height / 2f};
                mat.mapPoints(center);
                if (pivotX == 0) {
                    center[0] = 0;
                    center[1] = 0;
                } else {
                    RectF rect = new RectF(pivotX - handleSize, pivotY - handleSize, pivotX + handleSize, pivotY + handleSize);
                    if (!rect.contains(center[0], center[1])) {
                        center[0] = 0;
                        center[1] = 0;
                    }
                }

                if (background != null) {
                    // The offset is pivot minus center; for example, pivot (200,300) and center
                    // (190,305) give (10,-5). A center x of exactly 0 is treated as no offset.
                    if (center[0] != 0) {
                        center[0] = pivotX - center[0];
                        center[1] = pivotY - center[1];
                    }

                    background.onTransform(rotateAngle, center[0], center[1]);
                }
            }
        }

        return true;
    }

    /**
     * Calls equals on the sprite's tag, so the tag must not be null.
     */
    private boolean isDiyStyle() {
        return sticker != null && sticker.getSprite().tag.equals("fordiy");
    }

    private boolean hasRotationLock() {
        return sticker != null && sticker.getSprite().rotationLock;
    }

    public void setShowCopy(boolean showCopy) {
        this.showCopy = showCopy;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * Hit tests compare integer touch coordinates with the bounds from the last draw. A handle
     * that is switched off never hits, and bounds emptied by setSticker contain no point.
     */
    public boolean isCopyHit(int x, int y) {
        return this.showCopy ? this.copyIcon.getBounds().contains(x, y)
                : false;
    }

    public boolean isEditHit(int x, int y) {
        return this.showEdit ? this.editIcon.getBounds().contains(x, y)
                : false;
    }

    public boolean isMirrorHit(int x, int y) {
        return this.flipEnabled ? this.mirrorIcon.getBounds()
                .contains(x, y) : false;
    }

    public boolean isLeftHit(int x, int y) {
        return this.flipEnabled ? this.leftIcon.getBounds().contains(x,
                y) : false;
    }

    public boolean isRightHit(int x, int y) {
        return this.flipEnabled ? this.rightIcon.getBounds().contains(x,
                y) : false;
    }

    public boolean isTopHit(int x, int y) {
        return this.flipEnabled ? this.topIcon.getBounds().contains(x, y)
                : false;
    }

    public boolean isBottomHit(int x, int y) {
        return this.flipEnabled ? this.bottomIcon.getBounds().contains(x,
                y) : false;
    }

    /**
     * Unlike the other tests, zoom and delete ignore the show and flip flags and depend only on
     * the bounds last set.
     */
    public boolean isZoomHit(int x, int y) {
        return this.zoomIcon.getBounds().contains(x, y);
    }

    public boolean isDeleteHit(int x, int y) {
        return this.deleteIcon.getBounds().contains(x, y);
    }

    /**
     * Stretches the sticker along one axis relative to the opposite edge handle. The new extent
     * divided by the ACTION_DOWN extent gives the factor, and half the change in extent is applied
     * as a translation.
     */
    public void handleHandleDrag(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // down point, the distance to center...
            this.downPoint.set(event.getX(), event.getY());
            center = getStickerCenter();
            offsetX = this.downPoint.x - center.x;
            offsetY = this.downPoint.y - center.y;
            // From this point center is the opposite handle, for example the right handle when
            // dragging the left one; the offsets above were still measured from the sticker
            // center.
            center = getActiveHandleCenter();

            // Being within 9 px of the center horizontally means a vertical drag, and this is
            // tested first; being within 9 px vertically means a horizontal drag. Anything else is
            // diagonal, where both offsets are at least 9 px in size, so slope is finite and
            // nonzero.
            if (-9 < offsetX && offsetX < 9) {
                // vertical drag
                verticalDrag = true;
                baseDistance = center.y - downPoint.y;
            } else if (!(-9 >= offsetY) && !(offsetY >= 9)) {
                // horizontal drag
                horizontalDrag = true;
                baseDistance = center.x - downPoint.x;
            } else {
                // line through the touch point along the direction from the
                // sticker center

                slope = offsetY / offsetX;
                // Because slope comes from the offset to the sticker center, this line passes
                // through both the touch point and the sticker center.
                intercept = downPoint.y - slope * downPoint.x;
                baseDistance = distance(center, downPoint);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float draggedDistance;
            float tempOffsetX = 0;
            float tempOffsetY = 0;
            Matrix mat = new Matrix();
            Matrix translateMatrix = new Matrix();

            // Example: with the opposite handle at x 50 and the touch down at 150, baseDistance is
            // -100. Moving to 170 gives draggedDistance -120, tempOffsetX -10 and scale 1.2, so
            // the sticker stretches by 1.2 and shifts 10 px right.
            if (horizontalDrag) {
                draggedDistance = center.x - event.getX();
                tempOffsetX = (draggedDistance - baseDistance) / 2f;
            } else if (verticalDrag) {
                draggedDistance = center.y - event.getY();
                tempOffsetX = 0;
                tempOffsetY = (draggedDistance - baseDistance) / 2f;
            } else {
                // project the touch point onto the drag line using the
                // perpendicular slope
                float parallelLineSlope = -1 / slope;
                // The perpendicular through the current touch meets the drag line at the projected
                // point; for example, slope 1, intercept 0 and a touch at (3,1) give an intercept
                // of 4 and a projection of (2,2).
                float touchCoordinateIntercept = event.getY() - parallelLineSlope * event.getX();

                float controllerX = (touchCoordinateIntercept - intercept) / (slope - parallelLineSlope);
                float controllerY = slope * controllerX + intercept;

                PointF controller = new PointF(controllerX, controllerY);
                draggedDistance = distance(center, controller);
                // Takes half the change in distance along the line and keeps its x part by
                // dividing by sqrt(slope squared + 1). Squaring loses the sign, so the next step
                // restores it from which side of the down point the projection falls on.
                tempOffsetX = (float) Math.sqrt((double) ((draggedDistance - baseDistance) / 2) * ((draggedDistance - baseDistance) / 2) / (slope * slope + 1));
                // Restore the sign after using abs
                if (controllerX > this.downPoint.x) {
                    tempOffsetX *= -1;
                }
                tempOffsetY = tempOffsetX * slope;
            }

            // In the horizontal and vertical cases both extents are signed, so the factor turns
            // negative only if the touch crosses the opposite handle. Left and right modes scale
            // only x, and top and bottom modes scale only y.
            this.scale = draggedDistance / baseDistance;
            if (this.touchMode == TouchMode.lefttouch
                    || this.touchMode == TouchMode.righttouch) {
                mat.postScale(scale, 1);
            } else if (this.touchMode == TouchMode.toptouch
                    || this.touchMode == TouchMode.bottomtouch) {
                mat.postScale(1, this.scale);
            }

            sticker.setTouchScaleMatrix(mat);
            // The translation is the negated offset, which moves the sticker toward the dragged
            // side.
            translateMatrix.setTranslate(-tempOffsetX, -tempOffsetY);
            sticker.setTouchTranslateMatrix(translateMatrix);

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Both ACTION_UP and ACTION_CANCEL commit scale and translation, clear the touch
            // matrices and return the mode to Normal, so the next ACTION_DOWN runs the hit tests
            // again.
            sticker.setScaleMatrix(sticker.getScaleMatrix());
            sticker.setTouchScaleMatrix(new Matrix());
            sticker.setTranslateMatrix(sticker.getTranslateMatrix());
            sticker.setTouchTranslateMatrix(new Matrix());
            this.touchMode = TouchMode.Normal;
            this.verticalDrag = false;
            this.horizontalDrag = false;
        }
    }

    /**
     * Zoom-handle gesture. The distance from the sticker center to the finger, divided by that
     * distance at ACTION_DOWN, gives a uniform scale, and the angle between the two
     * center-to-finger vectors gives the rotation.
     */
    public void handleRotateScale(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // down point, the distance to center...
            this.downPoint.set(event.getX(), event.getY());
            center = getStickerCenter();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (listener != null && listener instanceof StickerActionListener) {
                ((StickerActionListener) listener).onStickerTransform();
            }

            Matrix mat = new Matrix();
            PointF pv = new PointF(event.getX(), event.getY());
            float a = distance(center, pv);
            float b = distance(this.center, downPoint);
            // Example: a touch that went down 100 px from the center and is now 150 px away gives
            // a scale of 1.5.
            this.scale = a / b;

            if (sticker != null) {
                // Minimum-size guard: when the mapped diagonal of the padded box is under 60 dp
                // and this move would not enlarge the sticker, the whole move is ignored,
                // including rotation. At 3 px per dp the limit is 180 px, compared as 32400
                // against the squared diagonal.
                int len = DensityUtil.dpToPx(this.context, 60);
                float[] p = computeTrailingPoints();
                float w = p[0] - p[2];
                float h = p[1] - p[3];
                double dis = w * w + h * h;

                // do not shrink below the minimum diagonal length
                if (dis < len * len && scale <= 1.0f) {
                    return;
                }
            }

            // Scale and rotation are both set about the origin (0, 0) of their touch matrices and
            // replace the previous move's values rather than adding to them.
            mat.setScale(this.scale, this.scale, 0, 0);
            sticker.setTouchScaleMatrix(mat);

            // rotation angle between the down vector and the current vector
            Vector2 v1 = new Vector2(center.x, center.y);
            Vector2 v2 = new Vector2(downPoint.x, downPoint.y);
            v2.sub(v1);
            Vector2 v3 = new Vector2(event.getX(), event.getY());
            v3.sub(v1);
            // The value returned by Vector2.angle is treated as radians and converted to degrees
            // for setRotate.
            float arc = v3.angle(v2);
            float angle = (float) Math.toDegrees(arc);
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(angle);
            sticker.setTouchRotateMatrix(rotateMatrix);

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Lift or cancel commits scale and rotation, clears both touch matrices and returns
            // the controller to Normal mode.
            sticker.setScaleMatrix(sticker.getScaleMatrix());
            sticker.setTouchScaleMatrix(new Matrix());
            sticker.setRotateMatrix(sticker.getRotateMatrix());
            sticker.setTouchRotateMatrix(new Matrix());
            this.scale = 1;
            this.touchMode = TouchMode.Normal;
        }
    }

    /**
     * These setters overwrite gesture state directly; the next ACTION_DOWN (for translation) or
     * ACTION_UP (for scale and rotation) resets the values.
     */
    public void setTranslateY(float ty) {
        this.translateY = ty;
    }

    public void setTranslateX(float tx) {
        this.translateX = tx;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scaleValue) {
        this.scale = scaleValue;
    }

    /**
     * Corner padding is divided by viewScale; for example, padding 5 at viewScale 2 places each
     * corner 2.5 units beyond the sticker's edges. A new array replaces cornerPoints on every
     * call.
     */
    private void computeCornerPoints() {
        float[] points = new float[8];

        // corner points of the bounding box, padded in view scale
        float rightBottomX = sticker.width + this.padding / this.viewScale;
        float rightBottomY = sticker.height + this.padding / this.viewScale;
        points[0] = rightBottomX;
        points[1] = rightBottomY;
        points[2] = 0 - this.padding / this.viewScale;
        points[3] = 0 - this.padding / this.viewScale;
        points[4] = 0 - this.padding / this.viewScale;
        points[5] = sticker.height + this.padding / this.viewScale;
        points[6] = rightBottomX;
        points[7] = 0 - this.padding / this.viewScale;
        sticker.getTransformMatrix().mapPoints(points);
        this.cornerPoints = points;
    }

    /**
     * Each midpoint is pushed out by padding only along the axis that points away from the
     * sticker, and a new array replaces edgeMidPoints on every call.
     */
    private void computeEdgePoints() {
        float[] points = new float[8];
        // Left
        points[0] = 0 - this.padding;
        points[1] = sticker.height / 2f;
        // TOP
        points[2] = sticker.width / 2f;
        points[3] = 0 - this.padding;
        // RIGHT
        points[4] = sticker.width + this.padding;
        points[5] = sticker.height / 2f;
        // BOTTOM
        points[6] = sticker.width / 2f;
        points[7] = sticker.height + this.padding;
        sticker.getTransformMatrix().mapPoints(points);
        this.edgeMidPoints = points;
    }

    /**
     * Returns the mapped bottom-right and top-left padded corners as x,y pairs; handleRotateScale
     * uses the distance between them as the current diagonal.
     */
    private float[] computeTrailingPoints() {
        float[] points = new float[4];
        // right bottom
        float startx = sticker.width + this.padding;
        float starty = sticker.height + this.padding;
        points[0] = startx;
        points[1] = starty;
        // left top
        float endx = 0 - this.padding;
        float endy = 0 - this.padding;
        points[2] = endx;
        points[3] = endy;
        sticker.getTransformMatrix().mapPoints(points);
        return points;
    }

    /**
     * Maps the middle of the sticker's width by height box through its transform, and returns null
     * when there is no sticker.
     */
    private PointF getStickerCenter() {
        if (sticker == null) {
            return null;
        }

        PointF center = null;
        // get the center point...
        RectF rect = new RectF(0, 0, sticker.width, sticker.height);
        float[] point = new float[]{rect.centerX(), rect.centerY()};
        sticker.getTransformMatrix().mapPoints(point);
        center = new PointF(point[0], point[1]);
        return center;
    }

    /**
     * Returns the center of the handle opposite the one being dragged; bottomtouch and any other
     * mode fall through to the top handle. It uses the bounds from the last draw.
     */
    private PointF getActiveHandleCenter() {
        Rect rect;

        if (this.touchMode == TouchMode.lefttouch) {
            rect = this.rightIcon.copyBounds();
        } else if (this.touchMode == TouchMode.righttouch) {
            rect = this.leftIcon.copyBounds();
        } else if (this.touchMode == TouchMode.toptouch) {
            rect = this.bottomIcon.copyBounds();
        } else {
            rect = this.topIcon.copyBounds();
        }
        PointF center = new PointF(rect.centerX(), rect.centerY());
        return center;
    }


    private float distance(PointF p0, PointF p1) {
        float x = (p1.x - p0.x);
        float y = (p1.y - p0.y);
        return (float) Math.sqrt(x * x + y * y);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void startSpriteEdit() {
        if (sticker != null) {
            StickerSprite sprite = (StickerSprite) sticker.getSprite();
            sprite.startEdit();
        }
    }

    private void stopSpriteEdit() {
        if (sticker != null) {
            StickerSprite sprite = (StickerSprite) sticker.getSprite();
            sprite.stopEdit();
        }
    }

    /**
     * Subtracts each delta, so rotation holds the negated total turn reported by the detector
     * since the gesture began.
     */
    private class RotateListener extends
            RotationDetector.RotationGestureListener {

        @Override
        public boolean onRotate(RotationDetector detector) {
            // rotate the sprite
            rotation = rotation
                    - detector.getRotationDelta();
            return true;
        }

        @Override
        public void onRotateBegin(RotationDetector detector) {
            super.onRotateBegin(detector);
        }

        @Override
        public boolean onRotateEnd(RotationDetector detector) {
            return super.onRotateEnd(detector);
        }
    }

    private class ScaleListener extends ScaleDetector.ScaleGestureListener {
        @Override
        public boolean onScale(ScaleDetector detector) {
            // scale the sprite
            scale = scale * detector.getScaleFactor();
            // Keeps the gesture's scale within 0.5..2; for example, 1.5 times 1.5 gives 2.25,
            // which is clamped to 2.
            scale = Math.max(0.5f, Math.min(scale, 2.0f));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    private class TranslateListener extends
            TranslateDetector.TranslateGestureListener {
        @Override
        public boolean onTranslate(TranslateDetector detector, MotionEvent e) {
            // Consumes skipTranslate once and ignores that callback's delta. Later deltas
            // accumulate into translateX and translateY, which handleTouchEvent turns into the
            // touch translate matrix.
            if (skipTranslate) {
                skipTranslate = false;
                return true;
            }

            PointF delta = detector.getDelta();
            translateX = translateX + delta.x;
            translateY = translateY + delta.y;
            return true;
        }
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

}
