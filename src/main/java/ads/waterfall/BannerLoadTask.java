/*
 * Final step of a banner waterfall run: it ends the loading state and reports one overall result
 * to the worker's listener, depending on whether the shared cache still holds an unexpired banner
 * for the placement.
 */
package ads.waterfall;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.AdCacheUtils;
import ad.cache.BannerCache;
import ads.mediation.BannerAd;
import debug.DebugFlags;

public final class BannerLoadTask implements Runnable{
    public final BannerWorker worker;

    public BannerLoadTask(BannerWorker worker) { this.worker = worker; }

    @Override
    public final void run() {
        boolean debugEnabled = DebugFlags.enabled;
        if (debugEnabled) {
            AdLog.d("mediationSdk", "[Banner] OMStyleBannerWorker startLoadWaterfallAsync, complete");
        }
        // Cleared before any listener call, so a listener that checks isLoading sees false.
        worker.loading.set(false);
        BannerCache cache = worker.cache;
        // Expired entries are purged under the cache lock before the lookup below.
        AdCacheUtils.removeExpired(cache.lock, cache.entries);
        BannerAd ad = (BannerAd) AdCacheUtils.findFirstAvailable(cache.lock, cache.entries, worker.placementId);
        OptAdError lastError = worker.error.get();
        OptAdInfo optAdInfo;
        if (ad != null) {
            optAdInfo = ad.toOptAdInfo();
            OptAdLoadListener listener = worker.listener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, optAdInfo, null);
            }
        } else {
            if (lastError == null) {
                // With no cached banner and no recorded instance error, a generic code-0 error is
                // reported; it is not stored back into worker.error.
                lastError = new OptAdError(0, 0, "load fail");
            }
            OptAdLoadListener listener = worker.listener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, lastError);
            }
        }
    }
}
