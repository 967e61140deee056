package pic.blur.collage.pushsever;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.fenlavo.lib.log.DebugLog;

/**
 * Logs incoming pushes; the notification payload is passed to a method that shows nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        DebugLog.log("MyFirebaseMessagingServ", "onMessageReceived: " + remoteMessage.a());
        // Data-only messages carry no notification part, so this branch is skipped for them.
        if (remoteMessage.b() != null) {
            showNotification(remoteMessage.b().a(), remoteMessage.b().b());
        }
    }

    @Override
    public void b(String token) {
        Log.d("MyFirebaseMessagingServ", "Refreshed token");
    }

    // Not implemented; the message is discarded
    private void showNotification(String title, String message) {
    }


}
