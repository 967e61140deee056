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

        DebugLog.log("MyFirebaseMessagingServ", "onMessageReceived: " + remoteMessage.getFrom());
        // Data-only messages carry no notification part, so this branch is skipped for them.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMessagingServ", "Refreshed token");
    }

    // Not implemented; the message is discarded
    private void showNotification(String title, String message) {
    }


}
