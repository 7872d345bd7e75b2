/*
 * Appends the text to the builder and logs the result under the given tag.
 */
package ads.logging;

import com.jalvator.ads.admanager.log.AdLog;

public abstract class LogHelper {

    public static void appendAndLog(StringBuilder sb, String s, String tag) {
        sb.append(s);
        AdLog.d(tag, sb.toString());
    }
}
