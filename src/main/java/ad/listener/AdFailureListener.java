/*
 * Callbacks for an ad instance's load failure, show failure and load success; onLoadSuccess does
 * nothing by default.
 */
package ad.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;

public interface AdFailureListener {
    void onLoadFailed(String networkName, int code, int networkCode, String msg);

    void onShowFailed(OptAdInfoInner adInfo);

    /** The holder's ad loaded. */
    default void onLoadSuccess(ads.cache.ActualAdHolder holder) {
    }
}
