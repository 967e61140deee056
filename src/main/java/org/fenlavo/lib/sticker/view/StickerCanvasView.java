/*
 * Wraps a StickerHandler in an Android view. initCanvas builds the handler, its TiledBitmapDrawer
 * and a transform panel, and registers a CanvasListener. Touches go to the handler and each
 * handled one forces a redraw, while onDraw has the handler paint the stickers. The handler
 * reports gestures back through CanvasListener, which forwards them to the StickerCallback when
 * one is set. The methods that add, select or remove stickers use stickerHandler or panel without
 * a null check, so initCanvas must run first; the framework callbacks skip their work until it
 * has.
 */
package org.fenlavo.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.fenlavo.lib.sticker.control.StickerCallback;
import org.fenlavo.lib.sticker.control.TiledBitmapDrawer;
import org.fenlavo.lib.sticker.core.CloseListener;
import org.fenlavo.lib.sticker.core.ImageTransformPanel;
import org.fenlavo.lib.sticker.core.StickerListener;
import org.fenlavo.lib.sticker.core.StickerUpListener;
import org.fenlavo.lib.sticker.model.Sticker;
import org.fenlavo.lib.sticker.model.StickerItem;

/**
 * View over a StickerHandler: forwards touches to it, draws its stickers and tells the
 * StickerCallback what happened. initCanvas must run before use.
 */
public class StickerCanvasView extends View {

    /**
     * Sees every touch event before the canvas decides whether to handle it, even while touches
     * are turned off.
     */
    public interface StickerTouchListener {
        void onStickerTouch(MotionEvent event);
    }

    /**
     * Null until initCanvas runs; onSizeChanged, onDraw and onTouchEvent check for that.
     */
    protected StickerHandler stickerHandler;
    private ImageTransformPanel panel;
    private TiledBitmapDrawer canvasInfo;
    private StickerCallback stickerCallback;
    private StickerTouchListener stickerTouch;
    /**
     * The item addSticker handed to the handler most recently; selectCurrentSticker selects it.
     */
    private StickerItem lastAdded;
    /**
     * When false, onTouchEvent returns false for every event, so the handler gets no touches.
     */
    private boolean touchResult = true;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Factory for the panel that initCanvas attaches; a subclass can override it to supply its own
     * panel.
     */
    public ImageTransformPanel createImageTransformPanel() {
        return new ImageTransformPanel(getContext());
    }

    public void initCanvas() {
        stickerHandler = new StickerHandler();
        canvasInfo = new TiledBitmapDrawer(null);
        stickerHandler.setCanvasInfo(canvasInfo);
        panel = createImageTransformPanel();
        stickerHandler.attachPanel(panel, true);
        stickerHandler.setStickerListener(new CanvasListener());
        stickerHandler.enableDrawing();
        // If the view is already laid out, the handler is sized now; otherwise onSizeChanged
        // supplies the size once layout happens.
        if (getWidth() > 0 && getHeight() > 0) {
            stickerHandler.setCanvasSize(getWidth(), getHeight());
        }
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.stickerCallback = callback;
    }

    public void setStickerTouch(StickerTouchListener listener) {
        this.stickerTouch = listener;
    }

    /**
     * Whether the canvas takes touches at all.
     */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /**
     * The matrices are the sticker's starting rotation, translation and scale.
     */
    public void addSticker(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        // Wraps the sticker in a new StickerItem carrying the three matrices and remembers it in
        // lastAdded; the redraw shows it at once.
        StickerItem item = new StickerItem(sticker);
        item.setRotateMatrix(rotate);
        item.setTranslateMatrix(translate);
        item.setScaleMatrix(scale);
        stickerHandler.addSticker(item);
        lastAdded = item;
        invalidate();
    }

    public void selectCurrentSticker() {
        if (lastAdded != null) {
            // Turns selection display on before setting the selection, so the panel marks the last
            // added item; before any addSticker this method does nothing.
            panel.showSelection = true;
            panel.setSelected(lastAdded);
            invalidate();
        }
    }

    public Sticker getCurRemoveSticker() {
        // Null when the panel has no selection.
        StickerItem selected = panel.getSelected();
        return selected == null ? null : selected.getSticker();
    }

    public void removeCurSticker() {
        // The handler deletes whatever it holds selected; when no stickerCallback is set, onClose
        // also ends up here.
        stickerHandler.deleteSelected();
        invalidate();
    }

    /**
     * Same as removeCurSticker.
     */
    public void deleteSelectedSticker() {
        removeCurSticker();
    }

    public List<StickerItem> getStickers() {
        return stickerHandler.getStickers();
    }

    public List<StickerItem> getDiyStickers() {
        return stickerHandler.getDiyStickers();
    }

    public Bitmap getResultBitmap() {
        return stickerHandler.renderToBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (stickerHandler != null) {
            stickerHandler.setCanvasSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerHandler != null) {
            stickerHandler.drawAll(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener hears the event even when touches are off or initCanvas has not run.
        if (stickerTouch != null) {
            stickerTouch.onStickerTouch(event);
        }
        // By the platform's rules, an ACTION_DOWN refused here means the rest of that gesture is
        // not delivered to this view.
        if (!touchResult || stickerHandler == null) {
            return false;
        }
        // Every accepted event goes to the handler and is followed by a redraw, so a dragged
        // sticker repaints on each move.
        stickerHandler.onTouch(event, true);
        invalidate();
        return true;
    }

    /**
     * Bridges handler events to stickerCallback; a forwarded event is dropped when no callback is
     * set, and blank taps and long presses are ignored.
     */
    private class CanvasListener implements StickerListener, CloseListener, StickerUpListener {
        @Override
        public void onStickerDown(Sticker sticker) {
            if (stickerCallback != null) {
                stickerCallback.onStickerDown(sticker);
            }
        }

        @Override
        public void onBlankDown() {
        }

        @Override
        public void onStickerPicked(Sticker sticker) {
            if (stickerCallback != null) {
                stickerCallback.onStickerSelected(sticker);
            }
        }

        @Override
        public void onStickerLongPress(Sticker sticker) {
        }

        @Override
        public void onStickerDoubleTap(Sticker sticker) {
            if (stickerCallback != null) {
                stickerCallback.onStickerDoubleClick(sticker);
            }
        }

        @Override
        public void onEditClick(Sticker sticker) {
            if (stickerCallback != null) {
                stickerCallback.onStickerEdit(sticker);
            }
        }

        @Override
        public void onDiyClick(Sticker sticker) {
            // A DIY click is reported as a flip, and the view redraws whether or not a callback is
            // set.
            if (stickerCallback != null) {
                stickerCallback.onStickerFlip(sticker);
            }
            invalidate();
        }

        @Override
        public void onCopyClick(Sticker sticker) {
            if (stickerCallback != null) {
                stickerCallback.onStickerCopy();
            }
        }

        @Override
        public void onClose() {
            // With a callback set, the deletion is left to it and null is passed for the sticker;
            // without one, the selected sticker is removed here.
            if (stickerCallback != null) {
                stickerCallback.onStickerDelete(null);
            } else {
                removeCurSticker();
            }
        }

        @Override
        public void onStickerUp(Sticker sticker) {
            if (stickerCallback != null) {
                stickerCallback.onStickerMoved(sticker);
            }
        }
    }
}
