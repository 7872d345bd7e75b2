/*
 * Final step of an interstitial waterfall run: it clears the placement's loading flag and reports
 * one overall result to its load listener, depending on whether the cache held in sdkConfig still
 * has an unexpired ad for the placement.
 */
package ads.waterfall;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.AdCacheUtils;
import ad.cache.SplashCache;
import ads.mediation.InterstitialSession;
import debug.DebugFlags;

public final class InterstitialLoadTask implements Runnable{

    public final InterstitialPlacement worker;

    public InterstitialLoadTask(InterstitialPlacement worker) { this.worker = worker; }

    @Override
    public final void run() {
        boolean debugEnabled = DebugFlags.enabled;
        if (debugEnabled) {
            AdLog.d("mediationSdk", "[Inter] OMStyleInterstitialWorker startLoadWaterfallAsync, complete");
        }
        // Cleared before any listener call, so a listener that checks loading state sees false.
        worker.loading.set(false);
        SplashCache cache = worker.sdkConfig;
        // Expired entries are purged under the cache lock before the lookup below.
        AdCacheUtils.removeExpired(cache.lock, cache.entries);
        InterstitialSession ad = (InterstitialSession) AdCacheUtils.findFirstAvailable(cache.lock, cache.entries, worker.placementId);
        // The stored error is cast on read, so the reference must hold an OptAdError or null.
        OptAdError lastError = (OptAdError) worker.lastError.get();
        OptAdInfo optAdInfo;
        if (ad != null) {
            optAdInfo = ad.toOptAdInfo();
            OptAdLoadListener listener = worker.loadListener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, optAdInfo, null);
            }
        } else {
            if (lastError == null) {
                // With no cached ad and no recorded error, a generic code-0 error is reported; it
                // is not stored back into lastError.
                lastError = new OptAdError(0, 0, "load fail");
            }
            OptAdLoadListener listener = worker.loadListener;
            if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, lastError);
            }
        }
    }
}
