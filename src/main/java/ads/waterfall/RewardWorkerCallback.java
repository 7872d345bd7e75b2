/*
 * Adapts the AdEventListener events of one RewardedAd2 into WorkerCallback calls, mostly as
 * forwards that reorder or drop arguments. onAdShowFailed stores the instance error on the shared
 * RewardPlacement, reports a failed instance to an OptAdLoadExListener, and then tells the worker.
 * onAdLoaded uses the placement's loaded flag so that onAdLoadFirst fires once per placement, then
 * reports success to the worker and, when supported, to the listener. Show, close, reward and
 * eCPM-update events are ignored here.
 */
package ads.waterfall;

import ads.bidding.AdIdLogger;
import debug.DebugFlags;
import ads.mediation.AdEventListener;
import ads.mediation.MediationAdBase;
import ads.mediation.RewardedAd2;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;

/**
 * Reward Worker Callback - Rewarded Ad Callback Handler
 *
 * Forwards the events of one rewarded ad instance to the worker callback
 * and reports instance load results to the placement's load listener.
 */
public final class RewardWorkerCallback implements AdEventListener {

    /**
     * Shared by all callbacks of one placement, so its fields gather events from every rewarded ad
     * it loads.
     */
    public final RewardPlacement owner;
    public final WorkerCallback worker;

    public RewardWorkerCallback(RewardPlacement owner, WorkerCallback worker) {
        this.owner = owner;
        this.worker = worker;
    }

    /**
     * These forwards reorder arguments and drop one each: message here and in onAdRecord and
     * onAdDebug, code in onAdStat and onAdRevenue.
     */
    @Override public void onAdTrack(String name, int code, String message, boolean flag) { worker.onAdValidated(flag, name, code); }
    @Override public void onAdRecord(String name, int code, String message) { worker.onNetworkError(code, name); }
    @Override public void onAdStat(String name, int code, String message) { worker.onAdSourceChanged(name, message); }
    @Override public void onAdDebug(String name, int code, String message, boolean flag) { worker.onAdFillFailed(flag, name, code); }
    @Override public void onAdRevenue(double value, String name, int code, String message) { worker.onBiddingWin(value, name, message); }

    @Override
    public void onAdRequestFailed(int code, String msg) {
        worker.onAdLoadFailed(code, msg);
    }

    @Override
    public void onAdLoadSuccess2(MediationAdBase ad, OptAdInfoInner adInfo) {
        worker.onAdExpired(ad, adInfo);
    }

    @Override
    public void onAdPaid(double price, int code, String message) {
        worker.onBidResult(price, code, message);
    }

    @Override
    public void onAdLoadFailed2(MediationAdBase ad, OptAdInfoInner adInfo, int code, String message) {
        // Only adInfo reaches the worker; the ad, code and message are dropped.
        worker.onAdPayloadReady(adInfo);
    }

    @Override
    public void onAdShowFailed(MediationAdBase ad, int code, String message) {
        // The log string is built only when the debug flag is on.
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[Reward] OMStyleRewardWorker createAdBeanAndLoad onAdLoadFailed(),errorCode:" + code + "_errorMsg:" + message);
        }
        // Overwritten on every instance failure, so the most recent failure is the one reported
        // later. The listener call below is given this instance's own error.
        OptAdError error = new OptAdError(code, 0, message);
        owner.lastError.set(error);

        // Info is read from the ad, since this event has no adInfo argument.
        OptAdInfoInner adRawInfo = ad.adInfo;
        // instanceof is false for a null listener, so a missing listener skips the report.
        if (owner.loadListener instanceof OptAdLoadExListener) {
            OptAdInfo opInfo = new OptAdInfo();
            opInfo.setValueFromInner(adRawInfo);
            ((OptAdLoadExListener) owner.loadListener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, opInfo, error);
        }

        // The worker is told after lastError is set and the listener has seen the failure.
        worker.onInstanceLoadFailed(ad, adRawInfo, code, message);
    }

    @Override
    public void onAdLoaded(MediationAdBase ad) {
        if (DebugFlags.enabled) {
            StringBuilder sb = new StringBuilder("[Reward] OMStyleRewardWorker createAdBeanAndLoad onAdLoadSuccess(),adId:");
            AdIdLogger.logAdId(ad.adInfo, sb, "mediationSdk");
        }
        OptAdInfoInner adRawInfo = ad.adInfo;
        // Assumes the ad is a RewardedAd2; any other type throws ClassCastException before any
        // listener is called.
        OptAdInfo opInfo = ((RewardedAd2) ad).toOptAdInfo();
        // compareAndSet lets only the first of racing successes fire onAdLoadFirst: if ads A then
        // B load, A turns false into true and B skips the call. With a null listener, the flag
        // still flips and the first-load call is lost.
        if (owner.loaded.compareAndSet(false, true) && owner.loadListener != null) {
            owner.loadListener.onAdLoadFirst(opInfo);
        }
        // The worker hears of the success between the first-load call and the per-instance report.
        worker.onAdLoadSuccess(ad, adRawInfo);

        if (owner.loadListener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) owner.loadListener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, opInfo, null);
        }
    }

    @Override
    public void onAdReady(MediationAdBase ad) {
        if (DebugFlags.enabled) {
            StringBuilder sb = new StringBuilder("[Reward] OMStyleRewardWorker createAdBeanAndLoad onAdLoadSuccessTimeOut(),adId:");
            AdIdLogger.logAdId(ad.adInfo, sb, "mediationSdk");
        }
        // Only the worker is told; placement state and the listener stay untouched.
        OptAdInfoInner adRawInfo = ad.adInfo;
        worker.onAdReady(ad, adRawInfo);
    }

    /**
     * Show, close and reward events are ignored here, including onAdRewarded's value.
     */
    @Override public void onAdShown(MediationAdBase ad, OptAdInfoInner adInfo) {
    }
    @Override public void onAdClosed(MediationAdBase ad, OptAdInfoInner adInfo) {
    }
    @Override public void onAdRewarded(MediationAdBase ad, OptAdInfoInner adInfo, int value) {
    }
    /**
     * Only the revenue goes on; the ad id is dropped.
     */
    @Override public void onEcpmReport(String adId, double revenue) {
        worker.onRevenuePaid(revenue);
    }
    @Override public void onAdDebugLog(String message) {
        worker.onAdClosed(message);
    }

    @Override
    public void onAdLoadStart(MediationAdBase ad, OptAdInfoInner adInfo) {
        worker.onAdCached(ad);
    }

    @Override
    public void onAdEvent(String name, int code, String message) {
        worker.onAdError(name, code, message);
    }

    /**
     * eCPM updates are dropped without telling the worker.
     */
    @Override
    public void onAdEcpmUpdated(MediationAdBase ad, OptAdInfoInner adInfo, double ecpm) {
    }

    @Override
    public void onAdStatus(String msg) {
        worker.onAdImpression(msg);
    }
}
