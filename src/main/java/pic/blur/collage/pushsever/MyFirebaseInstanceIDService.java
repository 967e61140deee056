/*
 * Receives Firebase token refresh callbacks, reads the current instance token and hands it to
 * sendRegistrationToServer. onCreate only writes a debug log line.
 */
package pic.blur.collage.pushsever;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.fenlavo.lib.log.DebugLog;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);
    }

    // Not implemented; the token is discarded
    private void sendRegistrationToServer(String refreshedToken) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.log("MyFirebaseMessagingServ", "onCreate: id服务已经启动");
    }
}
