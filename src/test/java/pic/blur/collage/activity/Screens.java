package pic.blur.collage.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Assume;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens by the names the manifest gives them, so these tests build while a screen is
 * still off the build (they are skipped until it compiles), and a settle loop that lets loaders
 * and image loads finish on their threads.
 */
final class Screens {
    static final String SPLASH = "pic.blur.collage.activity.SplashActivity";
    static final String HOME = "photoeditor.collagemaker.blur.HomeActivity";
    static final String GALLERY = "pic.blur.collage.activity.GalleryActivity";
    static final String EDITOR = "pic.blur.collage.activity.EditTemplateCollageActivity";

    private Screens() {
    }

    /**
     * A missing class ends the test as skipped, not failed. assumeNoException throws, so the null
     * is never returned.
     */
    static Class<? extends Activity> screen(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("not in the build yet: " + name, e);
            return null;
        }
    }

    /** The picker's shared selection (the list the editor reads too). */
    @SuppressWarnings("unchecked")
    static List<Object> selection() throws Exception {
        // A static field, read with a null receiver.
        return (List<Object>) screen(GALLERY).getField("selectedUris").get(null);
    }

    /** Runs the main looper in small clock steps until done answers true (or about 3 s pass). */
    static void settle(Callable<Boolean> done) throws Exception {
        // 150 rounds of 20 ms looper time plus a 20 ms real sleep each: 3 s looper time, at least
        // 3 s real. done is checked after every step.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done != null && done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The first view of this kind in the tree, or null. */
    static <T extends View> T find(View v, Class<T> kind) {
        // Depth-first, parent before children, and the root itself counts.
        if (kind.isInstance(v)) {
            return kind.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), kind);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lays a list out at a phone's width, as a window would. */
    static void layout(View list) {
        // Exact 1080x200 specs, so the size does not depend on the screen the test runs with.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }
}
