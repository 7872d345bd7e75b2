/*
 * Interceptor for a WaterfallAdLoader: when a cached ad other than a TradPlus one is used while
 * the loader auto-refreshes and is working, it schedules a forced reload and returns true;
 * otherwise it returns false.
 */
package ad.cache2;

import ads.base.AdInterceptor;

import debug.DebugFlags;

import ad.load.SimpleLogger;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class CacheUsedRecheckListener implements AdInterceptor {
    public final String placementId;
    public final WaterfallAdLoader manager;

    public CacheUsedRecheckListener(final WaterfallAdLoader manager, final String placementId) {
        this.manager = manager;
        this.placementId = placementId;
    }

    @Override
    public final boolean onCacheUsed(int platform) {
        // 22: Tradplus
        if (manager.autoRefresh && manager.working && platform != OptAdPlatform.TRADPLUS) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), placementId, "] 缓存被用，准备重新检查", "algorithm");
            }

            // Unlike CacheUsedListener, nothing is posted to a handler; scheduleLoad is called on
            // the caller's thread.
            manager.scheduleLoad(true);
            return true;
        } else {
            return false;
        }
    }
}
