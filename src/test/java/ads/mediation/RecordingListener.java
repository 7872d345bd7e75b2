/*
 * Test listener that takes both the mediation-side callbacks (those taking a MediationAdBase) and
 * the app-facing ones (those taking an OptAdInfo), turning each callback it cares about into a
 * short string in one shared list. A test can then assert the exact order in which the two streams
 * interleaved. App-facing entries carry the prefix "app:" and mediation entries carry none, so the
 * two stay apart in the same list. Callbacks whose data no test checks have empty bodies and leave
 * no trace.
 */
package ads.mediation;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import java.util.ArrayList;
import java.util.List;

/** Plays the waterfall (AdEventListener) and the app (OptAdShowListener): records what reaches them. */
class RecordingListener implements AdEventListener, OptAdRenderShowListener {
    /**
     * Every recorded callback appends here in call order, and nothing in this class clears it, so
     * one instance gathers one scenario's events.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Overwritten by each onAdPaid call, so it holds the last revenue reported; it stays 0.0 until
     * the first one.
     */
    double price;

    @Override public void onAdLoaded(MediationAdBase ad) { events.add("loaded"); }
    @Override public void onAdLoadFailed2(MediationAdBase ad, OptAdInfoInner adInfo, int errorCode, String msg) { events.add("showFailed " + errorCode); }
    @Override public void onAdLoadStart(MediationAdBase ad, OptAdInfoInner adInfo) { }
    @Override public void onAdLoadSuccess2(MediationAdBase ad, OptAdInfoInner adInfo) { events.add("loadSuccess2"); }
    @Override public void onAdReady(MediationAdBase ad) { events.add("ready"); }
    @Override public void onAdShown(MediationAdBase ad, OptAdInfoInner adInfo) { events.add("clickedReport"); }
    /**
     * The double is joined into the string with its Java formatting, so 1.8 logs as "ecpm 1.8" and
     * 2 logs as "ecpm 2.0".
     */
    @Override public void onAdEcpmUpdated(MediationAdBase ad, OptAdInfoInner adInfo, double ecpm) { events.add("ecpm " + ecpm); }
    @Override public void onAdClosed(MediationAdBase ad, OptAdInfoInner adInfo) { events.add("closed"); }
    /**
     * Overload of the app-facing onAdShowFailed further down; Java picks between the two by
     * parameter types. This one keeps the code and the message in one entry.
     */
    @Override public void onAdShowFailed(MediationAdBase ad, int errorCode, String msg) { events.add("loadFailed " + errorCode + " " + msg); }
    @Override public void onAdRewarded(MediationAdBase ad, OptAdInfoInner adInfo, int amount) { events.add("rewarded " + amount); }
    @Override public void onAdStat(String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdDebug(String adType, int subPlatformId, String errorMsg, boolean isSuccess) { }
    @Override public void onAdStatus(String status) { }
    @Override public void onAdRecord(String adType, int subPlatformId, String other) { }
    /**
     * Unlike the other callbacks, this one also keeps state: it stores the revenue in price and
     * logs it.
     */
    @Override public void onAdPaid(double revenue, int subPlatformId, String other) { price = revenue; events.add("price " + revenue); }
    @Override public void onEcpmReport(String adType, double ecpm) { }
    @Override public void onAdEvent(String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdTrack(String adType, int subPlatformId, String errorMsg, boolean isSuccess) { }
    @Override public void onAdDebugLog(String status) { }
    @Override public void onAdRevenue(double revenue, String adType, int subPlatformId, String errorMsg) { }
    @Override public void onAdRequestFailed(int errorCode, String errorMsg) { }

    /**
     * The platform id is appended so a test can tell which network's ad reached the app.
     */
    @Override public void onAdShowSuccess(OptAdInfo info) { events.add("app:shown " + info.getPlatformId()); }
    /**
     * Only the error code is logged; the error message is dropped.
     */
    @Override public void onAdShowFailed(OptAdInfo info, OptAdError error) { events.add("app:showFailed " + error.getErrorCode()); }
    @Override public void onAdClicked(OptAdInfo info) { events.add("app:clicked"); }
    @Override public void onAdClose(OptAdInfo info) { events.add("app:closed"); }
    @Override public void onAdReward(OptAdInfo info, int amount) { events.add("app:reward " + amount); }
    @Override public void onAdmobPingBack(OptAdInfo info) { events.add("app:pingBack"); }
    @Override public void onAdRefresh(OptAdInfo info) { events.add("app:refresh"); }
    @Override public void onAdDelayReady() { }
}
