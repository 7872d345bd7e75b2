package ads.waterfall;

import ad.cache.AdCacheUtils;
import ad.cache.NativeCache;
import debug.DebugFlags;
import ads.mediation.RewardedAd2;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

/**
 * Reward Load Complete Task
 *
 * Ends a reward waterfall load: clears the loading flag, drops expired cached ads
 * and reports the first available ad to the load listener, or the last load error
 * (a generic "load fail" error if none was recorded).
 */
public final class OmRewardLoadCallback implements Runnable {

    public final RewardPlacement owner;

    public OmRewardLoadCallback(RewardPlacement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "[Reward] OMStyleRewardWorker startLoadWaterfallAsync, complete");
        // Cleared before any listener call, so isLoading() already reads false while onAdLoadEnd
        // runs.
        owner.loading.set(false);

        final NativeCache cache = owner.sdkConfig;
        // Expired ads are removed first so that an expired ad is never reported as the result.
        AdCacheUtils.removeExpired(cache.lock, cache.entries);

        final String slotId =owner.placementId;
        RewardedAd2 available = (RewardedAd2) AdCacheUtils.findFirstAvailable(cache.lock, cache.entries, slotId);
        // Read once, so the failure branch reports a single consistent error.
        OptAdError errorSnapshot = (OptAdError) owner.lastError.get();

        if(available != null) {
            OptStatus opSta = OptStatus.STATUS_SUCCESS;
            OptAdInfo opInfoFromWinner = available.toOptAdInfo();
            // On success the error argument is always null.
            if (owner.loadListener != null) owner.loadListener.onAdLoadEnd(opSta, opInfoFromWinner, null);
        } else {
            OptStatus opSta = OptStatus.STATUS_FAILED;
            // If no failure was recorded, a generic error with code 0 is reported.
            if(errorSnapshot == null) errorSnapshot = new OptAdError(0, 0, "load fail");
            if (owner.loadListener != null) owner.loadListener.onAdLoadEnd(opSta, null, errorSnapshot);
        }
    }
}
