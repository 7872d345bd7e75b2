/*
 * Runnable that, when run, calls doStartWork on the AppOpenAdLoader it was built with.
 */
package ads.appopen;

public final class ReloadTask implements Runnable {

    public final AppOpenAdLoader worker;

    public ReloadTask(AppOpenAdLoader worker, boolean resetCacheLimit) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.doStartWork();
    }

}
