/*
 * Checks the pixel effect of single adjustments from ApplyAdjustTask with no filter. Each call
 * builds the panel's eleven settings at their defaults, moves one of them, and runs
 * applyAdjustments directly on a small two-tone picture, using the bitmap it returns. Indexes 0,
 * 1, 2, 3, 6, 7 and 8 are probed by comparing sample pixels with the source, and the last check
 * also shows the source bitmap is not written to.
 */
package pic.blur.collage.view.AdjustFilterView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.util.ArrayList;

import midatix.github.com.config.StickerConfig;

import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each adjustment of the panel moves the pixels its way. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAdjustTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The panel's eleven items at their defaults (sizes -1), then item index moved to value. */
    private static ArrayList<StickerConfig> items(int index, int value) {
        // The array length sets the item count at eleven, so the index passed to items must be
        // below 11. Each count becomes the fourth StickerConfig argument.
        int[] counts = {200, 200, 200, 200, 100, 200, 100, 100, 100, 100, 100};
        ArrayList<StickerConfig> items = new ArrayList<>();
        for (int count : counts) {
            items.add(new StickerConfig(false, 0, "", count, 0, -1, 0));
        }
        // as the seek bar's listener records a move
        items.get(index).setVisible(true);
        // Only the moved item is made visible and given a size. All other items keep size -1.
        items.get(index).setSize(value);
        return items;
    }

    private Bitmap adjust(Bitmap src, int index, int value) {
        return new ApplyAdjustTask(FilterType.NOFILTER, items(index, value), context, new Handler(), src, null, 100)
                .applyAdjustments();
    }

    /** Left half (100, 150, 200), right half (60, 60, 60). */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                bitmap.setPixel(x, y, x < 10 ? Color.rgb(100, 150, 200) : Color.rgb(60, 60, 60));
            }
        }
        return bitmap;
    }

    private static int spread(int c) {
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    @Test
    public void eachAdjustmentMovesPixelsItsWay() {
        Bitmap src = picture();
        // (2, 10) lies in the coloured left half (100, 150, 200), and (17, 10) in the grey right
        // half (60, 60, 60).
        int colour = src.getPixel(2, 10);
        int grey = src.getPixel(17, 10);

        // Index 0 at 50 must lift red and blue by about 20, within 1. Red 100 becomes about 120,
        // and blue 200 about 220.
        int brighter = adjust(src, 0, 50).getPixel(2, 10);
        assertEquals(Color.red(colour) + 20, Color.red(brighter), 1);
        assertEquals(Color.blue(colour) + 20, Color.blue(brighter), 1);

        Bitmap contrasted = adjust(src, 1, 100);
        // Index 1 at 100 must widen the blue gap between the halves. The gap starts at 200 - 60 =
        // 140, and afterwards must exceed 160.
        assertTrue(Color.blue(contrasted.getPixel(2, 10)) - Color.blue(contrasted.getPixel(17, 10))
                > Color.blue(colour) - Color.blue(grey) + 20);

        int warmer = adjust(src, 2, 100).getPixel(2, 10);
        // Index 2 at 100 must keep red within 1 of 100 and drop blue from 200 to below 160.
        assertEquals(Color.red(colour), Color.red(warmer), 1);
        assertTrue(Color.blue(warmer) < Color.blue(colour) - 40);

        int duller = adjust(src, 3, -100).getPixel(2, 10);
        // The spread of (100, 150, 200) is 200 - 100 = 100. Index 3 at -100 must bring it under
        // 50.
        assertTrue(spread(duller) < spread(colour) / 2);

        // one colour channel moved: the other two stay exactly as they were
        int redder = adjust(src, 8, 50).getPixel(2, 10);
        // Index 8 at 50 takes red from 100 to about 150, while green and blue must stay exactly
        // 150 and 200.
        assertEquals(Color.red(colour) + 50, Color.red(redder), 1);
        assertEquals(Color.green(colour), Color.green(redder));
        assertEquals(Color.blue(colour), Color.blue(redder));

        // sharpen overshoots on both sides of the edge
        Bitmap sharp = adjust(src, 6, 100);
        // Columns 9 and 10 meet at the edge, with blue 200 beside blue 60. After sharpening,
        // column 9 must rise above 200 and column 10 fall below 60. Column 3, away from the edge,
        // must be unchanged.
        assertTrue(Color.blue(sharp.getPixel(9, 10)) > Color.blue(colour));
        assertTrue(Color.blue(sharp.getPixel(10, 10)) < Color.blue(grey));
        assertEquals(colour, sharp.getPixel(3, 10));

        Bitmap flat = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(200, 200, 200));
        Bitmap vignetted = adjust(flat, 7, 100);
        // On a flat grey of 200, index 7 at 100 must darken the corner below 100 and leave the
        // centre (10, 10) within 2 of 200. The last assert confirms the input bitmap itself was
        // not changed.
        assertTrue(Color.red(vignetted.getPixel(0, 0)) < 100);
        assertEquals(200, Color.red(vignetted.getPixel(10, 10)), 2);
        assertEquals(Color.rgb(200, 200, 200), flat.getPixel(0, 0));
    }
}
