/*
 * Runnable that runs the loader's blocking serial load on the executor thread that picks it up, so
 * the main thread does not wait on its latch.
 */
package ad.cache2;

import android.content.Context;

public final class LocalLoadTask implements Runnable {
    public final WaterfallAdLoader loader;
    public final Context context;

    public LocalLoadTask(WaterfallAdLoader adLoader, Context context) {
        loader = adLoader;
        this.context = context;
    }

    @Override
    public final void run() {
        loader.runSerial(context);
    }
}
