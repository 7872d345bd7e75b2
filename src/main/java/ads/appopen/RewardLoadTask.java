/*
 * Runnable queued by RewardAdWorker.startLoad; running it calls doLoad on that worker.
 */
package ads.appopen;

public final class RewardLoadTask implements Runnable {

    public final RewardAdWorker worker;

    public RewardLoadTask(RewardAdWorker worker, boolean resetCacheLimit) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.doLoad();
    }

}
