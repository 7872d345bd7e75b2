/*
 * Sits between one RewardAdWorker round and the app's load listener. onAdLoadEnd ends the round on
 * the worker when this listener still belongs to it, forwards the result, then may schedule a
 * startLoad retry into the worker's loadTask. onInstanceLoadEnd marks instanceLoaded on any
 * success, so that retry uses the shorter delay. Other callbacks are forwarded when an app
 * listener exists.
 */
package ads.appopen;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import java.util.concurrent.TimeUnit;

import ads.foreground.ActivityTracker;
import ads.foreground.TaskExecutor;
import ads.waterfall.RewardPlacement;
import availability.AdAvailabilityChecker;

import debug.DebugFlags;

public final class RewardLoadListener implements OptAdLoadExListener {

    public final RewardAdWorker worker;
    public final OptAdLoadListener listener;

    public RewardLoadListener(RewardAdWorker worker, OptAdLoadListener listener) {
        this.worker = worker;
        this.listener = listener;
    }

    @Override
    public final void cannotConcurrencyLoadByPlacementIsLoading() {
        if (this.listener != null) {
            this.listener.cannotConcurrencyLoadByPlacementIsLoading();
        }

    }

    @Override
    public final void onAdLoadEnd(OptStatus loadResult, OptAdInfo adInfo, OptAdError error) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[Reward] startWork onAdLoadEnd, autoLoad:" + worker.autoLoad + "_adInfo:" + (adInfo != null ? adInfo.getMainInfo() : null) + "_error:" + (error != null ? error.getErrorMsg() : "") + "," + (error != null ? error.getErrorCode() : 0));
        }

        // The worker is cleared before the app listener is called, so that callback can start a
        // new load.
        // A round that refresh dropped leaves the state of the round that replaced it alone.
        RewardPlacement round = worker.loader;
        // Identity check against the worker's current round. After refresh or stopAutoLoad that
        // round is null, and nothing is cleared.
        if (round != null && round.loadListener == this) {
            worker.loading.set(false);
            worker.loadComplete.set(true);
            worker.loader = null;
        }
        if (listener != null) {
            listener.onAdLoadEnd(loadResult, adInfo, error);
        }

        // Retry sooner when at least one instance has loaded
        if (worker.autoLoad && (!ActivityTracker.getInstance().isInBackground() || ActivityTracker.getInstance().getTopActivity() == null || !AdAvailabilityChecker.isAvailable())) {
            // Scheduled when autoLoad is on and the app is in the foreground, has no top activity,
            // or the availability check fails. Example: with one successful instance,
            // startLoad(true) runs 5 s later; if a round is loading by then it does nothing, and a
            // sooner doLoad or refresh cancels the task.
            worker.loadTask = TaskExecutor.schedule(() -> {
                worker.startLoad(true);
            }, worker.instanceLoaded ? 5L : 20L, TimeUnit.SECONDS);
        }

    }

    @Override
    public final void onAdLoadFirst(OptAdInfo adInfo) {
        if (listener != null) {
            listener.onAdLoadFirst(adInfo);
        }

    }

    @Override
    public final void onInstanceLoadEnd(OptStatus loadResult, OptAdInfo adInfo, OptAdError error) {
        if (OptStatus.STATUS_SUCCESS == loadResult) {
            // Never reset here; doLoad clears it when the next round starts.
            worker.instanceLoaded = true;
        }

        OptAdLoadListener current = listener;
        if (current instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) current).onInstanceLoadEnd(loadResult, adInfo, error);
        }

    }

}
