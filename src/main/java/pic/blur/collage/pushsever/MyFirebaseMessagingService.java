/*
 * Handles only the notification part of a push. onMessageReceived logs the sender and, when a
 * notification part exists, passes its title and body to showNotification, so data-only messages
 * are logged and nothing more. onNewToken just logs.
 */
package pic.blur.collage.pushsever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.fenlavo.lib.log.DebugLog;

import photoeditor.collagemaker.blur.R;

/**
 * Logs incoming pushes and shows the notification part of a message as a notification that opens
 * the app.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Channel id used for every notification posted here. On Android O and later the channel is
     * created under this id before posting.
     */
    private static final String CHANNEL_ID = "messages";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        DebugLog.log("MyFirebaseMessagingServ", "onMessageReceived: " + remoteMessage.getFrom());
        // getNotification is null for data-only messages, so those produce no notification.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMessagingServ", "Refreshed token");
    }

    // Posts the message as a notification; a tap on it opens the launcher screen
    private void showNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, which is why this call
            // can run for every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            // Before O there are no channels, so the builder is made without one.
            builder = new Notification.Builder(this);
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse and refresh the
        // same PendingIntent, and FLAG_IMMUTABLE keeps its intent fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.pcb_ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        manager.notify(0, builder.build());
    }


}
