/*
 * Checks that the splash screen, opened by name through Screens, starts the home screen and
 * finishes itself once the main looper is advanced 3.5 s.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void afterTheFadeSplashOpensHomeAndFinishes() {
        Activity splash = Robolectric.buildActivity(Screens.screen(Screens.SPLASH)).setup().get();
        // The fake clock moves 3500 ms at once, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Screens.HOME, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
