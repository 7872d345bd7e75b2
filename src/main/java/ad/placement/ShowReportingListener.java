/*
 * Wraps a caller's OptAdShowListener for one RewardedAd2 show. It reports close and show results
 * to AdEventUtil before forwarding each callback to the delegate, which may be null. Click, reward
 * and AdMob ping-back callbacks only forward. Each report builds a WrappedInstance with the
 * callback's sub-platform id as adn id and -1 as instance id, and adds an elapsed time. For close
 * that time runs from the ad's last request; for show success or failure it runs from its cache
 * time.
 */
package ad.placement;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import ad.report.AdEventUtil;
import ads.mediation.MediationAdBase;
import ads.mediation.RewardedAd2;

public final class ShowReportingListener implements OptAdShowListener {
    /**
     * The ad supplies the inner ad info, the request id and both timestamps for every report.
     */
    public final RewardedAd2 adInstance;
    public final OptAdShowListener delegate;
    public final String extraTag;
    public final String placementId;
    public final OptAdSceneType sceneType;

    public ShowReportingListener(RewardedAd2 rewardedAd, String placementId, OptAdSceneType optAdSceneType, String extraTag, OptAdShowListener optAdShowListener) {
        this.adInstance = rewardedAd;
        this.placementId = placementId;
        this.sceneType = optAdSceneType;
        this.extraTag = extraTag;
        this.delegate = optAdShowListener;
    }

    @Override
    public final void onAdClicked(OptAdInfo optAdInfo) {
        OptAdShowListener optAdShowListener = this.delegate;
        if (optAdShowListener != null) {
            optAdShowListener.onAdClicked(optAdInfo);
        }
    }

    @Override
    public final void onAdClose(OptAdInfo optAdInfo) {
        // The callback's optAdInfo must be non-null here, since getSubPlatformId is called on it
        // directly.
        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);
        OptAdInfoInner optAdInfoInner = this.adInstance.adInfo;
        String placementId = this.placementId;
        long currentTimeMillis = System.currentTimeMillis();
        MediationAdBase ad = this.adInstance;
        // Example: lastRequestTime 12,000 ms before the close reports 12000. The report runs
        // before forwarding, so it is sent even if the delegate throws.
        AdEventUtil.reportAdClose(optAdInfoInner, placementId, wrappedInstance, currentTimeMillis - ad.lastRequestTime, this.extraTag, ad.requestId.toString());
        OptAdShowListener optAdShowListener = this.delegate;
        if (optAdShowListener != null) {
            optAdShowListener.onAdClose(optAdInfo);
        }
    }

    @Override
    public final void onAdReward(OptAdInfo optAdInfo, int amount) {
        OptAdShowListener optAdShowListener = this.delegate;
        if (optAdShowListener != null) {
            optAdShowListener.onAdReward(optAdInfo, amount);
        }
    }

    @Override
    public final void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);
        MediationAdBase current = this.adInstance;
        OptAdInfoInner optAdInfoInner = current.adInfo;
        // On failure the report uses the ad's own toOptAdInfo instead of the callback argument,
        // unlike onAdShowSuccess.
        OptAdInfo currentInfo = current.toOptAdInfo();
        String placementId = this.placementId;
        OptAdSceneType optAdSceneType = this.sceneType;
        long currentTimeMillis = System.currentTimeMillis();
        MediationAdBase ad = this.adInstance;
        // The false flag marks a failed show. Example: cached at 1,000,000 ms and failed at
        // 1,004,500 ms reports 4500 ms since caching.
        AdEventUtil.reportShowResult(optAdInfoInner, currentInfo, placementId, optAdSceneType, currentTimeMillis - ad.cacheTime, ad.requestId.toString(), wrappedInstance, false, this.extraTag);
        OptAdShowListener optAdShowListener = this.delegate;
        if (optAdShowListener != null) {
            optAdShowListener.onAdShowFailed(optAdInfo, optAdError);
        }
    }

    @Override
    public final void onAdShowSuccess(OptAdInfo optAdInfo) {
        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);
        OptAdInfoInner optAdInfoInner = this.adInstance.adInfo;
        String placementId = this.placementId;
        OptAdSceneType optAdSceneType = this.sceneType;
        long currentTimeMillis = System.currentTimeMillis();
        MediationAdBase ad = this.adInstance;
        // The true flag marks a successful show. Here the OptAdInfo from the callback is reported,
        // with the time elapsed since the ad was cached.
        AdEventUtil.reportShowResult(optAdInfoInner, optAdInfo, placementId, optAdSceneType, currentTimeMillis - ad.cacheTime, ad.requestId.toString(), wrappedInstance, true, this.extraTag);
        OptAdShowListener optAdShowListener = this.delegate;
        if (optAdShowListener != null) {
            optAdShowListener.onAdShowSuccess(optAdInfo);
        }
    }

    @Override
    public final void onAdmobPingBack(OptAdInfo optAdInfo) {
        OptAdShowListener optAdShowListener = this.delegate;
        if (optAdShowListener != null) {
            optAdShowListener.onAdmobPingBack(optAdInfo);
        }
    }
}
