/*
 * Listens to AnyThink per-ad-source status for a native adapter. Load attempts, bidding attempts
 * and load fills are only logged under DebugFlags.enabled, and load failures are ignored entirely.
 * A bidding fill maps the network firm id to a platform code and reports revenue to the adapter,
 * routing AdMob through ToponNativeEcpmJob. A bidding failure sends the same mapped code to the
 * adapter's listener.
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

public final class NativeSourceListener implements ATAdSourceStatusListener {
    /**
     * Written only into log lines.
     */
    public final String adId;
    /**
     * Supplies the listener, the revenue callback and the target of the ecpm job.
     */
    public final TopOnNativeAdAdapter nativeAd;

    public NativeSourceListener(TopOnNativeAdAdapter ad, String adId) {
        this.adId = adId;
        this.nativeAd = ad;
    }

    @Override
    public final void onAdSourceAttempt(ATAdInfo info) {
        // This log and the load-filled one include hashCode(), which lets lines from different
        // listener instances be told apart.
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[Topon] [原生] Source开始加载，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", ").append(hashCode())
                    .append(", networkPlacementId："),
                info != null ? info.getNetworkPlacementId() : null,
                "third");
        }
    }

    @Override
    public final void onAdSourceBiddingAttempt(ATAdInfo info) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                new StringBuilder("[Topon] [原生] Source开始竞价，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", networkPlacementId："),
                info != null ? info.getNetworkPlacementId() : null,
                "third");
        }
    }

    @Override
    public final void onAdSourceLoadFilled(ATAdInfo info) {
        if (DebugFlags.enabled) {
            AdLog.d("third", new StringBuilder("[Topon] [原生] Source加载成功，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", ").append(hashCode())
                    .toString());
        }
    }

    /**
     * Load failures are dropped with no log and no notification, unlike bidding failures below.
     */
    @Override
    public final void onAdSourceLoadFail(ATAdInfo info, AdError error) {}

    @Override
    public final void onAdSourceBiddingFilled(ATAdInfo info) {
        if (DebugFlags.enabled) {
            AdLog.d("third",
                new StringBuilder("[Topon] [原生] Source竞价成功，adId：")
                    .append(adId)
                    .append(", p0：").append(info != null ? info.getAdsourceId() : null)
                    .append(", networkPlacementId：").append(info != null ? info.getNetworkPlacementId() : null)
                    .append(",  ecpm：").append(info != null ? Double.valueOf(info.getEcpm()) : null)
                    .toString());
        }
        // Firm ids up to 100 without a case keep TOPON. A null info becomes 26, which also keeps
        // TOPON, and in that case 0.0 is reported.
        int subPlatformId = OptAdPlatform.TOPON;
        int networkFirmId = info != null ? info.getNetworkFirmId() : 26;
        // Firm ids up to 100 are mapped to the internal platform codes, unknown ones stay 26
        if (networkFirmId > 100) {
            // Codes above 100 pass through unchanged; for example, 205 is reported as 205.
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
        // AdMob revenue is left to ToponNativeEcpmJob. Only when info is null or launch() returns
        // null is 0.0 sent under ADMOB here.
        if (subPlatformId == OptAdPlatform.ADMOB) {
            if (info == null || new ToponNativeEcpmJob(nativeAd, info).launch() == null) {
                nativeAd.notifyRevenueWithCode(0.0d, OptAdPlatform.ADMOB);
            }
        } else {
            // For example, firm id 50 with ecpm 1.2 reports 1.2 under PANGLE, and firm id 13
            // reports under code 12.
            nativeAd.notifyRevenueWithCode(info != null ? info.getEcpm() : 0.0d, subPlatformId);
        }
    }

    @Override
    public final void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
        if (DebugFlags.enabled) {
            // The logged error text is adError.getDesc(), and null is logged when adError is null.
            LogHelper.appendAndLog(new StringBuilder("[Topon] [原生] Source竞价失败，adId：").append(adId)
                    .append(", p0：").append(atAdInfo != null ? atAdInfo.getAdsourceId() : null)
                    .append(", networkPlacementId：").append(atAdInfo != null ? atAdInfo.getNetworkPlacementId() : null)
                    .append(",  ecpm："),
                adError != null ? adError.getDesc() : null,
                "third");
        }
        // Uses the same mapping as the fill path. The code goes to onAdStatusChanged, and nothing
        // is sent when the adapter has no listener.
        int type = OptAdPlatform.TOPON;
        int networkFirmId = atAdInfo != null ? atAdInfo.getNetworkFirmId() : 26;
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
        AdEventListener listener = nativeAd.listener;
        if (listener != null) {
            listener.onAdStatusChanged(type);
        }
    }
}
