/*
 * Sits between a BannerAd and the caller's OptAdRenderShowListener. Show success, show failure and
 * close are reported through AdEventUtil with timing and request data taken from the ad, and then
 * every callback is forwarded to the wrapped listener when that listener is not null. Each
 * reporting callback builds a WrappedInstance carrying the sub-platform id of the given OptAdInfo
 * and instance id -1.
 */
package ads.placement2;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import ad.report.AdEventUtil;
import ads.mediation.BannerAd;

/**
 * 展示监听包装器
 */
public final class ShowListenerWrapper implements OptAdRenderShowListener {

    /**
     * May be null; each forwarding call checks it first.
     */
    public final OptAdRenderShowListener listener;
    public final BannerAd ad;
    public final String placementId;
    public final OptAdSceneType sceneType;
    public final String scene;

    public ShowListenerWrapper(OptAdRenderShowListener userListener, BannerAd ad, String placementId, OptAdSceneType sceneType, String scene) {
        this.listener = userListener;
        this.ad = ad;
        this.placementId = placementId;
        this.sceneType = sceneType;
        this.scene = scene;
    }

    @Override
    public final void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {

        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        // optAdInfo must be non-null here, because its sub-platform id is read before anything
        // else.
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);

        OptAdInfoInner adInfo = ad.adInfo;
        // The report carries the ad's own info from toOptAdInfo, while the listener is forwarded
        // the optAdInfo it was called with.
        OptAdInfo optAdInfo1 = ad.toOptAdInfo();
        // Elapsed time is now minus ad.cacheTime. Example: an ad cached at 10,000 ms that fails at
        // 12,500 ms reports 2,500. The false argument marks a failed show.
        AdEventUtil.reportShowResult(adInfo, optAdInfo1, placementId, sceneType, System.currentTimeMillis() - ad.cacheTime, ad.requestId.toString(), wrappedInstance, false, scene);
        if (this.listener != null) {
            this.listener.onAdShowFailed(optAdInfo, optAdError);
        }
    }

    @Override
    public final void onAdShowSuccess(OptAdInfo optAdInfo) {

        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);

        OptAdInfoInner adInfo = ad.adInfo;
        // Unlike the failure path, the success report uses the optAdInfo passed in, and true marks
        // a shown ad.
        AdEventUtil.reportShowResult(adInfo, optAdInfo, placementId, sceneType, System.currentTimeMillis() - ad.cacheTime, ad.requestId.toString(), wrappedInstance, true, scene);
        if (this.listener != null) {
            this.listener.onAdShowSuccess(optAdInfo);
        }
    }


    @Override
    public final void onAdClicked(OptAdInfo optAdInfo) {

        // Clicks are forwarded without any report, as are rewards, delay-ready, pingback and
        // refresh events below.
        if (this.listener != null) {
            this.listener.onAdClicked(optAdInfo);
        }
    }

    @Override
    public final void onAdClose(OptAdInfo optAdInfo) {

        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);
        OptAdInfoInner adInfo = ad.adInfo;
        String p = placementId;
        // Close timing is measured from ad.lastRequestTime, not from cacheTime.
        AdEventUtil.reportAdClose(adInfo, p, wrappedInstance, System.currentTimeMillis() - ad.lastRequestTime, scene, ad.requestId.toString());

        if (this.listener != null) {
            this.listener.onAdClose(optAdInfo);
        }
    }

    @Override
    public final void onAdReward(OptAdInfo optAdInfo, int amount) {

        if (this.listener != null) {
            this.listener.onAdReward(optAdInfo, amount);
        }
    }

    @Override
    public final void onAdDelayReady() {
        if (this.listener != null) {
            this.listener.onAdDelayReady();
        }
    }

    @Override
    public final void onAdmobPingBack(OptAdInfo adInfo) {
        if (this.listener != null) {
            this.listener.onAdmobPingBack(adInfo);
        }
    }

    @Override
    public final void onAdRefresh(OptAdInfo optAdInfo) {
        if (this.listener != null) {
            this.listener.onAdRefresh(optAdInfo);
        }
    }
}
