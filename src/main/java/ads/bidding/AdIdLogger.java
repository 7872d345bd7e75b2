/*
 * Appends the ad id to the caller's builder, which keeps the id afterwards, then debug-logs the
 * whole text under the given tag.
 */
package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

public abstract class AdIdLogger {
    public static void logAdId(OptAdInfoInner adInfo, StringBuilder stringBuilder, String tag) {
        stringBuilder.append(adInfo.getAdId());
        AdLog.d(tag, stringBuilder.toString());
    }
}
