package ads.cache;

import android.app.Activity;

import ad.placement.ShowReportingListener;
import ad.report.AdEventUtil;
import ads.foreground.TaskExecutor;
import tasks.AdLoadRunnable;
import ads.config.AdSdk;

import ads.mediation.MediationAdBase;
import ads.mediation.RewardedAd2;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

/**
 * Rewarded Ad Holder
 *
 */
public final class RewardedAdShower extends ActualAdHolder {
    public RewardedAdShower(String loadRequestBatchId, String sdkPlacementId, OptAdInfoInner adEntity, UUID placementUuid) {
        super(loadRequestBatchId, sdkPlacementId, adEntity, placementUuid);
    }

    @Override
    public MediationAdBase createMediationAd(MediationLoadListener listener) {
        return new RewardedAd2(info, 0.0, listener);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adEntity) {
        return new ActualAdRewarded(
                adEntity.getPlatformId(),
                adEntity.getAdId(),
                new AdEventListener(this));
    }

    /**
     * The held ad must be an ActualAdRewarded, or the cast throws. Whatever the checks below
     * decide, this always returns null and always reports false as the last argument.
     */
    public IRenderView show(Activity activity, String sdkShowCount, OptAdSceneType sceneType, OptAdShowListener showInterListener)  {
        ActualAdRewarded actualAdRewarded = (ActualAdRewarded) this.ad;
        actualAdRewarded.positionId = sdkShowCount;
        actualAdRewarded.optAdInfo.setPositionId(sdkShowCount);
        actualAdRewarded.sceneType = sceneType;
        actualAdRewarded.optAdInfo.setSceneType(sceneType);
        actualAdRewarded.optAdInfo.setShowed(true);
        // cancelShowTimeout() and scheduling the AdLoadRunnable happen before any readiness check, so both take
        // place even when showing ends in an error. The scheduled handle is kept in showTimeout.
        actualAdRewarded.cancelShowTimeout();
        actualAdRewarded.showTimeout = TaskExecutor.schedule(
                new AdLoadRunnable(actualAdRewarded),
                actualAdRewarded.showTimeoutDelay,
                actualAdRewarded.showTimeoutUnit);
        AdEventUtil.reportShowRequest(actualAdRewarded.adInfoInner, actualAdRewarded.positionId, actualAdRewarded.placementId);
        actualAdRewarded.showListener = showInterListener;
        // When all three checks pass, the network ad shows on the activity and reports to the listener itself
        // (its own show time-out replaces this one). Otherwise the first failing check, in the order
        // isPlatformInitialized, isLoaded(), isExpired(), chooses NOT_INIT, NOT_LOAD or IS_EXPIRED. For example,
        // an uninitialized platform with isExpired() true reports NOT_INIT only.
        if (AdSdk.getInstance().isPlatformEnabled(actualAdRewarded.platformId)
                && actualAdRewarded.isLoaded()
                && !actualAdRewarded.isExpired()) {
            actualAdRewarded.cancelShowTimeout();
            RewardedAd2 rewardedAd = (RewardedAd2) mediationAd;
            rewardedAd.show(activity, new ShowReportingListener(rewardedAd, sdkShowCount, sceneType, placement, showInterListener));
        } else if (!AdSdk.getInstance().isPlatformEnabled(actualAdRewarded.platformId)) {
            actualAdRewarded.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
        } else if (!actualAdRewarded.isLoaded()) {
            actualAdRewarded.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
        } else if (actualAdRewarded.isExpired()) {
            actualAdRewarded.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
        }
        AdEventUtil.reportPlacementNoop(
                this.loadTime,
                this.batchId,
                this.placement,
                4,
                uuid,
                info,
                sdkShowCount,
                false);
        return null;
    }
}
