/*
 * Routes wrapped SDK callbacks for a RewardedAd2 into the MediationAdBase handlers, passing
 * tracking data to the mediation listener and show-lifecycle events to the ad's showListener.
 * Unlike the other forwarders it acts on rewards: an award report goes through AdEventUtil when a
 * placement is known, then the listener and showListener both hear of it. showListener is cleared
 * after a close or a show error, so only the first of those reaches it.
 */
package ads.mediation;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ad.report.AdEventUtil;

import callback.EcpmResult;

public final class RewardedAdEventForwarder implements ads.wrapper.AdEventListener {

    public final RewardedAd2 ad;

    public RewardedAdEventForwarder(RewardedAd2 ad) {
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
        // handleLoaded stamps the cache time, cancels the load timeout and moves the ad to state
        // 4.
        ad.handleLoaded();
    }

    @Override
    public void onAdShowFailed(int errorCode, String errorMsg) {
        // handleLoadFailed acts only while state is 2; otherwise this only cancels the timeout
        // timer.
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
        // The award report needs both a placement and ad info; like the click report, its wrapped
        // instance carries the current sub-platform id and instance id -1.
        if (ad.placementId != null && ad.adInfo != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
            wrappedInstance.setAdnId(ad.adInfo.getSubPlatformId());
            wrappedInstance.setInstanceId(-1);
            AdEventUtil.reportAdAward(ad.adInfo, ad.positionId, wrappedInstance, amount, ad.placementId);
        }
        // The listener and showListener are notified even when no award report was sent, each with
        // the same amount.
        if (this.ad.listener != null) {
            this.ad.listener.onAdRewarded(ad, this.ad.adInfo, amount);
        }
        if (this.ad.showListener != null) {
            this.ad.showListener.onAdReward(this.ad.toOptAdInfo(), amount);
        }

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
            // The requestId string fills the listener's adType parameter.
            this.ad.listener.onEcpmReport(this.ad.requestId.toString(), ecpm);
        }

    }

    @Override
    public void onAdLoadError(int errorCode, String errorMsg) {
        // handleShowFailed cancels delayTimer and notifies the listener before showListener hears
        // of the failure.
        ad.handleShowFailed(errorCode, errorMsg);
        if (ad.showListener != null) {
            ad.showListener.onAdShowFailed(ad.toOptAdInfo(), new OptAdError(errorCode, 0, errorMsg != null ? errorMsg : ""));
            ad.showListener = null;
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
        // The click report and listener.onAdShown happen before showListener gets onAdClicked.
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
            this.ad.showListener.onAdClose(this.ad.toOptAdInfo());
            this.ad.showListener = null;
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
        // updateEcpm runs first, so the ping-back copy already carries the new eCPM; it is sent
        // only if the OptAdPlatform check accepts the platform and sub-platform pair.
        if (this.ad.showListener != null && OptAdPlatform.isAdmobSubPlatformForPingBack(this.ad.adInfo.getPlatformId(), ecpmResult.subPlatformId)) {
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
        // handleLoadSuccess cancels delayTimer and, for some platforms, re-applies the eCPM before
        // the show-success event.
        ad.handleLoadSuccess();
        if (ad.showListener != null) {
            // A fresh copy, so the platform overrides below leave adInfo unchanged.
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
        // Stores the price directly, with no ping-back or listener call.
        ad.adInfo.setPureEcpm(ecpm);
        ad.adInfo.setEcpm(ecpm);
    }

    @Override
    public void onAdChannelChanged(int subPlatformId) {
        ad.adInfo.setSubPlatformId(subPlatformId);
        // The cache lifetime can depend on the sub-platform, so it is recomputed.
        ad.updateTimeout();
    }
}
