/*
 * Holds one cached rewarded-interstitial ad and processes a show request for it without rendering
 * anything itself. show stamps the position id, scene type and shown flag on the ad. It cancels
 * any pending show time-out and schedules an AdLoadRunnable in its place, then reports the show
 * request and sets the listener. Next it picks one error code for the ad's notifyShowFailed from
 * the platform, load and expiry checks, and ends with a placement report.
 */
package ads.cache;

import android.app.Activity;

import ad.report.AdEventUtil;
import ads.foreground.TaskExecutor;
import tasks.AdLoadRunnable;
import ads.config.AdSdk;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

/**
 * Rewarded Interstitial Ad Holder
 *
 */
public final class RewardedInterstitialAdShower extends ActualAdHolder {
    /**
     * Forwards all four arguments unchanged to ActualAdHolder.
     */
    public RewardedInterstitialAdShower(String loadRequestBatchId, String sdkPlacementId, OptAdInfoInner adEntity, UUID placementUuid) {
        super(loadRequestBatchId, sdkPlacementId, adEntity, placementUuid);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adEntity) {
        return new ActualAdRewardedInterstitial(
                adEntity.getPlatformId(),
                adEntity.getAdId(),
                new AdEventListener(this));
    }

    /**
     * Returns nothing, so the outcome reaches the caller only through showInterListener, which is
     * assigned before any notifyShowFailed call below.
     */
    public void show(Activity activity, String sdkShowCount, OptAdSceneType sceneType, OptAdShowListener showInterListener)  {
        // this.ad must be an ActualAdRewardedInterstitial, or this cast throws ClassCastException.
        ActualAdRewardedInterstitial actualAdObj = (ActualAdRewardedInterstitial) this.ad;
        actualAdObj.positionId = sdkShowCount;
        actualAdObj.optAdInfo.setPositionId(sdkShowCount);
        actualAdObj.sceneType = sceneType;
        actualAdObj.optAdInfo.setSceneType(sceneType);
        // The shown flag is set before any check, so the ad counts as shown even when a failure is
        // reported afterwards.
        actualAdObj.optAdInfo.setShowed(true);
        // cancelShowTimeout() and the scheduled AdLoadRunnable run before any readiness check, so they happen even
        // when an error is reported.
        actualAdObj.cancelShowTimeout();
        // The delay and unit are read from the ad itself, and the handle returned by TaskExecutor
        // replaces whatever showTimeout held.
        actualAdObj.showTimeout = TaskExecutor.schedule(new AdLoadRunnable(actualAdObj), actualAdObj.showTimeoutDelay, actualAdObj.showTimeoutUnit);
        AdEventUtil.reportShowRequest(actualAdObj.adInfoInner, actualAdObj.positionId, actualAdObj.placementId);
        actualAdObj.showListener = showInterListener;
        // Exactly one notifyShowFailed call is made. If all checks pass, the first branch runs. Otherwise the
        // first failing check, in the order isPlatformInitialized, isLoaded(), isExpired(), picks NOT_INIT,
        // NOT_LOAD or IS_EXPIRED.
        if (AdSdk.getInstance().isPlatformEnabled(actualAdObj.platformId)
                && actualAdObj.isLoaded()
                && !actualAdObj.isExpired()) {
            actualAdObj.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        } else if (!AdSdk.getInstance().isPlatformEnabled(actualAdObj.platformId)) {
            actualAdObj.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
        } else if (!actualAdObj.isLoaded()) {
            actualAdObj.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
        } else if (actualAdObj.isExpired()) {
            actualAdObj.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
        }
        // The last argument is false in every branch, including the one where all checks pass.
        AdEventUtil.reportPlacementNoop(
                this.loadTime,
                this.batchId,
                this.placement,
                6,
                uuid,
                info,
                sdkShowCount,
                false );
    }

}
