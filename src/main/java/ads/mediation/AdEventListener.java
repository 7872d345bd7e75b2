/*
 * Callback interface through which a MediationAdBase and its event forwarders report load, show,
 * eCPM, reward and click events plus raw tracking data to their owner. Lifecycle methods carry the
 * ad and usually its OptAdInfoInner; tracking methods take only strings, ids and amounts.
 */
package ads.mediation;

import com.jalvator.ads.ad.data.OptAdInfoInner;

public interface AdEventListener {
    void onAdLoaded(MediationAdBase ad);

    /**
     * Called from handleShowFailed, which replaces a null message before calling.
     */
    void onAdLoadFailed2(MediationAdBase ad, OptAdInfoInner adInfo, int errorCode, String msg);

    void onAdLoadStart(MediationAdBase ad, OptAdInfoInner adInfo);

    void onAdLoadSuccess2(MediationAdBase ad, OptAdInfoInner adInfo);

    void onAdReady(MediationAdBase ad);

    void onAdShown(MediationAdBase ad, OptAdInfoInner adInfo);

    void onAdEcpmUpdated(MediationAdBase ad, OptAdInfoInner adInfo, double ecpm);

    void onAdClosed(MediationAdBase ad, OptAdInfoInner adInfo);

    void onAdShowFailed(MediationAdBase ad, int errorCode, String msg);

    void onAdRewarded(MediationAdBase ad, OptAdInfoInner adInfo, int amount);

    void onAdStat(String adType, int subPlatformId, String errorMsg);

    void onAdDebug(String adType, int subPlatformId, String errorMsg, boolean isSuccess);

    void onAdStatus(String status);

    void onAdRecord(String adType, int subPlatformId, String other);

    void onAdPaid(double revenue, int subPlatformId, String other);

    /**
     * The shown forwarders pass the ad's requestId string as adType.
     */
    void onEcpmReport(String adType, double ecpm);

    void onAdEvent(String adType, int subPlatformId, String errorMsg);

    void onAdTrack(String adType, int subPlatformId, String errorMsg, boolean isSuccess);

    void onAdDebugLog(String status);

    void onAdRevenue(double revenue, String adType, int subPlatformId, String errorMsg);

    /**
     * The forwarders pass a status code here, with the requestId string as errorMsg.
     */
    void onAdRequestFailed(int errorCode, String errorMsg);
}
