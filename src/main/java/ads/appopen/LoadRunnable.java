package ads.appopen;

public final class LoadRunnable implements Runnable {
    public final BannerAdWorker loader;

    /**
     * The isManual argument is not kept. run() always just calls loadAd().
     */
    public LoadRunnable(BannerAdWorker loader, boolean isManual) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.loadAd();
    }

}
