/*
 * Drives the share screen with a bitmap handed over in BitmapHolder. The screen is expected to
 * save the picture into the save folder, show the saved path, pass it to the media scanner, and
 * offer share targets in a list. The tests check the saved file and the chooser's send intent with
 * a FileProvider uri, a toast when the tapped app is absent, and that a failed save still leaves a
 * tall picture's screen drawable. startWithSavedPicture waits for the path text, and tearDown
 * clears the static holder and FileProvider's cache so each test starts fresh.
 */
package pic.blur.collage.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.fenlavo.lib.bitmap2.BitmapHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import photoeditor.collagemaker.blur.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void tearDown() throws Exception {
        BitmapHolder.bitmap = null;
        // FileProvider keeps the storage root of the first test in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is made accessible before being read. Clearing it makes the
        // next test resolve its own storage root.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static ShareActivity startWithSavedPicture(Bitmap bitmap) throws Exception {
        BitmapHolder.bitmap = bitmap;
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity activity = controller.get();
        TextView savePath = (TextView) activity.findViewById(R.id.share_save_path);
        // The loop polls up to 200 times, 10 ms apart, about two seconds. Each sleep lets work
        // outside the looper progress, and idle() runs what it posted. The loop stops as soon as
        // the save path text is non-empty, or gives up after the last round and leaves any failure
        // to the test's assertions.
        for (int i = 0; i < 200 && savePath.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void tapShare(ShareActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.share_rec);
        // Plain ints are passed as measure specs. Their top mode bits are zero, so they read as
        // UNSPECIFIED with sizes 1000 and 200. The layout that follows gives the list bounds, so
        // its view holders exist.
        list.measure(1000, 200);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void savesThePictureAndSendsIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ShareActivity activity = startWithSavedPicture(picture);

        File[] saved = new File(ShareActivity.getSaveFolder()).listFiles();
        assertNotNull(saved);
        // Exactly one file shows the picture was saved once. This relies on the save folder having
        // no earlier files.
        assertEquals(1, saved.length);
        Bitmap read = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(60, read.getWidth());
        assertEquals(40, read.getHeight());
        // The colour checks allow a margin (red above 200, green below 60) instead of exact
        // equality, so lossy encoding of the saved file still passes.
        assertTrue(Color.red(read.getPixel(30, 20)) > 200 && Color.green(read.getPixel(30, 20)) < 60);
        TextView savePath = (TextView) activity.findViewById(R.id.share_save_path);
        assertTrue(savePath.getText().toString().contains(saved[0].getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // the last item ("More") sends through the chooser
        tapShare(activity, 5);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri must use the app's FileProvider authority, and its path must end with the
        // name of the file that was just saved.
        assertEquals("photoeditor.collagemaker.blur.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
    }

    @Test
    public void anAppThatIsNotInstalledGetsNothing() throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ShareActivity activity = startWithSavedPicture(picture);

        // Position 0 is a target app that is not installed under Robolectric. So no activity
        // starts, and the latest toast must be share_no_app.
        tapShare(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.share_no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTallPictureThatCannotBeSavedStillShowsTheScreen() throws Exception {
        // a file stands where the save folder should be, so the picture cannot be saved
        File folder = new File(ShareActivity.getSaveFolder());
        // mkdirs creates the parents, then createNewFile puts a plain file at the folder's path.
        // The assertTrue confirms it did not exist already, so the screen cannot create the folder
        // and the save fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // A 30x4100 picture is used, and for this tall image share_longpic is expected to be
        // visible.
        Bitmap picture = Bitmap.createBitmap(30, 4100, Bitmap.Config.ARGB_8888);
        ShareActivity activity = startWithSavedPicture(picture);
        assertEquals(activity.getString(R.string.share_save_failed), ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_longpic).getVisibility());
        // Measuring, laying out and drawing the whole decor view at 320x640 checks that the screen
        // renders without throwing even though nothing was saved.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 640);
        root.draw(new Canvas(Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888)));
    }
}
