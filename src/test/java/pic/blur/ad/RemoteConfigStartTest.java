package pic.blur.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.fenlavo.lib.util.PreferenceStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigStartTest {

    @Test
    public void appStartCopiesRemoteConfigIntoAdsControl() {
        Application app = RuntimeEnvironment.getApplication();
        // One JVM runs many tests, and the loader keeps the first application it was given; a
        // device starts the process, and so the application, once.
        RemoteConfigLoader.instance = null;
        // onCreate is called again by hand, so the loader, just cleared, starts with this
        // application.
        app.onCreate();
        // Start-up work posted to the main looper runs before the values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The store has no config server: the defaults of remote_config_defaults.xml are copied.
        assertEquals("1", PreferenceStore.getString2(app, "AdsControl", "banner_ad_show"));
        assertEquals("0", AdsControl.getBackPercent(app));
        // The receiver that fetches again answers its action.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.firebasecallservicereceive")).isEmpty());
    }
}
