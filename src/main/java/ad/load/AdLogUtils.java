/*
 * Joins the three strings in argument order, with no separator, and logs the result at debug level
 * under the given tag.
 */
package ad.load;

import com.jalvator.ads.admanager.log.AdLog;

public abstract class AdLogUtils {

    public static void logDebug(String ip1, String plid, String rid, String tag) {
        StringBuilder logBuilder = new StringBuilder(ip1);
        logBuilder.append(plid);
        logBuilder.append(rid);
        AdLog.d(tag, logBuilder.toString());
    }

}
