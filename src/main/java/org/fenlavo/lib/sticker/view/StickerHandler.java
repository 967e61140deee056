/*
 * Keeps two z-ordered lists of StickerItem, regular stickers and stickers tagged "fordiy", and
 * turns touch events into hit tests, selection changes, listener callbacks and GestureDetector
 * gestures. Within each list the last element is topmost. Hit tests scan backward through the
 * regular list before the diy list, while drawing paints the background, then the diy stickers,
 * then the overlay, then the regular stickers, then the panel. attachPanel must supply the panel
 * before touch handling, the selection methods or normal drawing, since those call it without a
 * null check. The StickerListener may also implement CloseListener, DismissListener,
 * SelectListener, StickerUpListener or TouchUpListener, which are detected with instanceof.
 */
package org.fenlavo.lib.sticker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import org.fenlavo.lib.sticker.control.TiledBitmapDrawer;
import org.fenlavo.lib.sticker.core.CloseListener;
import org.fenlavo.lib.sticker.core.DismissListener;
import org.fenlavo.lib.sticker.core.ImageTransformPanel;
import org.fenlavo.lib.sticker.core.SelectListener;
import org.fenlavo.lib.sticker.core.StickerListener;
import org.fenlavo.lib.sticker.core.StickerUpListener;
import org.fenlavo.lib.sticker.core.TouchUpListener;
import org.fenlavo.lib.sticker.model.Sticker;
import org.fenlavo.lib.sticker.model.StickerItem;

public class StickerHandler {
    /**
     * Drawn between the diy stickers and the regular stickers; drawWithTransform passes its ocr
     * flag as forExport.
     */
    private OverlayDrawer overlayDrawer;

    public void setOverlayDrawer(OverlayDrawer drawer) {
        this.overlayDrawer = drawer;
    }

    /**
     * Set when an ACTION_DOWN outside every handle and button hits a sticker, and cleared when
     * such a down lands on blank space.
     */
    StickerItem pressedSticker;

    public interface OverlayDrawer {
        void drawOverlay(Canvas canvas, boolean forExport);
    }

    /**
     * Painted first as the background, and the source of the sizes used by setCanvasSize and
     * renderToBitmap.
     */
    private TiledBitmapDrawer canvasInfo;
    private ImageTransformPanel stickerPanel;
    /**
     * List order is z-order: elements drawn later appear on top, and "brush" stickers are inserted
     * at the front, so they sit at the bottom.
     */
    private LinkedList<StickerItem> stickers = new LinkedList<StickerItem>();
    private LinkedList<StickerItem> diyStickers = new LinkedList<StickerItem>();
    private StickerListener stickerListener;
    private GestureDetector gestureDetector;

    /**
     * Starts false, so drawWithTransform paints nothing until enableDrawing is called.
     */
    private boolean drawEnabled;
    private boolean visibleFlag = true;
    private boolean tapLocked = false;
    private boolean unusedFlag = false;
    /**
     * Becomes true when a "fordiy" sticker is added and is not reset on removal; turning it off
     * through setDiyEnabled hides diy stickers from drawing and hit tests without removing them.
     */
    private boolean hasDiyStickers = false;
    private boolean rotateEnabled = false;

    public void setDiyEnabled(boolean enable) {
        hasDiyStickers = enable;
    }

    public void setRotateEnabled(boolean enable) {
        rotateEnabled = enable;
    }

