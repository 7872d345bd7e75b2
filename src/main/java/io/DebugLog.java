/*
 * Writes debug messages to the Android log under tag report, only while enabled is true.
 */
package io;

import android.util.Log;

public abstract class DebugLog {
    // 开启log
    public static boolean enabled = false;

    public static void log(String msg) {
        if (!enabled) return;
        Log.d("report", msg);
    }
}
