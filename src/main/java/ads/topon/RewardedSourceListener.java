/*
 * Listens to AnyThink per-ad-source status for a rewarded-video adapter. Load attempts, bidding
 * attempts and load fills only produce debug logs when DebugFlags.enabled is set, and load
 * failures are ignored. A bidding fill maps the network firm id to a platform code and reports
 * revenue, handing AdMob sources to launchDelayedEcpmCalc. A bidding failure passes the mapped
 * code to the adapter's listener through onAdStatusChanged.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.logging.LogHelper;
import ads.wrapper.AdEventListener;


import debug.DebugFlags;

public final class RewardedSourceListener implements ATAdSourceStatusListener {

    /**
     * Appears only in log text; no decision depends on it.
     */
    public final String adId;
    /**
     * The adapter that receives revenue reports and whose listener gets status changes; it is also
     * passed to the delayed ecpm calculation.
     */
    public final RewardVideoAdapter rewardedAd;


    public RewardedSourceListener(RewardVideoAdapter rewardedAd, String adId) {
        this.adId = adId;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void onAdSourceAttempt(ATAdInfo info) {
        // hashCode() in this log and the load-filled log separates lines coming from different
        // listener instances.
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[Topon] [激励] Source开始加载，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", ").append(hashCode())
                    .append(", networkPlacementId："),
                info != null ? info.getNetworkPlacementId() : null,
                "third"
            );
        }
    }

    @Override
    public final void onAdSourceBiddingAttempt(ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[Topon] [激励] Source开始竞价，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", networkPlacementId："),
                info != null ? info.getNetworkPlacementId() : null,
                "third"
            );
        }
    }

    @Override
    public final void onAdSourceLoadFilled(ATAdInfo info) {
        if (DebugFlags.enabled) {
            AdLog.d("third", new StringBuilder("[Topon] [激励] Source加载成功，adId：")
                .append(adId)
                .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                .append(", ").append(hashCode())
                .toString()
            );
        }
    }

    /**
     * An empty body: a source load failure is neither logged nor reported.
     */
    @Override
    public final void onAdSourceLoadFail(ATAdInfo info, AdError error) {}

    @Override
    public final void onAdSourceBiddingFilled(ATAdInfo info) {
        if (DebugFlags.enabled) {
            AdLog.d("third",
                new StringBuilder("[Topon] [激励] Source竞价成功，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", networkPlacementId：").append(info != null ? info.getNetworkPlacementId() : null)
                    .append(",  ecpm：").append(info != null ? Double.valueOf(info.getEcpm()) : null)
                    .toString());
        }
        // The default code for any unmatched firm id up to 100. A null info also lands here
        // through the fallback 26, and the revenue sent is then 0.0.
        int subPlatformId = OptAdPlatform.TOPON;
        int networkFirmId = info != null ? info.getNetworkFirmId() : 26;
        // Firm ids up to 100 are mapped to the internal platform codes, unknown ones stay 26
        if (networkFirmId > 100) {
            // Ids above 100 are reported as their own value; for example, 101 stays 101.
            subPlatformId = networkFirmId;
        } else {
            switch (networkFirmId) {
                case 1: subPlatformId = OptAdPlatform.META; break;
                case 2: subPlatformId = OptAdPlatform.ADMOB; break;
                case 3: subPlatformId = 13; break;
                case 6: subPlatformId = OptAdPlatform.MINTEGRAL; break;
                case 13: subPlatformId = 12; break;
                case 28: subPlatformId = 30; break;
                case 33: subPlatformId = 29; break;
                case 48: subPlatformId = 28; break;
                case 50: subPlatformId = OptAdPlatform.PANGLE; break;
                case 57: subPlatformId = 32; break;
                case 59: subPlatformId = 19; break;
                default: break;
            }
        }
        // For AdMob, revenue comes from launchDelayedEcpmCalc. A 0.0 report under ADMOB is made
        // here only when info is null or the call returns null, so a started calculation leaves
        // nothing to send at this point.
        if (subPlatformId == OptAdPlatform.ADMOB) {
            if (info == null || DelayedEcpmCalcKt.launchDelayedEcpmCalc(rewardedAd, info) == null) {
                rewardedAd.notifyRevenueWithCode(0.0d, OptAdPlatform.ADMOB);
            }
        } else {
            // Non-AdMob sources pass the SDK ecpm directly; for example, firm id 1 with ecpm 3.0
            // reports 3.0 under META, and firm id 59 reports under code 19.
            rewardedAd.notifyRevenueWithCode(info != null ? info.getEcpm() : 0.0d, subPlatformId);
        }
    }

    @Override
    public final void onAdSourceBiddingFail(ATAdInfo info, AdError error) {
        if (DebugFlags.enabled) {
            // Logs error.getDesc() as the trailing value, or null when error is null.
            LogHelper.appendAndLog(
                new StringBuilder("[Topon] [激励] Source竞价失败，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", networkPlacementId：").append(info != null ? info.getNetworkPlacementId() : null)
                    .append(",  ecpm："),
                error != null ? error.getDesc() : null,
                "third");
        }
        // Repeats the fill-path mapping; for example, firm id 28 becomes 30 and firm id 7 keeps
        // TOPON.
        int subPlatformId = OptAdPlatform.TOPON;
        int networkFirmId = info != null ? info.getNetworkFirmId() : 26;
        // Firm ids up to 100 are mapped to the internal platform codes, unknown ones stay 26
        if (networkFirmId > 100) {
            subPlatformId = networkFirmId;
        } else {
            switch (networkFirmId) {
                case 1: subPlatformId = OptAdPlatform.META; break;
                case 2: subPlatformId = OptAdPlatform.ADMOB; break;
                case 3: subPlatformId = 13; break;
                case 6: subPlatformId = OptAdPlatform.MINTEGRAL; break;
                case 13: subPlatformId = 12; break;
                case 28: subPlatformId = 30; break;
                case 33: subPlatformId = 29; break;
                case 48: subPlatformId = 28; break;
                case 50: subPlatformId = OptAdPlatform.PANGLE; break;
                case 57: subPlatformId = 32; break;
                case 59: subPlatformId = 19; break;
                default: break;
            }
        }
        // The listener is optional, so a failure that arrives before one is attached is not
        // reported anywhere but the log.
        AdEventListener eventListener = rewardedAd.listener;
        if (eventListener != null) {
            eventListener.onAdStatusChanged(subPlatformId);
        }
    }
}
