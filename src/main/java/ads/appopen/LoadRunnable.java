package ads.appopen;

public final class LoadRunnable implements Runnable {
    public final PlacementAdLoader loader;

    /**
     * The isManual argument is not kept. run() always just calls startWork().
     */
    public LoadRunnable(PlacementAdLoader loader, boolean isManual) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.startWork();
    }

}
