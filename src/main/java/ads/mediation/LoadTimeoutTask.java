/*
 * Fires on a Timer thread 20000 ms after LoadTimeoutStarter scheduled it, and acts only if the ad
 * is still in state 2.
 */
package ads.mediation;

import java.util.TimerTask;

/**
 * 加载超时任务：仍在加载中（state == 2）时以超时失败结束。
 */
public final class LoadTimeoutTask extends TimerTask {
    private final MediationAdBase loader;

    public LoadTimeoutTask(MediationAdBase loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Any other state leaves the ad untouched, so a finished or failed load is not overridden.
        if (loader.state == 2) {
            loader.handleLoadFailed(-3, "load timeout");
        }
    }
}
