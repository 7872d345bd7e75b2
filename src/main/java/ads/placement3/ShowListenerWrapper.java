/*
 * Wraps a caller's show listener for one NativeAd2. Show success, show failure and close are
 * reported through AdEventUtil before being forwarded. The reports draw on the ad's adInfo,
 * requestId and timestamps, plus the placement and scene given at construction. A null inner
 * listener only suppresses forwarding; reports still go out.
 */
package ads.placement3;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import ad.report.AdEventUtil;
import ads.mediation.NativeAd2;

/**
 * 广告展示监听包装器：在转发回调之外，额外通过 {@link AdEventUtil} 上报，
 * <ul>
 *     <li>{@code onAdShowSuccess}：上报展示成功事件</li>
 *     <li>{@code onAdShowFailed}：上报展示失败事件</li>
 *     <li>{@code onAdClose}：上报关闭事件</li>
 *     <li>其他回调（点击/奖励/刷新/Admob Ping Back 等）：仅透传</li>
 * </ul>
 */
public final class ShowListenerWrapper implements OptAdRenderShowListener {

    public final NativeAd2 ad;
    public final OptAdRenderShowListener listener;
    public final String placementId;
    public final OptAdSceneType sceneType;
    public final String sceneId;

    public ShowListenerWrapper(OptAdRenderShowListener listener, NativeAd2 ad,
                        String placementId, OptAdSceneType sceneType, String sceneId) {
        this.listener = listener;
        this.ad = ad;
        this.placementId = placementId;
        this.sceneType = sceneType;
        this.sceneId = sceneId;
    }

    @Override
    public void onAdShowSuccess(OptAdInfo optAdInfo) {
        // Each report gets a fresh WrappedInstance carrying the sub-platform id with instance id
        // -1. Elapsed time counts from ad.cacheTime, e.g. cached at 10000 and shown at 13500
        // reports 3500. optAdInfo must be non-null, since getSubPlatformId() is called on it.
        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);

        // 上报展示
        AdEventUtil.reportShowResult(
                ad.adInfo,
                optAdInfo,
                placementId,
                sceneType,
                System.currentTimeMillis() - ad.cacheTime,
                ad.requestId.toString(),
                wrappedInstance,
                true,
                sceneId);
        // Forwarding follows the report, so an exception from reporting keeps the callback from
        // reaching the listener.
        if (listener != null) {
            listener.onAdShowSuccess(optAdInfo);
        }
    }

    @Override
    public void onAdClose(OptAdInfo optAdInfo) {
        // Close time is measured from ad.lastRequestTime rather than cacheTime, and no OptAdInfo
        // is passed to this report.
        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);
        // 上报关闭
        AdEventUtil.reportAdClose(
                ad.adInfo,
                placementId,
                wrappedInstance,
                System.currentTimeMillis() - ad.lastRequestTime,
                sceneId,
                ad.requestId.toString());

        if (listener != null) {
            listener.onAdClose(optAdInfo);
        }
    }

    @Override
    public void onAdClicked(OptAdInfo optAdInfo) {
        if (listener != null) {
            listener.onAdClicked(optAdInfo);
        }
    }

    @Override
    public void onAdmobPingBack(OptAdInfo optAdInfo) {
        if (listener != null) {
            listener.onAdmobPingBack(optAdInfo);
        }
    }

    @Override
    public void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError) {
        // Unlike onAdShowSuccess, the report uses ad.toOptAdInfo() from the wrapped ad rather than
        // the optAdInfo passed in, while the adn id still comes from the passed one.
        OptAdInfoInner.WrappedInstance wrappedInstance = new OptAdInfoInner.WrappedInstance();
        wrappedInstance.setAdnId(optAdInfo.getSubPlatformId());
        wrappedInstance.setInstanceId(-1);
        // 上报展示失败
        AdEventUtil.reportShowResult(
                ad.adInfo,
                ad.toOptAdInfo(),
                placementId,
                sceneType,
                System.currentTimeMillis() - ad.cacheTime,
                ad.requestId.toString(),
                wrappedInstance,
                false,
                sceneId);
        if (listener != null) {
            listener.onAdShowFailed(optAdInfo, optAdError);
        }
    }

    @Override
    public void onAdReward(OptAdInfo optAdInfo, int amount) {
        // The reward amount is forwarded as received, without any report.
        if (listener != null) {
            listener.onAdReward(optAdInfo, amount);
        }
    }

    @Override
    public void onAdRefresh(OptAdInfo optAdInfo) {
        if (listener != null) {
            listener.onAdRefresh(optAdInfo);
        }
    }

    @Override
    public void onAdDelayReady() {
        // Delay-ready carries no OptAdInfo and is only forwarded.
        if (listener != null) {
            listener.onAdDelayReady();
        }
    }


}
