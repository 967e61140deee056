/*
 * Listens for one custom broadcast action and, after a one-second delay on the main thread,
 * configures Firebase Remote Config and then fetches it.
 */
package pic.blur.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.fenlavo.lib.log.DebugLog;

public class CallServiceReceive extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The literal is the receiver of compareTo, so a broadcast with a null action throws
        // NullPointerException here.
        if("com.firebasecallservicereceive".compareTo(intent.getAction())==0) {
            DebugLog.log("Test", "重新请求firebase的receive进来了"+intent.getAction()+"\n process:");
            Handler handler = new Handler(Looper.getMainLooper());
            // Defaults and settings are applied before the fetch, and fetchRemoteConfig depends on
            // that order because it reads the developer-mode setting that initFirebaseConfig sets.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteConfigManager.getInstance(context).initFirebaseConfig();
                    RemoteConfigManager.getInstance(context).fetchRemoteConfig();
                }
            },1000);
        }
    }
}
