/*
 * Main-thread task that takes the newest listener from one placement's queue and calls
 * onAdDelayReady on it. Each run consumes one entry, and an empty queue or a cleared soft
 * reference does nothing.
 */
package ad.cache;

import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingDeque;

public final class DelayedRenderNotifier implements Runnable {
    public final LinkedBlockingDeque queue;

    public DelayedRenderNotifier(LinkedBlockingDeque queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        SoftReference reference = (SoftReference) this.queue.pollFirst();
        if (reference != null) {
            OptAdRenderShowListener listener = (OptAdRenderShowListener) reference.get();
            if (listener != null) {
                listener.onAdDelayReady();
            }
        }
    }

}
