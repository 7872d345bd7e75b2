/*
 * Static helpers that gather app and device facts: version name and code from PackageManager, the
 * debuggable flag from the context held by AppContextProvider, default locale and time zone,
 * device model and system display size. They also give a random alphanumeric string, an MD5 hex
 * digest handed to HashUtils, and a close that swallows errors. The version getters fall back to
 * "" or 0 when the context is null or the package lookup throws. The methods share no state apart
 * from the one SecureRandom.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;

import java.io.Closeable;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;

import app.context.AppContextProvider;

/**
 * App and device facts for requests and reports.
 */
public final class AppInfoUtil {

    /**
     * The 62 characters that randomString draws from; each position is one uniform pick by
     * RANDOM.nextInt(62).
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppInfoUtil() {
    }

    /**
     * Any failure of the lookup, such as an unknown package name, gives null, and both version
     * getters map null to their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null ? 0L : info.getLongVersionCode();
    }

    /** The app is built debuggable. */
    public static boolean isDebuggable() {
        Context context = AppContextProvider.getInstance().getContext();
        // A null context, when the provider has not been set yet, reads as not debuggable;
        // otherwise only the FLAG_DEBUGGABLE bit of the application flags decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth() {
        // System resources need no Context; the metrics describe the default display in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String randomString(int length) {
        // A length of 0 gives an empty string, while a negative length makes the StringBuilder
        // constructor throw; a length of 8 gives 8 characters, each taken from CHARS.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** Lower-case hex md5 of the bytes. */
    public static String md5(byte[] bytes) {
        return app.analysis.HashUtils.md5Hex(bytes);
    }

    /**
     * Null is skipped and anything close throws is dropped, so a call in a finally block cannot
     * replace an exception already on its way out.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
