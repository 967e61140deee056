/*
 * Drives the sticker-brush screen through one full edit. A photo is handed over through
 * EditTemplateCollageActivity.tempBitmap, a sticker is picked in StickerForBrush, a brush stroke
 * erases part of it, and an undo brings it back. The confirmed result is then stored through
 * BitmapStore under the adjust image file name. The picker is built from the exact intent
 * AddStickerActivity started, and the return from it is replayed with pause and resume. A second
 * test checks that a stored brush order naming a single pack is widened to all four packs, and it
 * resets the static caches it touches.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.newpkg.setorder.BrushOrderManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.StickerForBrush;
import pic.blur.collage.view.StickerImage.StickerImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddStickerActivityTest {

    private static void layout(View root, int w, int h) {
        // Exact specs force the view to w×h whatever its layout parameters ask for, and layout
        // places it at the origin so touch positions match view coordinates.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the last argument 0 is the
        // meta state. The event is recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void brushErasesPartOfAStickerUndoBringsItBackAndTheResultIsSaved() {
        // A solid blue 300×400 photo makes every pixel the sticker does not cover read exactly
        // Color.BLUE.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        EditTemplateCollageActivity.tempBitmap = photo;

        ActivityController<AddStickerActivity> controller = Robolectric.buildActivity(AddStickerActivity.class).setup();
        AddStickerActivity activity = controller.get();
        layout(activity.getWindow().getDecorView(), 480, 800);
        // the first resume opens the brush-sticker picker
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerForBrush.class.getName(), pick.getComponent().getClassName());

        // pick the first sticker of the first brush pack and confirm
        StickerForBrush picker = Robolectric.buildActivity(StickerForBrush.class, pick).setup().get();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.mypager);
        layout(pager, 480, 700);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) pager.getChildAt(0).findViewById(R.id.sticker_grid);
        layout(grid, 480, 700);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_icon).performClick();
        picker.findViewById(R.id.btn_selected).performClick();
        assertTrue(picker.isFinishing());

        // back on the photo, the sticker is placed in the middle
        controller.pause().resume();
        layout(activity.getWindow().getDecorView(), 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        StickerImageView stickers = (StickerImageView) activity.findViewById(R.id.myimg);
        assertNotNull(stickers.getSeletedSticker());
        // cx, cy = 150, 200 is the centre of the 300×400 photo, where the sticker lands.
        int cx = photo.getWidth() / 2, cy = photo.getHeight() / 2;
        Bitmap placed = stickers.getreslutbitmap();
        int stickerColour = placed.getPixel(cx, cy);
        assertTrue(stickerColour != Color.BLUE);

        // erase a short stroke across the middle of the sticker
        activity.findViewById(R.id.btn_clear).performClick();
        View canvas = stickers.findViewById(R.id.stickerview);
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        // A 12-pixel stroke through the view's centre: down 6 px to the left, two moves, up 6 px
        // to the right. The centre is erased, while a point 40 px above it is left alone.
        touch(canvas, MotionEvent.ACTION_DOWN, x - 6, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 6, y);
        touch(canvas, MotionEvent.ACTION_UP, x + 6, y);
        Bitmap erased = stickers.getreslutbitmap();
        // Where the sticker is erased, the blue photo shows through.
        assertEquals(Color.BLUE, erased.getPixel(cx, cy));
        // the sticker's edge away from the stroke stays
        assertTrue(placed.getPixel(cx, cy - 40) != Color.BLUE);
        assertEquals(placed.getPixel(cx, cy - 40), erased.getPixel(cx, cy - 40));

        View undo = activity.findViewById(R.id.btn_back);
        // Undo must be enabled after one stroke, and one click restores the centre to the
        // sticker's colour.
        assertTrue(undo.isClickable());
        undo.performClick();
        assertEquals(stickerColour, stickers.getreslutbitmap().getPixel(cx, cy));

        // the result is saved for the editor and the screen returns OK
        activity.findViewById(R.id.btn_addok).performClick();
        // 600 ms of looper time lets the save and the finish run before the result and the stored
        // file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapStore.loadBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME);
        assertEquals(photo.getWidth(), saved.getWidth());
        // The saved picture keeps the photo's width and the restored sticker at the centre, and
        // shows plain blue at the corner (5, 5), away from the sticker.
        assertEquals(stickerColour, saved.getPixel(cx, cy));
        assertEquals(Color.BLUE, saved.getPixel(5, 5));
    }

    @Test
    public void brushPickerOpensWithAnOrderOfOneSavedPack() throws Exception {
        // an order stored by a version that had a single brush pack
        RuntimeEnvironment.getApplication().getSharedPreferences(BrushOrderManager.prefsName, 0)
                .edit().putString(BrushOrderManager.prefsName, "0").commit();
        Field saved = BrushOrderManager.class.getDeclaredField("savedOrder");
        saved.setAccessible(true);
        // Clearing the static cache makes getOrder read the stored "0" rather than an order left
        // by an earlier test.
        saved.set(null, null);
        try {
            StickerForBrush picker = Robolectric.buildActivity(StickerForBrush.class).setup().get();
            RecyclerView thumbs = (RecyclerView) picker.findViewById(R.id.myrec);
            // The single stored pack is widened to four thumbnails, and the test expects the
            // missing packs appended as 3, 2, 1.
            assertEquals(4, thumbs.getAdapter().getItemCount());
            assertEquals("0,3,2,1", BrushOrderManager.getOrder(picker));
        } finally {
            // the order and the per-page flags built from it are cached across tests
            saved.set(null, null);
            Field flags = StickerForBrush.class.getDeclaredField("selectedFlags");
            flags.setAccessible(true);
            flags.set(null, null);
        }
    }
}
