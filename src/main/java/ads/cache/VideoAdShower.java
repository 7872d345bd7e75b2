package ads.cache;

import android.view.ViewGroup;

import ad.report.AdEventUtil;
import ads.foreground.TaskExecutor;
import tasks.AdLoadRunnable;
import ads.config.AdSdk;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdVideo;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

/**
 * Video Ad Holder
 *
 */
public final class VideoAdShower extends ActualAdHolder {
    public VideoAdShower(String loadRequestBatchId, String sdkPlacementId, OptAdInfoInner adEntity, UUID placementUuid) {
        super(loadRequestBatchId, sdkPlacementId, adEntity, placementUuid);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adEntity) {
        return new ActualAdVideo(
                adEntity.getPlatformId(),
                adEntity.getAdId(),
                new AdEventListener(this));
    }

    /**
     * The held ad must be an ActualAdVideo, or the cast throws.
     */
    public ActualAdVideo show(ViewGroup adsContainer, String sdkShowCount, OptAdSceneType sceneType, OptAdShowListener showInterListener)  {
        ActualAdVideo actualAdVideo = (ActualAdVideo) this.ad;
        actualAdVideo.positionId = sdkShowCount;
        actualAdVideo.optAdInfo.setPositionId(sdkShowCount);
        actualAdVideo.sceneType = sceneType;
        actualAdVideo.optAdInfo.setSceneType(sceneType);
        actualAdVideo.optAdInfo.setShowed(true);
        // cancelShowTimeout() and the scheduled AdLoadRunnable run before the readiness checks, so they happen
        // even when the ad is not handed back.
        actualAdVideo.cancelShowTimeout();
        actualAdVideo.showTimeout = TaskExecutor.schedule(new AdLoadRunnable(actualAdVideo), actualAdVideo.showTimeoutDelay, actualAdVideo.showTimeoutUnit);
        AdEventUtil.reportShowRequest(actualAdVideo.adInfoInner, actualAdVideo.positionId, actualAdVideo.placementId);
        actualAdVideo.showListener = showInterListener;
        // the ad is only handed back when the platform is ready and the ad is loaded and not expired
        ActualAdVideo actualAd = actualAdVideo;
        // The checks run in the order isPlatformInitialized, isLoaded(), isExpired(), and only the first failure
        // is reported. For example, with the platform not initialized and isLoaded() false, only NOT_INIT
        // is sent.
        if (AdSdk.getInstance().isPlatformEnabled(actualAdVideo.platformId)
                && actualAdVideo.isLoaded()
                && !actualAdVideo.isExpired()) {
            actualAdVideo.cancelShowTimeout(); // ready: the ad itself is handed back as the render view
        } else if (!AdSdk.getInstance().isPlatformEnabled(actualAdVideo.platformId)) {
            actualAdVideo.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
            // Each failure branch clears the return value after calling notifyShowFailed, so the report below
            // sees false and the caller gets null.
            actualAd = null;
        } else if (!actualAdVideo.isLoaded()) {
            actualAdVideo.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
            actualAd = null;
        } else if (actualAdVideo.isExpired()) {
            actualAdVideo.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
            actualAd = null;
        }
        AdEventUtil.reportPlacementNoop(
                this.loadTime,
                this.batchId,
                this.placement,
                3,
                uuid,
                info,
                sdkShowCount,
                actualAd != null);
        return actualAd;
    }
}
