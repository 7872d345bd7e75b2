/*
 * Wraps android.util.Log so that each call is dropped unless DebugFlags.enabled is set. The
 * methods differ only in log level and the "[track] " prefix.
 */
package app.util;

import android.util.Log;

import debug.DebugFlags;

/** Analytics log lines, written only while the debug switch is on. */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String msg) {
        if (DebugFlags.enabled) Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (DebugFlags.enabled) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (DebugFlags.enabled) Log.v(tag, msg);
    }

    public static void logTrackEvent(String tag, String msg) {
        if (DebugFlags.enabled) Log.i(tag, "[track] " + msg);
    }
}
