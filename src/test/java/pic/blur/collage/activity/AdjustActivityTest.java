/*
 * Checks the adjust screen from picked filter to stored file. A solid 30×20 photo goes in through
 * EditTemplateCollageActivity.tempBitmap and a filter in the strip is clicked. After confirm, the
 * bitmap read back through BitmapStore must match what the screen showed. The filtered picture
 * arrives later than the click, so the test polls until the image view holds a different bitmap.
 */
package pic.blur.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.time.Duration;

import org.fenlavo.lib.storage.BitmapStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.collagemaker.blur.R;

/** The adjust screen: a picked filter, confirmed, is what the editor reads back. */
@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {

    @Test
    public void confirmWritesTheFilteredPictureForTheEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 140, 160));
        EditTemplateCollageActivity.tempBitmap = photo;

        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.img);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The strip must list 35 filter entries before one is picked.
        assertEquals(35, strip.getAdapter().getItemCount());

        // the N2 filter of the strip
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        long end = System.currentTimeMillis() + 10000;
        // The loop compares by identity: it ends when the ImageView holds any bitmap object other
        // than the original, or after 10 s. sameAs then checks that the pixels really differ.
        while (((BitmapDrawable) image.getDrawable()).getBitmap() == photo && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertFalse(shown.sameAs(photo));

        activity.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap readBack = BitmapStore.loadBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME);
        assertNotNull(readBack);
        // sameAs compares size, config and pixel data, so the stored file must hold exactly the
        // picture that was shown.
        assertTrue(readBack.sameAs(shown));
    }
}
