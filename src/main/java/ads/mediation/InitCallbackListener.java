/*
 * Receives the platform SDK's init result for one MediationAdBase, registered by initPlatform, and
 * starts its load. Failure goes to handleFailure; success either loads on the calling thread after
 * arming a 20-second LoadTimeoutTask and stamping requestStartTime, or hands off to TaskExecutor
 * with a LoadTimeoutStarter for the platforms in the condition.
 */
package ads.mediation;

import android.os.Looper;

import ads.foreground.TaskExecutor;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Timer;

import callback.AdCallbackBase;

public final class InitCallbackListener implements AdCallbackBase {
    public final MediationAdBase ad;

    public InitCallbackListener(MediationAdBase ad) {
        this.ad = ad;
    }

    @Override
    public void onInitFailed(String msg) {
        ad.handleFailure(-1, msg);
    }

    @Override
    public void onInitSuccess() {
        if ((ad.adInfo.getPlatformId() != OptAdPlatform.MAX) && (
                ad.adInfo.getPlatformId() != OptAdPlatform.TRADPLUS || Looper.myLooper() != Looper.getMainLooper())) {
            ad.state = 2;
            if (ad.timeoutTimer != null) {
                ad.timeoutTimer.cancel();
                ad.timeoutTimer = null;
            }

            // Any earlier timer is cancelled first so only one timeout task is pending per ad;
            // handleLoaded, handleLoadFailed and handleFailure cancel this same timer.
            ad.timeoutTimer = new Timer();
            ad.timeoutTimer.schedule(new LoadTimeoutTask(this.ad), 20000L);
            ad.requestStartTime = System.currentTimeMillis();
            ad.load(ad.buildReportParams());
        } else {
            // Platform 20, and platform 22 on the main thread, load from a background task
            AdLog.d("mediationSdk", "loadAdAfterInit run main thread change to IO thread\uFF0Cid:" + this.ad.adInfo.getAdId() + " platformId:" + this.ad.adInfo.getPlatformId());
            TaskExecutor.execute(new LoadTimeoutStarter(this));
        }

    }
}
