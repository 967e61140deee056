/*
 * Stores and reads single string values in a named preferences file opened in multi-process mode,
 * so the file can be shared with other processes of the app.
 */
package org.fenlavo.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiProcessPrefs {
	public static void saveString(Context context, String shareName, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(key, value);
		// commit writes to disk synchronously before returning, so a read from another process
		// afterwards can see the value.
		edit.commit();
	}

	public static String getString(Context context, String shareName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_MULTI_PROCESS);

		// Returns null when the key has never been saved.
		return sharedPreferences.getString(key, null);
	}
}
