/*
 * Tests the long-picture screen, which stacks the selected photos into one vertical strip, through
 * GalleryActivity's static selectedUris and the static BitmapHolder.bitmap that sharing fills.
 * setUp clears both statics before every test because they persist between tests. open() waits
 * until the view holds one bitmap per selected URI and has its laid-out height. The tests check
 * the rendered size and colours, the tallImage flag, a size-capped render, and what happens when
 * nothing is selected.
 */
package pic.blur.collage.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.fenlavo.lib.bitmap2.BitmapHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.share.ShareActivity;
import pic.blur.collage.view.LongpicView.LongPicView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongpicActivityTest {

    private DeviceMedia media;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryActivity.selectedUris.clear();
        BitmapHolder.bitmap = null;
        media = DeviceMedia.install();
    }

    private LongpicActivity open() throws Exception {
        final LongpicActivity screen = Robolectric.buildActivity(LongpicActivity.class).setup().get();
        final LongPicView view = (LongPicView) screen.findViewById(R.id.longpic);
        final int count = GalleryActivity.selectedUris.size();
        // The height check waits until the view's height matches its layout params, so the width
        // and height read afterwards are final.
        Screens.settle(() -> view.getBitmaps() != null && view.getBitmaps().size() == count
                && view.getHeight() == view.getLayoutParams().height);
        return screen;
    }

    private static void assertNear(int expected, int actual) {
        // Alpha is ignored and each of red, green and blue may differ by up to 47, allowing for
        // scaling and encoding of the photos.
        assertTrue(String.format("#%08X is not near #%08X", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 48
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 48
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 48);
    }

    @Test
    public void shareRendersTheThreeStitchedPhotosAndOpensTheShareScreen() throws Exception {
        // Here addPhoto takes width and height separately: 60x30, 60x60 and 30x60.
        GalleryActivity.selectedUris.add(media.addPhoto("DCIM/Camera/wide.png", 60, 30, 0xFFE53935, 1000));
        GalleryActivity.selectedUris.add(media.addPhoto("DCIM/Camera/square.png", 60, 60, 0xFF43A047, 2000));
        GalleryActivity.selectedUris.add(media.addPhoto("DCIM/Camera/tall.png", 30, 60, 0xFF1E88E5, 3000));
        LongpicActivity screen = open();
        LongPicView view = (LongPicView) screen.findViewById(R.id.longpic);
        float w = view.getWidth();
        assertEquals("3 " + screen.getString(R.string.longpic_pics),
                ((android.widget.TextView) screen.findViewById(R.id.numtv)).getText().toString());

        screen.findViewById(R.id.btn_share).performClick();

        Bitmap picture = BitmapHolder.bitmap;
        assertEquals((int) w, picture.getWidth());
        // Each photo is scaled to the view width w, so the heights are w/2, w and 2w. With w = 400
        // that gives 200 + 400 + 800 = 1400.
        assertEquals((int) (w / 2 + w + w * 2), picture.getHeight());
        int x = (int) (w / 2);
        // Each sample is the middle of its photo: w/4 for the first, w for the second (w/2 + w/2),
        // and 2.5w for the third, which spans 1.5w to 3.5w.
        assertNear(0xFFE53935, picture.getPixel(x, (int) (w / 4)));
        assertNear(0xFF43A047, picture.getPixel(x, (int) (w / 2 + w / 2)));
        assertNear(0xFF1E88E5, picture.getPixel(x, (int) (w / 2 + w + w)));
        assertFalse(LongpicActivity.tallImage);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void aPictureTallerThan4000PixelsIsSharedAsATallImage() throws Exception {
        // A 4x80 strip scaled to the view width is 20 times as tall as it is wide. Any view wider
        // than 200 px pushes it past 4000 px.
        GalleryActivity.selectedUris.add(media.addPhoto("DCIM/Camera/strip.png", 4, 80, 0xFFFDD835, 1000));
        LongpicActivity screen = open();

        screen.findViewById(R.id.btn_share).performClick();

        assertTrue(BitmapHolder.bitmap.getHeight() > 4000);
        assertTrue(LongpicActivity.tallImage);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aPictureOverTheSizeCapIsSharedWholeAtASmallerScale() throws Exception {
        GalleryActivity.selectedUris.add(media.addPhoto("DCIM/Camera/top.png", 4, 40, 0xFFFDD835, 1000));
        GalleryActivity.selectedUris.add(media.addPhoto("DCIM/Camera/bottom.png", 4, 4, 0xFF1E88E5, 2000));
        LongpicActivity screen = open();
        LongPicView view = (LongPicView) screen.findViewById(R.id.longpic);
        // This precondition checks that the view's width times height, doubled, is above 20 × 1024
        // × 1024 = 20,971,520. Sharing must then render a smaller picture that still holds the
        // whole strip.
        assertTrue(view.getWidth() * view.getHeight() * 2 > 20 * 1024 * 1024);

        screen.findViewById(R.id.btn_share).performClick();

        // smaller than the view, and the whole strip scaled into it: the bottom photo, about
        // its last tenth above the bottom border, is not cut off
        Bitmap picture = BitmapHolder.bitmap;
        assertTrue(picture.getWidth() < view.getWidth());
        int x = picture.getWidth() / 2;
        assertNear(0xFFFDD835, picture.getPixel(x, picture.getHeight() / 2));
        assertNear(0xFF1E88E5, picture.getPixel(x, picture.getHeight() * 88 / 100));
    }

    @Test
    public void withNothingPickedItWarnsAndGoesBackToThePicker() {
        LongpicActivity screen = Robolectric.buildActivity(LongpicActivity.class).setup().get();

        assertEquals(screen.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(102, picker.getIntExtra("start_activity_key", 0));
        assertEquals(20, picker.getIntExtra("max_select_pic_key", 0));
        assertTrue(picker.getBooleanExtra(PicCollageApplication.longPicKey, false));
        assertTrue(screen.isFinishing());
    }
}
