/*
 * Runnable that calls doLoad on the NativeAdWorker it was built with.
 */
package ads.appopen;

public final class ReloadRunnable implements Runnable {
    public final NativeAdWorker worker;

    public ReloadRunnable(NativeAdWorker loader, boolean load) {
        this.worker = loader;
    }

    @Override
    public final void run() {
        worker.doLoad();
    }
}
