package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics (not served by the registry, and its service can't be reached
 * here). Nothing is sent anywhere: each event is written to android.util.Log under the tag
 * "FirebaseAnalytics", with its parameters sorted by name.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * This stub ignores the context, which the real getInstance needs.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(name);
        if (params != null) {
            Set<String> keys = new TreeSet<String>(params.keySet());
            for (String key : keys) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
