/*
 * Wraps one private SharedPreferences file, app_event_prefs, behind static getters and setters.
 * init opens the file from the application context. Until then each getter returns its default and
 * each put or remove does nothing, so early calls are dropped rather than failing.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app analytics' key-value store (a SharedPreferences file), set up once by init.
 */
public final class PrefsStore {

    private static SharedPreferences prefs;

    private PrefsStore() {
    }

    public static void init(Context context) {
        // Only the first call with a non-null context opens the file, and later calls keep that
        // file.
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences("app_event_prefs", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key) {
        // An absent key, or a store that is not yet open, reads as the empty string.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, and getters see the new value at once.
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        if (prefs != null) prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        if (prefs != null) prefs.edit().remove(key).apply();
    }
}
