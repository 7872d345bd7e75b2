/*
 * Wraps a caller's load listener for one AppOpenAdLoader round, forwarding each callback and
 * updating the loader's state when the round ends. The reset is applied only if the loader's
 * current worker still points at this proxy. With auto-load on, a follow-up startLoad(true) is
 * scheduled when an interstitial was force-closed, the SDK config is missing or ads are
 * unavailable.
 */
package ads.appopen;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import java.util.concurrent.TimeUnit;

import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import ads.foreground.TaskExecutor;
import ads.waterfall.AppOpenWorker;
import availability.AdAvailabilityChecker;
import debug.DebugFlags;

public final class OpenAdLoadProxy implements OptAdLoadExListener {
    /**
     * Loader whose working, loadComplete, worker, needsRefresh and scheduledTask fields this proxy
     * updates.
     */
    public final AppOpenAdLoader parent;
    /**
     * Caller's listener; it may be null, and each forward checks for that.
     */
    public final OptAdLoadListener listener;

    public OpenAdLoadProxy(AppOpenAdLoader parent, OptAdLoadListener listener) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public final void cannotConcurrencyLoadByPlacementIsLoading() {
        if (listener != null) {
            listener.cannotConcurrencyLoadByPlacementIsLoading();
        }
    }

    @Override
    public final void onAdLoadEnd(OptStatus status, OptAdInfo adInfo, OptAdError error) {
        if (DebugFlags.enabled) {
            AdLog.d("mediationSdk", "[Open] startWork onAdLoadEnd, autoLoad:" + parent.autoLoad +
                "_adInfo:" + (adInfo != null ? adInfo.getMainInfo() : null) +
                "_error:" + (error != null ? error.getErrorMsg() : "") + "," + (error != null ? error.getErrorCode() : 0));
        }
        // The loader's state is reset before the caller's listener runs. A listener reacting to
        // onAdLoadEnd therefore sees the load already finished and the worker cleared.
        // A round that refresh dropped leaves the state of the round that replaced it alone.
        AppOpenWorker round = parent.worker;
        // The identity check keeps a late end callback from a replaced round from clearing the
        // state of the round now running.
        if (round != null && round.listener == this) {
            parent.working.set(false);
            parent.loadComplete.set(true);
            parent.worker = null;
        }
        if (listener != null) {
            listener.onAdLoadEnd(status, adInfo, error);
        }
        if (parent.autoLoad) {
            // A retry is scheduled only when one of these conditions holds; the future is kept in
            // scheduledTask so it can be cancelled.
            if (ActivityTracker.getInstance().isInterstitialForceClose() || AdSdk.getInstance().getConfig() == null || !AdAvailabilityChecker.isAvailable()) {
                // Retry sooner once an instance has loaded successfully
                parent.scheduledTask = TaskExecutor.schedule(() -> parent.startLoad(true), parent.needsRefresh ? 5 : 20, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public final void onAdLoadFirst(OptAdInfo adInfo) {
        if (listener != null) {
            listener.onAdLoadFirst(adInfo);
        }
    }

    @Override
    public final void onInstanceLoadEnd(OptStatus status, OptAdInfo adInfo, OptAdError error) {
        // A successful instance sets needsRefresh, which cuts the later retry delay from 20
        // seconds to 5.
        if (OptStatus.STATUS_SUCCESS == status) {
            parent.needsRefresh = true;
        }
        // Only listeners implementing OptAdLoadExListener receive instance-level results.
        if (listener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) listener).onInstanceLoadEnd(status, adInfo, error);
        }
    }
}
