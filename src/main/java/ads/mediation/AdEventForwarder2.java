/*
 * Translates callbacks from a wrapped ad SDK into calls on a NativeAd2, which carries a mediation
 * listener and a renderListener for the show lifecycle. Load and show outcomes go into the shared
 * MediationAdBase handlers, while tracking and revenue callbacks pass straight to the listener,
 * some with the requestId string as an argument. Every listener call is null-guarded, and
 * renderListener is cleared after a close or a show error, so only the first of those reaches it.
 */
package ads.mediation;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import callback.EcpmResult;

public final class AdEventForwarder2 implements ads.wrapper.AdEventListener {

    /**
     * Shared with the ad itself, so changes made here to renderListener or adInfo are what the ad
     * sees next.
     */
    public final NativeAd2 ad;

    public AdEventForwarder2(NativeAd2 ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoaded() {
        if (this.ad.listener != null) {
            this.ad.listener.onAdLoadStart(ad, ad.adInfo);
        }

    }

    @Override
    public void onAdLoadFailed(String message) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdDebugLog(message);
        }

    }

    @Override
    public void onAdFinished() {
        // handleLoaded stamps cacheTime, cancels the load timeout and sets state 4, notifying
        // onAdLoaded if the ad was loading and onAdReady otherwise.
        ad.handleLoaded();
    }

    @Override
    public void onAdShowFailed(int errorCode, String errorMsg) {
        // handleLoadFailed changes state and notifies only while state is 2; in any other state
        // this just cancels the timeout timer.
        ad.handleLoadFailed(errorCode, errorMsg);
    }

    @Override
    public void onAdInitFailed(String status) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdStatus(status);
        }

    }

    @Override
    public void onRewardEarned(int amount) {
    }

    @Override
    public void onAdBidWon(String adType, int subPlatformId, String errorMsg) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdEvent(adType, subPlatformId, errorMsg);
        }

    }

    @Override
    public void onAdRevenue(double ecpm) {
        if (this.ad.listener != null) {
            // The requestId string fills the parameter the listener names adType.
            this.ad.listener.onEcpmReport(this.ad.requestId.toString(), ecpm);
        }

    }

    @Override
    public void onAdLoadError(int errorCode, String errorMsg) {
        // The listener hears onAdLoadFailed2 first, then the render listener; a null message is
        // replaced before either call.
        ad.handleShowFailed(errorCode, errorMsg);
        if (ad.renderListener != null) {
            ad.renderListener.onAdShowFailed(ad.toOptAdInfo(), new OptAdError(errorCode, 0, errorMsg != null ? errorMsg : ""));
            ad.renderListener = null;
        }
    }

    @Override
    public void onAdDisplayed(String adType, int subPlatformId, String other) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdRecord(adType, subPlatformId, other);
        }

    }

    @Override
    public void onAdBiddingResult(String adType, int subPlatformId, String errorMsg, boolean isSuccess) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdTrack(adType, subPlatformId, errorMsg, isSuccess);
        }

    }

    @Override
    public void onAdPaid(double revenue, String adType, int subPlatformId, String errorMsg) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdRevenue(revenue, adType, subPlatformId, errorMsg);
        }

    }

    @Override
    public void onAdRequested(String adType, int subPlatformId, String errorMsg) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdStat(adType, subPlatformId, errorMsg);
        }

    }

    @Override
    public void onAdClicked() {
        // reportClick sends click reports when a placement is set and calls listener.onAdShown
        // before the render listener gets onAdClicked.
        ad.reportClick();
        if (this.ad.renderListener != null) {
            this.ad.renderListener.onAdClicked(ad.toOptAdInfo());
        }
    }

    @Override
    public void onAdClosed() {
        if (this.ad.listener != null) {
            this.ad.listener.onAdClosed(ad, ad.adInfo);
        }

        if (this.ad.renderListener != null) {
            this.ad.renderListener.onAdClose(ad.toOptAdInfo());
            this.ad.renderListener = null;
        }

    }

    @Override
    public void onAdFilled(String adType, int subPlatformId, String errorMsg, boolean isSuccess) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdDebug(adType, subPlatformId, errorMsg, isSuccess);
        }

    }

    @Override
    public void onAdInfoUpdated(EcpmResult ecpmResult) {
        ad.updateEcpm(ecpmResult.ecpm);
        // updateEcpm runs first, so adInfo already holds the new eCPM when toOptAdInfo copies it
        // for the ping-back, which is sent only if the OptAdPlatform check accepts the platform
        // and sub-platform pair.
        if (ad.renderListener != null && OptAdPlatform.isAdmobSubPlatformForPingBack(ad.adInfo.getPlatformId(), ecpmResult.subPlatformId)) {
            ad.renderListener.onAdmobPingBack(ad.toOptAdInfo());
        }
    }

    @Override
    public void onAdStatusChanged(int code) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdRequestFailed(code, this.ad.requestId.toString());
        }

    }

    @Override
    public void onAdTrack(int platformId, int subPlatformId) {
        ad.handleLoadSuccess();
        if (this.ad.renderListener != null) {
            // toOptAdInfo returns a new object, so these overrides affect only this event and
            // leave adInfo unchanged.
            OptAdInfo optAdInfo = ad.toOptAdInfo();
            optAdInfo.setPlatformId(platformId);
            optAdInfo.setSubPlatformId(subPlatformId);
            this.ad.renderListener.onAdShowSuccess(optAdInfo);
        }
    }

    @Override
    public void onAdRevenueWithCode(double revenue, int subPlatformId) {
        if (this.ad.listener != null) {
            this.ad.listener.onAdPaid(revenue, subPlatformId, this.ad.requestId.toString());
        }

    }

    @Override
    public void onAdPriceReceived(double ecpm) {
        // Unlike updateEcpm, this stores the price with no ping-back and no listener call.
        ad.adInfo.setPureEcpm(ecpm);
        ad.adInfo.setEcpm(ecpm);
    }

    @Override
    public void onAdChannelChanged(int subPlatformId) {
        ad.adInfo.setSubPlatformId(subPlatformId);
        // For type-5 ads the cache lifetime depends on the sub-platform, so it is recomputed after
        // the change.
        ad.updateTimeout();
    }
}
