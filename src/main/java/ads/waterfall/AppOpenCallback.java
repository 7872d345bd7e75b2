/*
 * Bridges events from one app-open ad instance, created by AppOpenWorker.load, to the worker's
 * public listener and to the waterfall's WorkerCallback. Load success and instance failure update
 * state shared with the worker (the first-load flag and the last error) and notify the listener
 * around the WorkerCallback call. Most other events are forwarded to a WorkerCallback method, some
 * with arguments reordered or dropped, and several are not forwarded at all.
 */
package ads.waterfall;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.bidding.AdIdLogger;
import ads.mediation.AdEventListener;
import ads.mediation.InterstitialAd2;
import ads.mediation.MediationAdBase;
import debug.DebugFlags;

public final class AppOpenCallback implements AdEventListener {
    public final AppOpenWorker worker;
    public final WorkerCallback callback;

    public AppOpenCallback(AppOpenWorker worker, WorkerCallback callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(MediationAdBase adBean) {
        boolean debugEnabled = DebugFlags.enabled;
        if (debugEnabled) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append("[Open] OMStyleAppOpenWorker createAdBeanAndLoad ");
            sb1.append("onAdLoadSuccess(),adId:");
            AdIdLogger.logAdId(adBean.adInfo, sb1, "mediationSdk");
        }
        OptAdInfoInner info = adBean.adInfo;
        // AppOpenWorker.load builds InterstitialAd2 beans with this callback, so the cast holds
        // for those; any other MediationAdBase would throw ClassCastException here.
        InterstitialAd2 ad = (InterstitialAd2) adBean;
        OptAdInfo optAdInfo = ad.toOptAdInfo();
        // Only the first success to flip the worker-wide flag from false to true fires
        // onAdLoadFirst, so later instances of the same worker skip it.
        if (worker.firstLoadedNotified.compareAndSet(false, true)) {
            // The listener field is read once into a local so the null check and the call see the
            // same object.
            OptAdLoadListener listener = worker.listener;
            if (listener != null) {
                listener.onAdLoadFirst(optAdInfo);
            }
        }
        // The WorkerCallback hears of the success after onAdLoadFirst and before the extended
        // listener's per-instance end event.
        callback.onAdLoadSuccess(ad, info);
        OptAdLoadListener listener = worker.listener;
        if (listener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, optAdInfo, null);
        }
    }

    @Override
    public void onAdLoadStart(MediationAdBase adBean, OptAdInfoInner info) {
        callback.onAdCached(adBean);
    }

    @Override
    public void onAdLoadFailed2(MediationAdBase adBean, OptAdInfoInner info, int errorCode, String errorMsg) {
        callback.onAdPayloadReady(info);
    }

    @Override
    public void onAdShown(MediationAdBase adBean, OptAdInfoInner info) {
        // Not forwarded; the call only dereferences callback, so a null callback still throws
        // NullPointerException.
        callback.getClass();
    }

    @Override
    public void onAdClosed(MediationAdBase adBean, OptAdInfoInner info) {
        callback.getClass();
    }

    @Override
    public void onAdReady(MediationAdBase adBean) {
        boolean debugEnabled = DebugFlags.enabled;
        if (debugEnabled) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[Open] OMStyleAppOpenWorker createAdBeanAndLoad ");
            sb2.append("onAdLoadSuccessTimeOut(),adId:");
            AdIdLogger.logAdId(adBean.adInfo, sb2, "mediationSdk");
        }
        OptAdInfoInner info = adBean.adInfo;
        callback.onAdReady(adBean, info);
    }

    @Override
    public void onAdEvent(String adType, int revenue, String priority) {
        callback.onAdError(adType, revenue, priority);
    }

    @Override
    public void onAdShowFailed(MediationAdBase adBean, int errorCode, String errorMsg) {
        StringBuilder sb2;
        boolean debugEnabled = DebugFlags.enabled;
        if (debugEnabled) {
            sb2 = new StringBuilder();
            sb2.append("[Open] OMStyleAppOpenWorker createAdBeanAndLoad ");
            sb2.append("onAdLoadFailed(),errorCode:");
            sb2.append(errorCode);
            sb2.append("_errorMsg:");
            sb2.append(errorMsg);
            AdLog.d("mediationSdk", sb2.toString());
        }
        // Kept in worker.error, where AppOpenLoadTask reads it as the final failure reason if no
        // cached ad is available.
        OptAdError err = new OptAdError(errorCode, 0, errorMsg);
        worker.error.set(err);
        OptAdInfoInner info = adBean.adInfo;
        OptAdLoadListener listener = worker.listener;
        // Only an OptAdLoadExListener gets a per-instance end event; a plain listener hears only
        // the task's final onAdLoadEnd.
        if (listener instanceof OptAdLoadExListener) {
            OptAdInfo optAdInfo = new OptAdInfo();
            optAdInfo.setValueFromInner(info);
            ((OptAdLoadExListener) worker.listener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, optAdInfo, err);
        }
        // Forwarded after the listener, with the original code and message.
        callback.onInstanceLoadFailed(adBean, info, errorCode, errorMsg);
    }

    @Override
    public void onAdStatus(String adType) {
        callback.onAdImpression(adType);
    }

    @Override
    public void onAdDebugLog(String adPlaceholder) {
        callback.onAdClosed(adPlaceholder);
    }

    @Override
    public void onAdLoadSuccess2(MediationAdBase adBean, OptAdInfoInner info) {
        callback.onAdExpired(adBean, info);
    }

    @Override
    public void onEcpmReport(String network, double revenue) {
        // The network name is dropped; only the revenue value reaches the callback.
        callback.onRevenuePaid(revenue);
    }

    @Override
    public void onAdPaid(double bidPrice, int statusCode, String message) {
        callback.onBidResult(bidPrice, statusCode, message);
    }

    @Override
    public void onAdRequestFailed(int errorCode, String errorMsg) {
        callback.onAdLoadFailed(errorCode, errorMsg);
    }

    @Override
    public void onAdEcpmUpdated(MediationAdBase adBean, OptAdInfoInner info, double newEcpm) {
        callback.getClass();
    }

    @Override
    public void onAdDebug(String platform, int errorCode, String errorMsg, boolean debugMode) {
        // Reordered to debugMode, platform, errorCode; errorMsg is dropped.
        callback.onAdFillFailed(debugMode, platform, errorCode);
    }

    @Override
    public void onAdStat(String adSourceId, int adSrcName, String statMsg) {
        // The int argument is dropped; the two strings pass in their original order.
        callback.onAdSourceChanged(adSourceId, statMsg);
    }

    @Override
    public void onAdTrack(String validationResult, int validationCode, String validationMsg, boolean trackMode) {
        // Reordered to trackMode, validationResult, validationCode; validationMsg is dropped.
        callback.onAdValidated(trackMode, validationResult, validationCode);
    }

    @Override
    public void onAdRewarded(MediationAdBase adBean, OptAdInfoInner info, int rewardInfo) {
        callback.getClass();
    }

    @Override
    public void onAdRevenue(double winPrice, String network, int adSourceId, String adSourceName) {
        // adSourceId is dropped; the price, network and source name pass through.
        callback.onBiddingWin(winPrice, network, adSourceName);
    }

    @Override
    public void onAdRecord(String errorCode, int network, String errorMsg) {
        // The int network goes first and errorCode second, matching onNetworkError's int and
        // String parameters; errorMsg is dropped.
        callback.onNetworkError(network, errorCode);
    }
}
