/*
 * Fails the show with the code and message of ERROR_SHOW_ERROR_TIME_OUT whenever the task runs. It
 * logs the ad and placement ids first when DebugFlags.enabled is set.
 */
package ads.mediation;

import debug.DebugFlags;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.TimerTask;

public final class ShowTimeoutTask extends TimerTask {
    private final MediationAdBase loader;
    public ShowTimeoutTask(MediationAdBase loader) { this.loader = loader; }

    @Override
    public void run() {
        // adInfo must be non-null when debug logging is on.
        if (DebugFlags.enabled) AdLog.d("mediationSdk", "超过5s没有触发成功或者失败的回调，id:" + loader.adInfo.getAdId() + " placementId:" + loader.adInfo.getPlacementId());
        MediationAdBase ad = loader;
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT;
        // Unlike LoadTimeoutTask there is no state check here, so cancelling the task is the only
        // way to prevent this failure.
        ad.handleShowFailed(error.getCode(), error.getMsg());
    }
}
