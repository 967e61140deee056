/*
 * Checks that picking stickers in StickerForNew and confirming hands them to StickerRegistry in
 * the order chosen, and empties the screen's selection. The static appContext is set before the
 * activity is built. The pager, and then the first page's grid, are measured and laid out so that
 * row view holders exist to click.
 */
package pic.blur.childcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.fenlavo.newpkg.helper.StickerRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoeditor.collagemaker.blur.R;

@RunWith(RobolectricTestRunner.class)
public class StickerForNewTest {

    @Test
    public void confirmHandsTheChosenStickersOver() {
        StickerForNew.appContext = RuntimeEnvironment.getApplication();
        StickerForNew activity = Robolectric.buildActivity(StickerForNew.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mypager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // Idling the main looper lets the pager's pending work run, so page 0 exists for
        // getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();

        // the first page is the first pack of the default order (photos)
        RecyclerView grid = (RecyclerView) pager.getChildAt(0).findViewById(R.id.sticker_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Rows 2 and 5 are clicked once. Row 4 is clicked twice, which selects and then deselects
        // it, so the count shown is 2.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_icon).performClick();
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_icon).performClick();
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_icon).performClick();
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_icon).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.showchoosetv)).getText().toString());

        activity.findViewById(R.id.btn_selected).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(activity.isFinishing());
        assertEquals(2, StickerRegistry.recentStickerKeys.size());
        // Adapter position p maps to file p+1: row 2 is stickers/foto_3.png and row 5 is
        // stickers/foto_6.png, kept in the order picked.
        assertEquals("stickers/foto_3.png", StickerRegistry.recentStickerKeys.get(0));
        assertEquals("stickers/foto_6.png", StickerRegistry.recentStickerKeys.get(1));
        // Registry keys use folder_file, while the stored resource keeps the folder/file path.
        assertEquals("stickers/foto/6.png", StickerRegistry.stickerMap.get("stickers/foto_6.png").getImageFileName());
        // The static selection is emptied on confirm, so the next opening starts with nothing
        // chosen.
        assertEquals(0, StickerForNew.selectedStickers.size());
    }
}
