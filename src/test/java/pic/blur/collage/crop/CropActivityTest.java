// Waits in src/test/pending until EditTemplateCollageActivity compiles (the crop screens read its
// tempBitmap/ADJUST_IMAGE_FILE_NAME); then it moves to src/test/java/pic/blur/collage/crop/.
package pic.blur.collage.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import com.isseiaoki.simplecropview.CropImageView;

import org.fenlavo.lib.storage.BitmapStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.activity.EditTemplateCollageActivity;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** 200x100: left quarter red, middle half green, right quarter blue. */
    private static Bitmap picture() {
        // The test picture has columns 0 to 49 red, 50 to 149 green and 150 to 199 blue, so a
        // centred 100x100 square covers exactly the green band.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            // The nested condition picks the colour by column: x = 49 is red, x = 50 is green, x =
            // 150 is blue.
            int colour = x < 50 ? Color.RED : x < 150 ? Color.GREEN : Color.BLUE;
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, colour);
            }
        }
        return bitmap;
    }

    @Test
    public void aSquareCropSavesTheMiddleOfThePicture() {
        // The static tempBitmap is set before the activity is built, so the screen finds its
        // picture when it is created. The result is read back later through BitmapStore under
        // ADJUST_IMAGE_FILE_NAME.
        EditTemplateCollageActivity.tempBitmap = picture();
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.crop_list);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null. The 2000 px width leaves room for row 1
        // to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        // row 1 is 1:1
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.btn_crop_enter).performClick();
        // This advances the paused main looper by 600 ms and runs every task posted up to that
        // time, delayed ones included. Whatever the crop button queues, down to saving and
        // finishing, is done before the asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapStore.loadBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME);
        // A 1:1 crop of the 200x100 picture is expected to keep a 100x100 square taken from the
        // green middle. That is why both edge columns of the result, 0 and 99, read green.
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.GREEN, saved.getPixel(0, 50));
        assertEquals(Color.GREEN, saved.getPixel(99, 50));
        assertEquals(50, CropImageView.a.left);
        assertEquals(150, CropImageView.a.right);
    }

    @Test
    public void freeCropKeepsTheWholePicture() {
        EditTemplateCollageActivity.tempBitmap = picture();
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        // No ratio row is tapped, so the screen's default crop is used. It must keep the full
        // 200x100 frame: x = 10 still red and x = 190 still blue show nothing was cut from either
        // side.
        activity.findViewById(R.id.btn_crop_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Bitmap saved = BitmapStore.loadBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME);
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(10, 50));
        assertEquals(Color.BLUE, saved.getPixel(190, 50));
    }

    @Test
    public void aShapeCropLeavesTheOutsideTransparent() {
        EditTemplateCollageActivity.tempBitmap = picture();
        CropForOnepicActivity activity = Robolectric.buildActivity(CropForOnepicActivity.class).setup().get();
        activity.findViewById(R.id.shapeiv).performClick();
        RecyclerView shapes = null;
        android.view.ViewGroup parent = (android.view.ViewGroup) activity.findViewById(R.id.recparent);
        // The loop keeps the recycler_view of the last visible child of recparent. After the shape
        // button is tapped, the shape list must be the only visible child. If no child is visible,
        // shapes stays null and the measure call throws.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                shapes = (RecyclerView) parent.getChildAt(i).findViewById(R.id.recycler_view);
            }
        }
        // The list is 3000 px wide so that adapter position 4, the fifth item, is laid out and has
        // a view holder.
        shapes.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        shapes.layout(0, 0, 3000, 100);
        // shape 5 is the diamond, 1:1
        shapes.findViewHolderForAdapterPosition(4).itemView.performClick();
        activity.findViewById(R.id.btn_crop_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Bitmap saved = BitmapStore.loadBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME);
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // Pixel (3, 3) near the corner of the 100x100 result lies outside the shape and must be
        // fully transparent. The centre (50, 50) keeps the picture's green.
        assertEquals(0, Color.alpha(saved.getPixel(3, 3)));
        assertEquals(Color.GREEN, saved.getPixel(50, 50));
        // the editor applies the same shape again to a later bitmap
        Bitmap again = CropImageView.a(picture(), activity);
        assertEquals(0, Color.alpha(again.getPixel(3, 3)));
        // On the full 200x100 picture, (100, 50) is the centre and falls in the green middle half.
        // (3, 3) must again be transparent.
        assertEquals(Color.GREEN, again.getPixel(100, 50));
    }
}
