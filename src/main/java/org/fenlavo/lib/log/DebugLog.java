/*
 * Static wrappers over android.util.Log: log and debug write at debug level, info at info level,
 * and String.valueOf turns a null message into the text null.
 */
package org.fenlavo.lib.log;

import android.util.Log;

/** The app's logging, to android.util.Log. */
public class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
