/*
 * Reads and writes values in named preferences files that are private to the app. It saves single
 * strings, single ints or a whole string map, and reads one string or every entry of a file. It
 * also shows a title and message together in a toast.
 */
package org.fenlavo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
	public static void saveString(Context context, String shareName, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(key, value);
		// Both apply and commit are called on the same editor after the put.
		edit.apply();
		edit.commit();
	}

	public static void saveInt(Context context, String shareName, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, value);
		edit.apply();
		edit.commit();
	}

	public static Map<String, ?> getAll2(Context context, String shareName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);

		// Returns every stored key and value of the named file, or an empty map when the file has
		// none. Android documents that callers must not modify this map.
		return sharedPreferences.getAll();
	}

	public static void saveStringMap(Context context, String shareName, HashMap<String, String> hashMap) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		// All entries go into one editor and are saved together; a key that already exists is
		// overwritten, and keys not in the map are left alone.
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			edit.putString(entry.getKey(), entry.getValue());
		}
		edit.apply();
		edit.commit();
	}

	public static String getString2(Context context, String shareName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);

		// Returns null when the key is absent.
		return sharedPreferences.getString(key, null);
	}

	/** Shows the title and the message in a toast for the given duration. */
	public static void showMessage(Context context, String title, String msg, int duration) {
		// When the title is null or empty only the message is shown; otherwise the title and
		// message appear on two lines.
		Toast.makeText(context, TextUtils.isEmpty(title) ? msg : title + "\n" + msg, duration).show();
	}
}
