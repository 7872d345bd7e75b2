/*
 * Listener shared by the TopOn and TradPlus adapter tests. As an AdEventListener it appends a
 * short label for each callback it cares about to one list. It also hands out app show listeners
 * that write to that same list, so one log shows mediation and app events interleaved in arrival
 * order. ecpm() reads the latest price back out of the log. Callbacks no test inspects have empty
 * bodies.
 */
package ads.tradplus;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.ArrayList;
import java.util.List;

import ad.placement.ShowReportingListener;
import ads.mediation.AdEventListener;
import ads.mediation.MediationAdBase;
import ads.mediation.RewardedAd2;

/** Records what a mediation ad session reports, in order. */
public final class MediationEvents implements AdEventListener {
    /**
     * Only appended to in this class; entries are plain strings such as "loaded", "ecpm 1.5" or
     * "show failed 4001".
     */
    public final List<String> log = new ArrayList<>();

    /** The last price the session reported. */
    public double ecpm() {
        // Walks backwards so the latest price wins: a log of "ecpm 1.0", "shown", "ecpm 2.0" gives
        // 2.0. substring(5) drops the five characters of "ecpm ".
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("ecpm ")) return Double.parseDouble(log.get(i).substring(5));
        }
        // -1 means no price was logged at all.
        return -1;
    }

    /**
     * Handed straight to an ad with no reporting wrapper; admob pingbacks are not logged.
     */
    public OptAdShowListener plainShowListener() {
        return new OptAdShowListener() {
            @Override public void onAdShowSuccess(OptAdInfo info) { log.add("show success"); }
            @Override public void onAdShowFailed(OptAdInfo info, OptAdError error) { log.add("show failed"); }
            @Override public void onAdClicked(OptAdInfo info) { log.add("clicked"); }
            @Override public void onAdClose(OptAdInfo info) { log.add("close"); }
            @Override public void onAdReward(OptAdInfo info, int amount) { log.add("reward " + amount); }
            @Override public void onAdmobPingBack(OptAdInfo info) { }
        };
    }

    public ShowReportingListener showListener(RewardedAd2 ad) {
        // Wraps the app listener in ShowReportingListener for the given ad, with placement
        // "placement", the first OptAdSceneType constant and an empty string. The inner listener
        // logs the same labels as plainShowListener.
        return new ShowReportingListener(ad, "placement", OptAdSceneType.values()[0], "", new OptAdShowListener() {
            @Override public void onAdShowSuccess(OptAdInfo info) { log.add("show success"); }
            @Override public void onAdShowFailed(OptAdInfo info, OptAdError error) { log.add("show failed"); }
            @Override public void onAdClicked(OptAdInfo info) { log.add("clicked"); }
            @Override public void onAdClose(OptAdInfo info) { log.add("close"); }
            @Override public void onAdReward(OptAdInfo info, int amount) { log.add("reward " + amount); }
            @Override public void onAdmobPingBack(OptAdInfo info) { }
        });
    }

    @Override public void onAdLoaded(MediationAdBase ad) { log.add("loaded"); }
    /**
     * Load failures are labelled "load failed", so a "show failed" entry in the log comes from
     * onAdShowFailed and not from here.
     */
    @Override public void onAdLoadFailed2(MediationAdBase ad, OptAdInfoInner adInfo, int errorCode, String msg) { log.add("load failed " + errorCode); }
    @Override public void onAdLoadStart(MediationAdBase ad, OptAdInfoInner adInfo) { }
    @Override public void onAdLoadSuccess2(MediationAdBase ad, OptAdInfoInner adInfo) { log.add("load success"); }
    @Override public void onAdReady(MediationAdBase ad) { log.add("ready"); }
    @Override public void onAdShown(MediationAdBase ad, OptAdInfoInner adInfo) { log.add("shown"); }
    /**
     * Each price update is logged, so ecpm() can read back the most recent one.
     */
    @Override public void onAdEcpmUpdated(MediationAdBase ad, OptAdInfoInner adInfo, double ecpm) { log.add("ecpm " + ecpm); }
    @Override public void onAdClosed(MediationAdBase ad, OptAdInfoInner adInfo) { log.add("closed"); }
    @Override public void onAdShowFailed(MediationAdBase ad, int errorCode, String msg) { log.add("show failed " + errorCode); }
    @Override public void onAdRewarded(MediationAdBase ad, OptAdInfoInner adInfo, int amount) { log.add("rewarded " + amount); }
    @Override public void onAdStat(String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdDebug(String adType, int subPlatformId, String errorMsg, boolean isSuccess) { }
    @Override public void onAdStatus(String status) { }
    @Override public void onAdRecord(String adType, int subPlatformId, String other) { }
    /**
     * Paid and revenue entries use their own prefixes; neither starts with "ecpm ", so ecpm()
     * skips them.
     */
    @Override public void onAdPaid(double revenue, int subPlatformId, String other) { log.add("paid " + revenue); }
    @Override public void onEcpmReport(String adType, double ecpm) { }
    @Override public void onAdEvent(String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdTrack(String adType, int subPlatformId, String errorMsg, boolean isSuccess) { }
    @Override public void onAdDebugLog(String status) { }
    @Override public void onAdRevenue(double revenue, String adType, int subPlatformId, String errorMsg) { log.add("revenue " + revenue); }
    @Override public void onAdRequestFailed(int errorCode, String errorMsg) { log.add("request failed " + errorCode); }
}
