/*
 * Starts a load on the ad held by the InitCallbackListener. It sets state 2, replaces any timeout
 * timer with one firing LoadTimeoutTask after 20000 ms, records the start time, and then calls
 * load.
 */
package ads.mediation;

import java.util.Timer;

public final class LoadTimeoutStarter implements Runnable {
    private final InitCallbackListener task;
    public LoadTimeoutStarter(InitCallbackListener task) { this.task = task; }

    @Override
    public void run() {
        MediationAdBase ad = task.ad;
        ad.state = 2;
        // Cancelling the old timer prevents a pending timeout from an earlier attempt from failing
        // this one.
        if (ad.timeoutTimer != null) { ad.timeoutTimer.cancel(); ad.timeoutTimer = null; }
        ad.timeoutTimer = new Timer();
        ad.timeoutTimer.schedule(new LoadTimeoutTask(ad), 20000L);
        ad.requestStartTime = System.currentTimeMillis();
        // The timer is already running when load is called, so the 20-second window covers the
        // whole request.
        ad.load(ad.buildReportParams());
    }
}
