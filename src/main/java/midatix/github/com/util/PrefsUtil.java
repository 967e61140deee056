/*
 * Reads and writes int, String and boolean values in one private SharedPreferences file, keyed by
 * the name of a PrefKey constant. Every method opens the same file by name, so a value written by
 * a setter is visible to the matching getter. Writes use commit, which saves to disk synchronously
 * and blocks the calling thread until the write ends.
 */
package midatix.github.com.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtil {

    /**
     * Returns defaultValue when the key has never been stored. If the key holds a value of another
     * type, SharedPreferences throws ClassCastException.
     */
    public static int getIntPref(Context context, PrefKey key, int defaultValue) {
        return context.getSharedPreferences("lzandroid.dat",
                Context.MODE_PRIVATE).getInt(key.name(), defaultValue);

    }

    public static void putIntPref(Context context, PrefKey key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lzandroid.dat",
                Context.MODE_PRIVATE).edit();
        editor.putInt(key.name(), value);
        editor.commit();
    }

    public static String getStringPref(Context context, PrefKey key, String defaultValue) {
        return context.getSharedPreferences("lzandroid.dat",
                Context.MODE_PRIVATE).getString(key.name(), defaultValue);

    }

    public static void putStringPref(Context context, PrefKey key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lzandroid.dat",
                Context.MODE_PRIVATE).edit();
        editor.putString(key.name(), value);
        editor.commit();
    }

    public static boolean getBoolPref(Context context, PrefKey key, boolean defaultValue) {
        return context.getSharedPreferences("lzandroid.dat",
                Context.MODE_PRIVATE).getBoolean(key.name(), defaultValue);

    }

    public static void putBoolPref(Context context, PrefKey key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lzandroid.dat",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key.name(), value);
        editor.commit();
    }

    /**
     * Values are stored under name(), so renaming a constant loses its saved value, while
     * reordering the constants does not affect anything stored.
     */
    public enum PrefKey{
        PRICE,ISUPDATE, ISINSTALLGOOGLPLAY, STICKORDER, DIYSTICKERFIRST, ISSHOWDIY, DIYSAVELOCATION, ISUPDATE_DIYSTIKCER,
        OUTSIZE, OUTSIZE_INT,ISSHOW_SHADOW
    }



}
