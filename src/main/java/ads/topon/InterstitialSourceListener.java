/*
 * Relays AnyThink per-ad-source status callbacks for one interstitial adapter to that adapter and
 * its AdEventListener. Every callback first builds a debug log, but only when DebugFlags.enabled
 * is set. Load-attempt, bidding-attempt, bidding-filled and bidding-fail then act on the ATAdInfo,
 * while load-filled and load-fail only log. Where a firm id is mapped, the same table is used and
 * ids above 100 pass through unchanged. The mapped code then decides between an AdMob-specific
 * path and a direct report. The adapter's listener field is read on each call, and listener calls
 * are skipped while it is null.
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

/**
 * Keeps no mutable state of its own; the adapter reference supplies the source id for logs, the
 * extra value, the listener and the revenue callback at call time.
 */
public final class InterstitialSourceListener implements ATAdSourceStatusListener {
    public final TopOnInterstitialAdapter ad;
    /**
     * Written only into log lines; no branch depends on it.
     */
    public final String adId;

    public InterstitialSourceListener(TopOnInterstitialAdapter ad, String adId) {
        this.ad = ad;
        this.adId = adId;
    }

    @Override
    public final void onAdSourceAttempt(ATAdInfo info) {
        // The log is built only under the debug flag, so each read of info there is guarded with a
        // ternary and a null info prints null.
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[")
                    .append(ad.getAdSourceId())
                    .append("] [Topon] [插页] Source开始加载，adId：")
                    .append(adId)
                    .append(", 广告源Id：").append(info != null ? info.getAdsourceId() : null)
                    .append(", 平台:").append(info != null ? info.getNetworkName() : null)
                    .append(", networkPlacementId："),
                info != null ? info.getNetworkPlacementId() : null,
                "third"
            );
        }
        // With a null info nothing is reported; only the log above ran.
        if (info != null) {
            TopOnInterstitialAdapter ad = this.ad;
            String adsourceId = info.getAdsourceId();
            // The raw id is remapped in place, so after the switch networkFirmId holds a platform
            // code. For example, 50 becomes PANGLE, 4 becomes TOPON, and 120 skips the switch and
            // stays 120.
            int networkFirmId = info.getNetworkFirmId();
            // Firm ids up to 100 are mapped to the internal platform codes, unknown ones become 26
            if (networkFirmId <= 100) {
                switch (networkFirmId) {
                    case 1: networkFirmId = OptAdPlatform.META; break;
                    case 2: networkFirmId = OptAdPlatform.ADMOB; break;
                    case 3: networkFirmId = 13; break;
                    case 6: networkFirmId = OptAdPlatform.MINTEGRAL; break;
                    case 13: networkFirmId = 12; break;
                    case 28: networkFirmId = 30; break;
                    case 33: networkFirmId = 29; break;
                    case 48: networkFirmId = 28; break;
                    case 50: networkFirmId = OptAdPlatform.PANGLE; break;
                    case 57: networkFirmId = 32; break;
                    case 59: networkFirmId = 19; break;
                    default: networkFirmId = OptAdPlatform.TOPON; break;
                }
            }
            // A mapped AdMob source hands the whole info to launchRefreshBanner and the listener
            // is not called; every other source reports a bidding result instead.
            if (networkFirmId == OptAdPlatform.ADMOB) {
                BannerRefreshCoroutineKt.launchRefreshBanner(ad, info);
            } else {
                // The SDK gives header bidding as an int, and only the value 1 counts as true.
                boolean isHeaderBidding = info.isHeaderBiddingAdsource() == 1;
                // The listener receives the raw firm id read again from info, not the mapped code
                // held in networkFirmId.
                int rawFirmId = info.getNetworkFirmId();
                String extra = ad.getExtraValue();
                AdEventListener eventListener = ad.listener;
                if (eventListener != null) {
                    eventListener.onAdBiddingResult(adsourceId, rawFirmId, extra, isHeaderBidding);
                }
            }
        }
    }

    @Override
    public final void onAdSourceBiddingAttempt(ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[")
                    .append(ad.getAdSourceId())
                    .append("] [Topon] [插页] Source开始竞价，adId：")
                    .append(adId)
                    .append(", 广告源Id：").append(info != null ? info.getAdsourceId() : null)
                    .append(", 平台:").append(info != null ? info.getNetworkName() : null)
                    .append(", networkPlacementId："),
                info != null ? info.getNetworkPlacementId() : null,
                "third"
            );
        }
        // When info is present, the attempt is forwarded through the listener's onAdDisplayed with
        // the raw, unmapped firm id and the adapter's extra value.
        if (info != null) {
            TopOnInterstitialAdapter ad = this.ad;
            String adsourceId = info.getAdsourceId();
            int networkFirmId = info.getNetworkFirmId();
            String extra = ad.getExtraValue();
            AdEventListener eventListener = ad.listener;
            if (eventListener != null) {
                eventListener.onAdDisplayed(adsourceId, networkFirmId, extra);
            }
        }
    }

    /**
     * Only logs under the debug flag; a load fill changes no adapter state and calls no listener.
     */
    @Override
    public final void onAdSourceLoadFilled(ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[")
                    .append(ad.getAdSourceId())
                    .append("] [Topon] [插页] Source加载成功，adId：")
                    .append(adId)
                    .append(", 广告源Id：").append(info != null ? info.getAdsourceId() : null)
                    .append(", 平台:"),
                info != null ? info.getNetworkName() : null,
                "third"
            );
        }
    }

    /**
     * Only logs; the text comes from error.getPlatformMSG(), and null is logged in its place when
     * error is null.
     */
    @Override
    public final void onAdSourceLoadFail(ATAdInfo info, AdError error) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[")
                    .append(ad.getAdSourceId())
                    .append("] [Topon] [插页] Source加载失败，adId：")
                    .append(adId)
                    .append(", 广告源Id：").append(info != null ? info.getAdsourceId() : null)
                    .append(", 平台:").append(info != null ? info.getNetworkName() : null)
                    .append(", error："),
                error != null ? error.getPlatformMSG() : null,
                "third"
            );
        }
    }

    @Override
    public final void onAdSourceBiddingFilled(ATAdInfo info) {
        // Unlike the other callbacks, this one logs through AdLog.d with a finished string, and
        // ecpm is boxed so that a null info prints null.
        if (DebugFlags.enabled) {
            AdLog.d("third",
                new StringBuilder("[")
                    .append(ad.getAdSourceId())
                    .append("] [Topon] [插页] Source竞价报价成功，adId：")
                    .append(adId)
                    .append(", 广告源Id：").append(info != null ? info.getAdsourceId() : null)
                    .append(", 平台:").append(info != null ? info.getNetworkName() : null)
                    .append(", networkPlacementId：").append(info != null ? info.getNetworkPlacementId() : null)
                    .append(",  ecpm：").append(info != null ? Double.valueOf(info.getEcpm()) : null)
                    .toString());
        }
        // Starts at TOPON, so any firm id up to 100 without a case keeps that code.
        int subPlatformId = OptAdPlatform.TOPON;
        // A null info is treated as firm id 26, which has no case below, so the code stays TOPON
        // and the revenue sent is 0.0.
        int networkFirmId = info != null ? info.getNetworkFirmId() : 26;
        // Firm ids up to 100 are mapped to the internal platform codes, unknown ones stay 26
        if (networkFirmId > 100) {
            // Ids above 100 are used directly as the platform code; for example, 120 is reported
            // as 120.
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
        // For AdMob, revenue is left to ToponInterstitialEcpmJob. A zero report under ADMOB is
        // sent here only when info is null or launch() returns null, so once the job starts
        // nothing is notified at this point.
        if (subPlatformId == OptAdPlatform.ADMOB) {
            if (info == null || new ToponInterstitialEcpmJob(ad, info).launch() == null) {
                ad.notifyRevenueWithCode(0.0d, OptAdPlatform.ADMOB);
            }
        } else {
            // Other sources report the SDK ecpm directly; for example, firm id 6 with ecpm 2.5
            // sends 2.5 under MINTEGRAL.
            ad.notifyRevenueWithCode(info != null ? info.getEcpm() : 0.0d, subPlatformId);
        }
    }

    @Override
    public final void onAdSourceBiddingFail(ATAdInfo info, AdError error) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[")
                    .append(ad.getAdSourceId())
                    .append("] [Topon] [插页] Source竞价报价失败，adId：")
                    .append(adId)
                    .append(", 广告源Id：").append(info != null ? info.getAdsourceId() : null)
                    .append(", 平台:").append(info != null ? info.getNetworkName() : null)
                    .append(", networkPlacementId：").append(info != null ? info.getNetworkPlacementId() : null)
                    .append(", error："),
                error != null ? error.getPlatformMSG() : null,
                "third"
            );
        }
        // The same mapping as the fill path, but the resulting code is sent as a status change
        // rather than as revenue.
        int type = OptAdPlatform.TOPON;
        int networkFirmId = info != null ? info.getNetworkFirmId() : 26;
        // Firm ids up to 100 are mapped to the internal platform codes, unknown ones stay 26
        if (networkFirmId > 100) {
            type = networkFirmId;
        } else {
            switch (networkFirmId) {
                case 1: type = OptAdPlatform.META; break;
                case 2: type = OptAdPlatform.ADMOB; break;
                case 3: type = 13; break;
                case 6: type = OptAdPlatform.MINTEGRAL; break;
                case 13: type = 12; break;
                case 28: type = 30; break;
                case 33: type = 29; break;
                case 48: type = 28; break;
                case 50: type = OptAdPlatform.PANGLE; break;
                case 57: type = 32; break;
                case 59: type = 19; break;
                default: break;
            }
        }
        // Only the platform code reaches the listener; the error is used just for the log.
        AdEventListener eventListener = ad.listener;
        if (eventListener != null) {
            eventListener.onAdStatusChanged(type);
        }
    }
}