    /**
     * The tag must be non-null. "brush" goes to the bottom of the regular list, "fordiy" goes to
     * the top of the diy list and is skipped when already present, and any other tag goes to the
     * top of the regular list, where duplicates are allowed.
     */
    public void addSticker(StickerItem sticker) {
        if (sticker.getSticker().tag.equals("brush")) {
            stickers.addFirst(sticker);
        } else if (isFordiy(sticker)) {
            hasDiyStickers = true;
            if (diyStickers.contains(sticker) == false) {
                diyStickers.addLast(sticker);
            }
        } else {
            stickers.addLast(sticker);
        }
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public List<StickerItem> getDiyStickers() {
        return diyStickers;
    }

    /**
     * Affects only the regular list and removes just the first matching entry; diy stickers need
     * removeDiySticker.
     */
    public void removeSticker(StickerItem sticker) {
        stickers.remove(sticker);
    }

    public void removeDiySticker(StickerItem sticker) {
        diyStickers.remove(sticker);
    }

    public void enableDrawing() {
        drawEnabled = true;
    }

    public void disableDrawing() {
        drawEnabled = false;
    }

    /**
     * Leaves the diy list and the panel's selection unchanged.
     */
    public void clearStickers() {
        stickers.clear();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Counts only the regular list; for example, three stickers with one locked give 2.
     */
    public int countNotLocked() {
        int count = 0;
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                if (!stickers.get(i).getSticker().isLocked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * When true, a single tap still reports onStickerPicked but no longer moves the sticker to the
     * top.
     */
    public void setTapLocked(boolean locked) {
        tapLocked = locked;
    }

    public void setCanvasInfo(TiledBitmapDrawer canvasInfo) {
        this.canvasInfo = canvasInfo;
    }

    /**
     * The panel is replaced on every call, but the GestureDetector is built only once, using the
     * context of the first panel attached.
     */
    public void attachPanel(ImageTransformPanel panel, boolean dropExisting) {
        this.stickerPanel = panel;

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(stickerPanel.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    final float stickerX = e.getX();
                    final float stickerY = e.getY();
                    // Unlike findStickerAt, pickStickerAt also fires onStickerPicked for the hit
                    // sticker.
                    StickerItem target = pickStickerAt(stickerX, stickerY);
                    if (target != null) {
                        if (tapLocked)
                            return true;
                        // bring the tapped sticker to the front
                        if (isFordiy(target)) {
                            removeDiySticker(target);
                        } else {
                            removeSticker(target);
                        }
                        // Re-adding moves the target to the end of its list; for example, [A, B,
                        // C] with A tapped becomes [B, C, A]. A "brush" sticker is re-added at the
                        // front instead, so it stays at the bottom.
                        addSticker(target);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    final float stickerX = e.getX();
                    final float stickerY = e.getY();
                    StickerItem tappedSticker = findStickerAt(stickerX, stickerY);
                    if (tappedSticker != null) {
                        if (stickerListener != null) {
                            stickerListener.onStickerLongPress(tappedSticker.getSticker());
                        }
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    final float stickerX = e.getX();
                    final float stickerY = e.getY();
                    // Reports onStickerDown or onBlankDown on every down, including downs that
                    // onTouch already consumed on a handle.
                    StickerItem tappedSticker = findStickerAt(stickerX, stickerY);
                    if (tappedSticker != null) {
                        if (stickerListener != null) {
                            stickerListener.onStickerDown(tappedSticker.getSticker());
                        }
                    } else {
                        if (stickerListener != null) {
                            stickerListener.onBlankDown();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    final float stickerX = e.getX();
                    final float stickerY = e.getY();
                    // Only a hit is reported; a double tap on blank space produces no callback.
                    StickerItem tappedSticker = findStickerAt(stickerX, stickerY);
                    if (stickerListener != null) {
                        if (tappedSticker != null) {
                            stickerListener.onStickerDoubleTap(tappedSticker.getSticker());
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Removes the selected item from whichever list its tag selects and clears the panel's
     * selection; does nothing when nothing is selected.
     */
    public void deleteSelected() {
        StickerItem selected = stickerPanel.getSelected();
        if (selected != null) {
            if (isFordiy(selected)) {
                diyStickers.remove(selected);
            } else {
                stickers.remove(selected);
            }
            stickerPanel.setSelected(null);
        }
    }

    private boolean isFordiy(StickerItem sticker) {
        if (sticker.getSticker().tag.equals("fordiy")) {
            return true;
        } else {
            return false;
        }
    }

    public Sticker getSelectedSticker() {
        StickerItem selected = stickerPanel.getSelected();
        if (selected != null) {
            return selected.getSticker();

        } else {
            return null;
        }
    }

    /**
     * Hides only the selection frame; the selected item is kept.
     */
    public void clearSelectionFlag() {
        if (stickerPanel != null) {
            stickerPanel.showSelection = false;
        }
    }

    /**
     * Sets an absolute position rather than an offset, and leaves stickers reporting isFixed where
     * they are.
     */
    public void moveSelected(int x, int y) {
        StickerItem selected = stickerPanel.getSelected();
        if (selected != null) {
            if (!selected.getSticker().isFixed()) {
                selected.posX = x;
                selected.posY = y;

            }
        }
    }

    /**
     * Returns the topmost visible sticker containing the point, or null. Regular stickers are
     * tested first, so one overlapping a diy sticker wins the hit, matching the draw order. Diy
     * stickers are tested only while hasDiyStickers is true.
     */
    public StickerItem findStickerAt(float stickerX, float stickerY) {

        int i = getStickerCount() - 1;
        for (; i >= 0; i--) {
            StickerItem sticker = stickers.get(i);
            if (sticker.visible) {
                if (sticker.contains(stickerX, stickerY)) {
                    return sticker;
                }
            }
        }

        if (hasDiyStickers) {
            for (i = diyStickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = diyStickers.get(i);
                if (sticker.visible) {
                    if (sticker.contains(stickerX, stickerY)) {
                        return sticker;
                    }
                }
            }
        }

        return null;
    }

    public StickerItem pickStickerAt(float stickerX, float stickerY) {

        int i = getStickerCount() - 1;
        for (; i >= 0; i--) {
            StickerItem sticker = stickers.get(i);
            if (sticker.visible) {
                if (sticker.contains(stickerX, stickerY)) {
                    if (stickerListener != null) {
                        stickerListener.onStickerPicked(sticker.getSticker());
                    }
                    return sticker;
                }
            }
        }

        if (hasDiyStickers) {
            for (i = diyStickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = diyStickers.get(i);
                if (sticker.visible) {
                    if (sticker.contains(stickerX, stickerY)) {
                        if (stickerListener != null) {
                            stickerListener.onStickerPicked(sticker.getSticker());
                        }
                        return sticker;
                    }
                }
            }
        }

        return null;
    }


    /**
     * In single-sticker mode a down goes straight to the panel, skipping the hit test and the
     * GestureDetector. Otherwise handles are checked first: the transform handle always, the four
     * edge handles only while the selection is shown. Then come the edit, diy, copy and close
     * buttons, which consume the down and return true without reaching the panel or the detector.
     * Any other down updates the selection and falls through. ACTION_UP reports the sticker under
     * the finger and then onTouchUp. Every event that falls through is fed to the detector, and
     * the panel's result is returned.
     */
    public boolean onTouch(final MotionEvent e, boolean available) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {

            if (stickerPanel.isSingleStickerMode()) {
                return stickerPanel.onTouchEvent(e);
            }

            final float stickerX = e.getX();
            final float stickerY = e.getY();
            StickerItem tappedSticker = findStickerAt(stickerX, stickerY);

            if (stickerPanel.isOnTransformHandle((int) e.getX(), (int) e.getY())) {
                return stickerPanel.onTouchEvent(e);
            } else if (stickerPanel.isSelectionShown() && stickerPanel.isOnTopHandle((int) e.getX(), (int) e.getY())) {
                return stickerPanel.onTouchEvent(e);
            } else if (stickerPanel.isSelectionShown() && stickerPanel.isOnBottomHandle((int) e.getX(), (int) e.getY())) {
                return stickerPanel.onTouchEvent(e);
            } else if (stickerPanel.isSelectionShown() && stickerPanel.isOnLeftHandle((int) e.getX(), (int) e.getY())) {
                return stickerPanel.onTouchEvent(e);
            } else if (stickerPanel.isSelectionShown() && stickerPanel.isOnRightHandle((int) e.getX(), (int) e.getY())) {
                return stickerPanel.onTouchEvent(e);
            } else if (stickerPanel.isOnEditButton((int) e.getX(), (int) e.getY())) {
                if (stickerListener != null) {
                    if (tappedSticker != null) {
                        stickerListener.onEditClick(null);
                    } else {
                        stickerListener.onEditClick(null);
                    }
                }
                return true;
            } else if (stickerPanel.isOnDiyButton((int) e.getX(), (int) e.getY())) {
                if (stickerListener != null) {
                    // Only a tapped sticker carrying the "fordiy" tag is passed on; any other case
                    // reports null.
                    if (tappedSticker != null && isFordiy(tappedSticker)) {
                        stickerListener.onDiyClick(tappedSticker.getSticker());
                    } else {
                        stickerListener.onDiyClick(null);
                    }
                }
                return true;
            } else if (stickerPanel.isOnCopyButton((int) e.getX(), (int) e.getY())) {
                if (stickerListener != null) {
                    if (tappedSticker != null) {
                        stickerListener.onCopyClick(tappedSticker.getSticker());
                    } else {
                        stickerListener.onCopyClick(null);
                    }
                }
                return true;
            } else if (stickerPanel.isOnCloseButton((int) e.getX(), (int) e.getY())) {
                // A listener that implements both interfaces receives onClose and then onDismiss
                // for the same press.
                if (stickerListener != null && stickerListener instanceof CloseListener) {
                    ((CloseListener) stickerListener).onClose();
                }
                if (stickerListener != null && stickerListener instanceof DismissListener) {
                    ((DismissListener) stickerListener).onDismiss();
                }
                return true;

            } else {
                // Selecting also turns the selection frame back on, which clearSelectionFlag or
                // renderToBitmap may have hidden.
                if (tappedSticker != null) {
                    stickerPanel.showSelection = true;
                    pressedSticker = tappedSticker;
                    stickerPanel.setSelected(tappedSticker);

                    if (stickerListener instanceof SelectListener) {
                        ((SelectListener) stickerListener).onStickerSelected();
                    }
                } else {
                    stickerPanel.setSelected(null);
                    pressedSticker = null;
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (stickerListener != null) {
                StickerItem pressed = findStickerAt(e.getX(), e.getY());
                if (pressed != null && stickerListener instanceof StickerUpListener) {
                    ((StickerUpListener) stickerListener).onStickerUp(pressed.getSticker());
                }

                if (stickerListener instanceof TouchUpListener) {
                    ((TouchUpListener) stickerListener).onTouchUp();
                }
            }
        }

        // Null until attachPanel has run, in which case gestures are not detected.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        return stickerPanel.onTouchEvent(e);
    }

    public void drawAll(Canvas canvas) {
        drawWithTransform(canvas, false, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    public void drawWithTransform(final Canvas canvas, boolean ocr, float rx, float ry, float rz, float rt) {
        // Clears no paint flags and adds bitmap filtering and anti-aliasing to every paint used
        // for this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        if (drawEnabled) {
            if (canvasInfo != null) {
                canvasInfo.draw(canvas);
            }

            //DIY-Stickers
            if (diyStickers != null && hasDiyStickers) {
                for (StickerItem element : diyStickers) {
                    // With ocr set, every sticker is drawn through drawTransformed with rx, ry, rz
                    // and rt, and the single-sticker filter below does not apply.
                    if (ocr) {
                        element.drawTransformed(canvas, rx, ry, rz, rt);
                    } else {
                        element.draw(canvas);
                    }
                }
            }

            if (overlayDrawer != null) {
                overlayDrawer.drawOverlay(canvas, ocr);
            }

            if (stickers != null) {
                for (StickerItem element : stickers) {
                    if (ocr) {
                        element.drawTransformed(canvas, rx, ry, rz, rt);
                    } else {
                        // In single-sticker mode only the panel's selected sticker is painted from
                        // the regular list; diy stickers are still painted in full.
                        if (!stickerPanel.isSingleStickerMode()) {
                            element.draw(canvas);
                        } else {
                            if (element == stickerPanel.getSelected()) {
                                element.draw(canvas);
                            }
                        }
                    }
                }
            }

            // Painted last so its selection frame and buttons appear above every sticker.
            if (stickerPanel != null) {
                stickerPanel.draw(canvas);
            }
        }
    }

    /**
     * Does nothing when no TiledBitmapDrawer has been set.
     */
    public void setCanvasSize(int w, int h) {
        if (null != canvasInfo) {
            canvasInfo.setWidth(w);
            canvasInfo.setHeight(h);
        }
    }

    public Bitmap renderToBitmap() {
        // The frame is hidden so it is not exported, and it stays hidden afterward until a new
        // selection turns it back on.
        if (stickerPanel != null && stickerPanel.showSelection) {
            stickerPanel.showSelection = false;
        }

        Bitmap bitmap = null;

        // fall back to smaller bitmaps when memory runs out
        try {
            // For example, a maximum of 4000x3000 is tried first, then 2000x1500 in ARGB_8888,
            // then 1000x750 and 500x375 in ARGB_4444, the last two using half the bytes per pixel.
            // The result is null when all four fail.
            bitmap = Bitmap.createBitmap(canvasInfo.getMaxWidth(), canvasInfo.getMaxHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                bitmap = Bitmap.createBitmap(canvasInfo.getMaxWidth() / 2, canvasInfo.getMaxHeight() / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                try {
                    bitmap = Bitmap.createBitmap(canvasInfo.getMaxWidth() / 4, canvasInfo.getMaxHeight() / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    try {
                        bitmap = Bitmap.createBitmap(canvasInfo.getMaxWidth() / 8, canvasInfo.getMaxHeight() / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                    }
                }
            }
        }

        if (bitmap != null) {
            Canvas bmpCanvas = new Canvas(bitmap);
            // Maps the canvas's working size onto the bitmap; for example, a working width of 1000
            // drawn into a 2000-pixel bitmap scales x by 2.
            bmpCanvas.scale((float) bitmap.getWidth() / canvasInfo.getWidth(), (float) bitmap.getHeight() / canvasInfo.getHeight());
            // Uses the on-screen drawing path, so the result stays transparent when drawing is
            // disabled.
            drawAll(bmpCanvas);
        }

        return bitmap;
    }

    public StickerHandler() {

    }

    /**
     * The listener is also checked against the optional sub-interfaces in onTouch.
     */
    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public StickerItem getPressedSticker() {
        return pressedSticker;
    }
}
