/*
 * Joins a prefix and a message and logs the result at debug level under the given tag.
 */
package app.report;

import com.jalvator.ads.admanager.log.AdLog;

public abstract class LogHelper {
    public static void log(String text, String message, String tag) {
        AdLog.d(tag, new StringBuilder(text).append(message).toString());
    }
}
