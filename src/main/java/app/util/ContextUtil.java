/*
 * Context helpers. getAppContext prefers the application context, falls back to the given one, and
 * returns null for null.
 */
package app.util;

import android.content.Context;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** The app's version name, or "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
