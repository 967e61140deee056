/*
 * Each method forwards to one inherited StickerController method and adds no logic, so the
 * behaviour lives in the controller. init only runs initResources with the given context, apart
 * from the constructor.
 */
package org.fenlavo.lib.sticker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.fenlavo.lib.sticker.control.StickerController;
import org.fenlavo.lib.sticker.model.StickerItem;

/**
 * The StickerController under the names the sticker canvas and its handler use.
 */
public class ImageTransformPanel extends StickerController {

    public interface OnTransformListener extends StickerController.TransformCallback {
    }

    private boolean singleStickerMode = false;
    private boolean transformed = false;

    public ImageTransformPanel(Context context) {
        super(context);
    }

    public void init(Context context) {
        initResources(context);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        // The listener is passed to the inherited setBackground, which takes it as a
        // TransformCallback.
        setBackground(listener);
    }

    public StickerItem getSelected() {
        return getSticker();
    }

    public void setSelected(StickerItem item) {
        setSticker(item);
    }

    public boolean isSelectionShown() {
        // Reads the inherited showSelection flag.
        return showSelection;
    }

    public boolean isSingleStickerMode() {
        return singleStickerMode;
    }

    public void setTransformed(boolean transformed) {
        this.transformed = transformed;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    public void draw(Canvas canvas) {
        drawStickerControls(canvas);
    }

    /**
     * The transform handle is the controller's zoom hit area.
     */
    public boolean isOnTransformHandle(int x, int y) {
        return isZoomHit(x, y);
    }

    public boolean isOnTopHandle(int x, int y) {
        return isTopHit(x, y);
    }

    public boolean isOnBottomHandle(int x, int y) {
        return isBottomHit(x, y);
    }

    public boolean isOnLeftHandle(int x, int y) {
        return isLeftHit(x, y);
    }

    public boolean isOnRightHandle(int x, int y) {
        return isRightHit(x, y);
    }

    public boolean isOnEditButton(int x, int y) {
        return isEditHit(x, y);
    }

    /**
     * The DIY button tests the controller's mirror hit area.
     */
    public boolean isOnDiyButton(int x, int y) {
        return isMirrorHit(x, y);
    }

    public boolean isOnCopyButton(int x, int y) {
        return isCopyHit(x, y);
    }

    /**
     * The close button tests the controller's delete hit area.
     */
    public boolean isOnCloseButton(int x, int y) {
        return isDeleteHit(x, y);
    }
}
