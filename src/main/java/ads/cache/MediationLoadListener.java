/*
 * Turns a network ad's mediation events into calls on the ActualAd its holder owns. A load becomes
 * holder.ad.onLoaded. A failure, which arrives through onAdShowFailed, becomes
 * holder.ad.onLoadFailed. Every other callback of the interface has an empty body, so show, close,
 * revenue and logging events end here.
 */
package ads.cache;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.mediation.AdEventListener;
import ads.mediation.MediationAdBase;

/**
 * Hears a holder's network ad load (the network ad sets the price it got on the holder's info):
 * loaded marks the holder's ActualAd loaded; a failed load (reported as onAdShowFailed) fails it.
 */
public final class MediationLoadListener implements AdEventListener {
    public final ActualAdHolder holder;

    public MediationLoadListener(ActualAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(MediationAdBase ad) {
        // When the holder's ad is null, the event is ignored instead of throwing.
        if (holder.ad != null) {
            holder.ad.onLoaded();
        }
    }

    @Override
    public void onAdShowFailed(MediationAdBase ad, int errorCode, String msg) {
        if (holder.ad != null) {
            holder.ad.onLoadFailed(errorCode, 0, msg);
        }
    }

    /**
     * The load-failure, start and success variants that carry adInfo also do nothing, so only
     * onAdLoaded and onAdShowFailed reach the holder.
     */
    @Override public void onAdLoadFailed2(MediationAdBase ad, OptAdInfoInner adInfo, int errorCode, String msg) { }
    @Override public void onAdLoadStart(MediationAdBase ad, OptAdInfoInner adInfo) { }
    @Override public void onAdLoadSuccess2(MediationAdBase ad, OptAdInfoInner adInfo) { }
    @Override public void onAdReady(MediationAdBase ad) { }
    @Override public void onAdShown(MediationAdBase ad, OptAdInfoInner adInfo) { }
    @Override public void onAdEcpmUpdated(MediationAdBase ad, OptAdInfoInner adInfo, double ecpm) { }
    @Override public void onAdClosed(MediationAdBase ad, OptAdInfoInner adInfo) { }
    @Override public void onAdRewarded(MediationAdBase ad, OptAdInfoInner adInfo, int amount) { }
    @Override public void onAdStat(String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdDebug(String adType, int subPlatformId, String errorMsg, boolean isSuccess) { }
    @Override public void onAdStatus(String status) { }
    @Override public void onAdRecord(String adType, int subPlatformId, String other) { }
    @Override public void onAdPaid(double revenue, int subPlatformId, String other) { }
    @Override public void onEcpmReport(String adType, double ecpm) { }
    @Override public void onAdEvent(String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdTrack(String adType, int subPlatformId, String errorMsg, boolean isSuccess) { }
    @Override public void onAdDebugLog(String status) { }
    @Override public void onAdRevenue(double revenue, String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdRequestFailed(int errorCode, String errorMsg) { }
}
