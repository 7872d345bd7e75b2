/*
 * Wraps one private SharedPreferences file. Each helper reopens it through getPreferences, and
 * each write uses apply, so it returns before the value reaches disk.
 */
package ads.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's own preferences file (load/show limits, report flags).
 */
public final class LocalStore {

    /**
     * Changing this name points every helper at a different, empty file.
     */
    private static final String NAME = "AD-PREFERENCESNEW-V2";

    private LocalStore() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that is absent reads as an empty string, the same as a stored empty value.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * A key that is absent reads as 0, so a stored 0 looks the same as no entry.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
