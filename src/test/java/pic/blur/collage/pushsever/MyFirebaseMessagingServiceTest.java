/*
 * Checks that a push carrying a title and a body posts exactly one notification with that title
 * and text, and that tapping it opens SplashActivity. A push with only data keys must post
 * nothing. deliver builds the service with the message intent and runs one start command. The
 * shared notifications field reads the shadow of the application's NotificationManager, so each
 * test inspects what the service posted.
 */
package pic.blur.collage.pushsever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    // A push arrives as the extras of the intent that starts the service (the messaging stand-in).
    private void deliver(Intent message) {
        // create() runs before startCommand so the service is set up before it handles the
        // message. startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void notificationMessageIsShownAndOpensTheApp() {
        deliver(new Intent().putExtra("from", "sender").putExtra("title", "Summer sale")
                .putExtra("body", "New frames are in"));

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Summer sale", shadowOf(notification).getContentTitle());
        assertEquals("New frames are in", shadowOf(notification).getContentText());
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent. Its
        // component names the activity that a tap would start.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("pic.blur.collage.activity.SplashActivity", opened.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // This message has no title or body extras, only a data key, so the test expects no
        // notification at all.
        deliver(new Intent().putExtra("from", "sender").putExtra("offer", "frames"));

        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
