/*
 * Drives the pack-ordering screen end to end. It waits for the pack list to load, moves one row
 * through the screen's own ItemTouchHelper callback, and confirms. It then checks the order string
 * that StickerOrderManager returns, first from its static cache and then from preferences, after
 * the cache is cleared by reflection. The @After hook clears the same static field so the next
 * test does not read an order left by this one. field reads a private field declared on the
 * object's own class.
 */
package org.fenlavo.newpkg.setorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import photoeditor.collagemaker.blur.R;

@RunWith(RobolectricTestRunner.class)
public class SetOrderActivityTest {

    @After
    public void dropCachedOrder() throws Exception {
        // the cached order outlives the test's preferences
        Field saved = StickerOrderManager.class.getDeclaredField("savedOrder");
        saved.setAccessible(true);
        saved.set(null, null);
    }

    @Test
    public void aDraggedPackOrderIsSavedAndReadBack() throws Exception {
        ActivityController<SetOrderActivity> controller = Robolectric.buildActivity(SetOrderActivity.class).setup();
        SetOrderActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.myrec);
        // the pack list is built on a background task
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        // The tall 4000-pixel frame lets the RecyclerView bind the rows at positions 0 and 2.
        // findViewHolderForAdapterPosition only finds rows that are bound.
        list.layout(0, 0, 720, 4000);
        assertEquals(35, list.getAdapter().getItemCount());

        // drag the first pack down to the third row through the screen's own drag callback
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(field(activity, "itemTouchHelper"));
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));

        activity.findViewById(R.id.btn_selected).performClick();
        assertTrue(activity.isFinishing());

        // Moving position 0 to 2 shifts packs 1 and 2 up one place and puts 0 third, giving 1,2,0
        // with the rest unchanged. Every id, the last included, is followed by a comma.
        String expected = "1,2,0,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,";
        assertEquals(expected, StickerOrderManager.getOrder(RuntimeEnvironment.getApplication()));

        // as after a restart: the order comes from the saved preferences
        Field saved = StickerOrderManager.class.getDeclaredField("savedOrder");
        saved.setAccessible(true);
        saved.set(null, null);
        assertEquals(expected, StickerOrderManager.getOrder(RuntimeEnvironment.getApplication()));
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field inherited from a superclass is
     * not found here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
