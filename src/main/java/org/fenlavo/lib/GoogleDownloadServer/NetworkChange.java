/*
 * Broadcast receiver that reacts to connectivity changes by switching on DownloadManager's static
 * feature flags. Wi‑Fi enables both effects and banners, mobile data enables banners only, and
 * with neither connected it just logs on background threads. A single shared instance comes from
 * getInstance. The flags are only ever set to true here, never cleared.
 */
package org.fenlavo.lib.GoogleDownloadServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.fenlavo.lib.log.DebugLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class NetworkChange extends BroadcastReceiver {
    private static NetworkChange instance;
    private HttpURLConnection connection = null;

    /**
     * Lazy creation without synchronization.
     */
    public static NetworkChange getInstance() {
        if (instance == null) {
            instance = new NetworkChange();
        }
        return instance;
    }

    /**
     * These match ConnectivityManager's TYPE_WIFI (1) and TYPE_MOBILE (0) and are passed to
     * getNetworkInfo.
     */
    public final int typeWifi = 1;
    public final int typeMobile = 0;
    public int connected = 0;
    public List<Object> pending = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(typeMobile);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(typeWifi);
            // pending is public and can be replaced, so a null list makes the receiver return
            // before any flag changes.
            if (pending == null) {
                return;
            }
            // Wi‑Fi is checked first, so it takes precedence when mobile data is also connected.
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                DownloadManager.effectEnabled = true;
                DownloadManager.bannerEnabled = true;
            } else if (mobNetInfo != null && mobNetInfo.isConnected()){
                DownloadManager.bannerEnabled = true;
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("Test", "-------NetworkChange--------!");
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("Test", "-------NetworkChange--------!");
                    }
                }).start();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("Test", "-------NetworkChange--------!");
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("Test", "-------NetworkChange--------!");
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private HttpURLConnection urlConnection = null;

    public final int typeOther = 2;
}
