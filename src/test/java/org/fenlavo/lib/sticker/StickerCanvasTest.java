/*
 * Robolectric tests on MyStickerCanvasView at a fixed 360x360 layout. Each test adds a 40x40 red
 * StickerSprite, feeds synthetic touch sequences to onTouchEvent and reads pixels from
 * getResultBitmap, which the tests expect to be 640 wide. The tests cover moving a sticker,
 * handles of a deselected sticker, brush erasing with undo and redo, and dragging after a
 * cancelled handle touch. The downTime field is shared between touch calls, so every event of a
 * gesture carries the time of its ACTION_DOWN.
 */
package org.fenlavo.lib.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.fenlavo.lib.sticker.model.StickerSprite;
import org.fenlavo.lib.sticker.view.MyStickerCanvasView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerCanvasTest {

    private MyStickerCanvasView view;
    /**
     * Set only on ACTION_DOWN and reused by the MOVE, UP and CANCEL events that follow, because
     * all events of one gesture share a down time.
     */
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MyStickerCanvasView(activity);
        view.initCanvas();
        // Measuring exactly and laying out gives the view its 360x360 size before any touch or
        // draw. Without this its width and height would be 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 360);
    }

    /** A 40x40 red sticker placed with its top-left at (20, 20). */
    private StickerSprite addRedSticker() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerSprite sprite = new StickerSprite(0);
        sprite.setBitmap(red);
        Matrix t = new Matrix();
        t.postTranslate(20, 20);
        // The middle of the three matrices carries the (20, 20) offset; the other two are
        // identities. The sticker therefore spans 20 to 60 on both axes.
        view.addSticker(sprite, new Matrix(), t, new Matrix());
        // Selects the new sticker so that later touches act on it.
        view.selectCurrentSticker();
        return sprite;
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Four MOVE events at quarter steps. For example, a drag from 40 to 140 passes through 65,
        // 90, 115 and 140 before the UP.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Result pixel under a point of the 360-wide view (the result is 640 wide). */
    private int resultPixel(Bitmap result, float x, float y) {
        // The scale is 640/360 ≈ 1.778, so the view point (40, 40) reads result pixel (71, 71).
        float s = result.getWidth() / 360f;
        return result.getPixel((int) (x * s), (int) (y * s));
    }

    @Test
    public void stickersAddedAndMovedShowInTheResultWhereTheyStand() {
        addRedSticker();
        Bitmap before = view.getResultBitmap();
        assertEquals(640, before.getWidth());
        // (40, 40) lies inside the 20..60 sticker, while (140, 140) lies on empty, fully
        // transparent canvas.
        assertEquals(Color.RED, resultPixel(before, 40, 40));
        assertEquals(0, Color.alpha(resultPixel(before, 140, 140)));

        // two drags of 100 each: the second continues from where the first left the sticker
        drag(40, 40, 140, 140);
        drag(140, 140, 240, 240);

        Bitmap after = view.getResultBitmap();
        // After two moves of 100 the sticker spans 220..260. Only 240 falls inside it, and its old
        // places and a point beyond it are transparent.
        assertEquals(Color.RED, resultPixel(after, 240, 240));
        assertEquals(0, Color.alpha(resultPixel(after, 40, 40)));
        assertEquals(0, Color.alpha(resultPixel(after, 140, 140)));
        assertEquals(0, Color.alpha(resultPixel(after, 340, 340)));
    }

    @Test
    public void handlesOfAStickerNoLongerSelectedDoNotAct() {
        addRedSticker();
        // draw once so the handles get their places (delete handle at the top-left corner)
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
        // tap on blank space: nothing selected any more
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 300);
        // a tap where the delete handle was must not delete the sticker
        touch(MotionEvent.ACTION_DOWN, 16, 16);
        touch(MotionEvent.ACTION_UP, 16, 16);
        // The sticker must survive a tap where its delete handle used to be.
        assertEquals(1, view.getStickers().size());
    }

    @Test
    public void brushErasesPartOfAStickerAndUndoBringsItBack() {
        StickerSprite sprite = addRedSticker();
        // In edit mode a drag paints with the brush instead of moving the sticker. A brush alpha
        // of 0 erases.
        view.getImageTransformPanel().setEditMode(true);
        sprite.setBrushAlpha(0);
        sprite.setBrushSize(50, 1f);   // radius 5 px

        // The stroke runs along y = 40 through the middle of the sticker. (40, 25) is 15 px above
        // the stroke, beyond the 5 px radius, so it stays red.
        drag(30, 40, 50, 40);
        // Edit mode is switched off before the result is read.
        view.getImageTransformPanel().setEditMode(false);
        Bitmap erased = view.getResultBitmap();
        assertEquals(0, Color.alpha(resultPixel(erased, 40, 40)));
        assertEquals(Color.RED, resultPixel(erased, 40, 25));

        // undo brings back the erased pixels, and redo then erases them again.
        sprite.undo();
        Bitmap restored = view.getResultBitmap();
        assertEquals(Color.RED, resultPixel(restored, 40, 40));

        sprite.redo();
        assertEquals(0, Color.alpha(resultPixel(view.getResultBitmap(), 40, 40)));
    }

    @Test
    public void stickerStillMovesAfterAHandleTouchIsCancelled() {
        addRedSticker();
        // draw once so the handles get their places (zoom handle at the bottom-right corner)
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
        // a parent takes the touch that began on the zoom handle
        touch(MotionEvent.ACTION_DOWN, 65, 65);
        touch(MotionEvent.ACTION_CANCEL, 65, 65);

        drag(40, 40, 140, 140);

        Bitmap after = view.getResultBitmap();
        assertEquals(Color.RED, resultPixel(after, 140, 140));
        assertEquals(0, Color.alpha(resultPixel(after, 40, 40)));
    }
}
