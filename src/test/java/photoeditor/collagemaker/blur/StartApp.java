package photoeditor.collagemaker.blur;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import pic.blur.collage.activity.DeviceMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the launcher activity named by the manifest is launched, its
 * clock runs past the splash fade, the screen it opens (Home) comes up, and a screenshot of that
 * screen is written to target/start-home.png (or the path in -Dstart.screenshot=...).
 *
 * The host's part, and no more: the storage permission is granted as a user would, and the
 * device holds a few photos in its media store.
 *
 * Run: mvn -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Permissions are granted before any activity starts, so the screens' checks pass without
        // a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia media = DeviceMedia.install();
        media.addPhoto("DCIM/Camera/IMG_0001.png", 240, 0xFFE57373, 1000);
        media.addPhoto("DCIM/Camera/IMG_0002.png", 240, 0xFF81C784, 2000);
        media.addPhoto("Pictures/Screenshots/shot.png", 240, 0xFF64B5F6, 3000);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // With more than one launcher activity, it would be unclear which one the host starts.
        assertEquals("one launcher activity in the manifest", 1, found.size());
        // The class comes from the manifest by name, so this test does not hard-code the splash
        // class.
        Class<? extends Activity> launcherClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The splash has to start its next screen within these 3500 ms of looper time; otherwise
        // next is null below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opened no screen after its fade", next);
        System.out.println("start: " + launcherClass.getName() + " opened " + next.getComponent().getClassName());

        Class<? extends Activity> homeClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Home is built with the very intent the splash sent, so any extras carry over.
        Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
        // Home's pictures arrive through the image loader's threads.
        for (int i = 0; i < 150 && !imagesShown(home); i++) {
            // Idling runs callbacks posted to the main thread, and the real sleep gives the
            // loader's threads time. That is at most 150 rounds, about 3 s of sleep, and the loop
            // stops early once all five images show. After a timeout the screenshot is still
            // taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // One more idle lets the work posted after the last image finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View screen = home.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out by setup.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File(System.getProperty("start.screenshot", "target/start-home.png")).getAbsoluteFile();
        // The parent folders are created so the default target/ path also works on a fresh
        // checkout.
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("start: " + homeClass.getName() + " is up (" + shot.getWidth() + "x" + shot.getHeight()
                + "); screenshot " + out);
    }

    /**
     * This is true only when all five views hold a drawable. Each id must exist in Home's layout;
     * otherwise findViewById returns null and getDrawable throws.
     */
    private static boolean imagesShown(Activity home) {
        for (int id : new int[] { R.id.collageiv, R.id.freestyleiv, R.id.followiv, R.id.logoimg, R.id.homebg }) {
            if (((ImageView) home.findViewById(id)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
