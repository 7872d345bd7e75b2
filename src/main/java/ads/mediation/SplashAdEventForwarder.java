/*
 * Routes wrapped SDK callbacks for an InterstitialAd2 into the MediationAdBase handlers and the
 * ad's showListener, using the same mapping as the other forwarders. Besides clearing showListener
 * after a close or a show error, it drops the ad's activity reference in both cases; reward
 * callbacks are ignored.
 */
package ads.mediation;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import callback.EcpmResult;

public final class SplashAdEventForwarder implements ads.wrapper.AdEventListener {

    /**
     * Shared with the ad, so writes to showListener, activity and adInfo here are what the ad sees
     * next.
     */
    public final InterstitialAd2 ad;

    public SplashAdEventForwarder(InterstitialAd2 splashAd) {
        this.ad = splashAd;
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
        // handleLoaded ends the load: timeout cancelled, cacheTime stamped, state 4.
        ad.handleLoaded();
    }

    @Override
    public void onAdShowFailed(int errorCode, String errorMsg) {
        // Only a request still in state 2 is failed and reported by handleLoadFailed.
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
        // Passes the requestId string where the listener expects an ad type.
        if (this.ad.listener != null) {
            this.ad.listener.onEcpmReport(this.ad.requestId.toString(), ecpm);
        }

    }

    @Override
    public void onAdLoadError(int errorCode, String errorMsg) {
        // The listener's onAdLoadFailed2 comes first, then showListener; a null message is
        // replaced before both calls.
        ad.handleShowFailed(errorCode, errorMsg);
        if (ad.showListener != null) {
            ad.showListener.onAdShowFailed(ad.toOptAdInfo(), new OptAdError(errorCode, 0, errorMsg != null ? errorMsg : ""));
            ad.showListener = null;
        }
        // Cleared whether or not a showListener was set, so the ad holds no activity after a show
        // error.
        ad.activity = null;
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
        // reportClick runs before showListener hears of the click, so the click report and
        // listener.onAdShown come first.
        ad.reportClick();
        if (this.ad.showListener != null) {
            this.ad.showListener.onAdClicked(ad.toOptAdInfo());
        }
    }

    @Override
    public void onAdClosed() {
        if (this.ad.listener != null) {
            this.ad.listener.onAdClosed(ad, ad.adInfo);
        }

        if (this.ad.showListener != null) {
            this.ad.showListener.onAdClose(ad.toOptAdInfo());
            // Cleared so a second close or a later show error does not reach it.
            this.ad.showListener = null;
        }
        // As after a show error, the activity is dropped after every close.
        ad.activity = null;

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
        // updateEcpm runs first, so the ping-back copy carries the new eCPM.
        if (this.ad.showListener != null && OptAdPlatform.isAdmobSubPlatformForPingBack(ad.adInfo.getPlatformId(), ecpmResult.subPlatformId)) {
            this.ad.showListener.onAdmobPingBack(ad.toOptAdInfo());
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
        // handleLoadSuccess cancels delayTimer and notifies onAdLoadSuccess2 before showListener
        // gets the show-success event.
        ad.handleLoadSuccess();
        if (ad.showListener != null) {
            // Overrides apply to a fresh copy only; adInfo keeps its ids.
            OptAdInfo optAdInfo = ad.toOptAdInfo();
            optAdInfo.setPlatformId(platformId);
            optAdInfo.setSubPlatformId(subPlatformId);
            ad.showListener.onAdShowSuccess(optAdInfo);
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
        // Sets both eCPM fields without the ping-back or listener call that updateEcpm makes.
        this.ad.adInfo.setPureEcpm(ecpm);
        this.ad.adInfo.setEcpm(ecpm);
    }

    @Override
    public void onAdChannelChanged(int subPlatformId) {
        ad.adInfo.setSubPlatformId(subPlatformId);
        // Recomputes the cache lifetime, which can depend on the sub-platform.
        ad.updateTimeout();
    }
}
