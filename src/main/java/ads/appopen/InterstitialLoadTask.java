/*
 * Runnable that, when run, calls loadAd on the InterstitialAdWorker it was built with.
 */
package ads.appopen;

public final class InterstitialLoadTask implements Runnable {

    public final InterstitialAdWorker worker;

    public InterstitialLoadTask(InterstitialAdWorker worker, boolean resetCacheLimit) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.loadAd();
    }

}
