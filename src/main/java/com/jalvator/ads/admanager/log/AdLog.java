/*
 * Gates Android logging by one process-wide level: a message prints only when the current level's
 * ordinal is at most that of the call's level. With the default none, nothing prints.
 */
package com.jalvator.ads.admanager.log;

import android.util.Log;

/**
 * The ad SDK's logger. Nothing is printed until {@link #setLoggingLevel} lowers the level
 * (AdSdk sets verbose when the config enables logging).
 */
public final class AdLog {

    public enum LOG_LEVEL { verbose, debug, info, warn, error, none }

    private static final String DEFAULT_TAG = "OptAdSdk";
    private static volatile LOG_LEVEL level = LOG_LEVEL.none;

    private AdLog() {
    }

    public static void setLoggingLevel(LOG_LEVEL logLevel) {
        // A null level silences all output rather than failing.
        level = logLevel == null ? LOG_LEVEL.none : logLevel;
    }

    public static boolean isShowDLog() {
        // True for verbose (0) and debug (1); info (2) and higher hide debug output.
        return level.ordinal() <= LOG_LEVEL.debug.ordinal();
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isShowDLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (level.ordinal() <= LOG_LEVEL.error.ordinal()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
