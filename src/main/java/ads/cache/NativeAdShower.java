/*
 * Holds one cached native ad and shows it into a view container. createAd builds an ActualAdNative
 * that reports through an AdEventListener bound to this holder, and createMediationAd builds the
 * matching NativeAd2. show then works on the ad kept in this.ad.
 */
package ads.cache;

import android.view.ViewGroup;

import ad.report.AdEventUtil;

import ads.mediation.MediationAdBase;
import ads.mediation.NativeAd2;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

/**
 * Native Ad Holder
 *
 */
public final class NativeAdShower extends ActualAdHolder {
    public NativeAdShower(String loadRequestBatchId, String sdkPlacementId, OptAdInfoInner adEntity, UUID placementUuid) {
        super(loadRequestBatchId, sdkPlacementId, adEntity, placementUuid);
    }

    @Override
    public MediationAdBase createMediationAd(MediationLoadListener listener) {
        return new NativeAd2(info, 0.0, listener);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adEntity) {
        ActualAdNative actualAdNative =new ActualAdNative(
                adEntity.getPlatformId(),
                adEntity.getAdId(),
                new AdEventListener(this));
        return  actualAdNative;

    }
    /**
     * this.ad must be an ActualAdNative or the cast throws ClassCastException. The same object is
     * returned whether or not render succeeds.
     */
    public ActualAdNative show(int mediaWidth, ViewGroup adsContainer, OptAdSceneType sceneType, OptAdShowListener showInterListener, String sdkShowCount) {
        ActualAdNative actualAdNative = (ActualAdNative) this.ad;
        actualAdNative.positionId = sdkShowCount;
        actualAdNative.optAdInfo.setPositionId(sdkShowCount);
        actualAdNative.sceneType = sceneType;
        actualAdNative.optAdInfo.setSceneType(sceneType);
        // The shown flag is set before the show request is reported and before render, so it stays
        // true even when rendering fails.
        actualAdNative.optAdInfo.setShowed(true);
        AdEventUtil.reportShowRequest(actualAdNative.adInfoInner, actualAdNative.positionId, actualAdNative.placementId);
        actualAdNative.showListener = showInterListener;
        if (!render(adsContainer, showInterListener)) {
            actualAdNative.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        }
        // The last argument is always true here, unlike the banner-or-native holder, which passes
        // whether its ad matched a known type.
        AdEventUtil.reportPlacementNoop(
                this.loadTime,
                this.batchId,
                this.placement,
                3,
                uuid,
                info,
                sdkShowCount,
                true);
        return actualAdNative;

    }
}
