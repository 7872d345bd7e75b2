/*
 * Singleton banner cache. Loaded BannerAd objects enter through notifyLoaded into entries, with
 * adId groupings recorded in config, and leave through the poll methods, which find and unlink an
 * ad in one locked step. Render listeners wait per placement in bounded queues, and each load
 * posts a DelayedRenderNotifier to the main thread that wakes the newest waiting listener. The
 * instance lock guards entries, config and listenerQueues and is the lock handed to AdCacheUtils.
 */
package ad.cache;

import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import executor.TaskExecutor;

import ads.mediation.BannerAd;

/**
 * description：Banner广告缓存池
 */
public final class BannerCache {

    /**
     * volatile together with the second null check under the class lock makes sure one instance is
     * built and other threads see it fully constructed.
     */
    public static volatile BannerCache instance = null;

    public final Object lock = new Object();

    public final HashMap entries = new HashMap<>();

    public Map config = new HashMap<String, Map>();

    public final HashMap pending = new HashMap<>();

    public final HashMap listenerQueues = new HashMap<String, LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>>>();

    public static BannerCache getInstance() {
        if (instance == null) {
            synchronized (BannerCache.class) {
                if (instance == null) {
                    instance = new BannerCache();
                }
            }
        }
        return instance;
    }

    public final BannerAd pollByPlatform(int platform, String placement) {
        synchronized (lock) {
            // Finding and unlinking share one hold of the lock, so two threads cannot poll the
            // same ad; null comes back when no ready ad of that platform exists.
            BannerAd ad = (BannerAd) AdCacheUtils.findByPlatform(this.lock, this.entries, platform, placement);
            AdCacheUtils.removeFromAll(lock, entries, ad);
            return ad;
        }
    }

    public final BannerAd pollByPlacement(String placement) {
        synchronized (lock) {
            // Takes the highest-ranked ready ad and removes it from every placement it was stored
            // under.
            BannerAd ad = (BannerAd) AdCacheUtils.findFirstAvailable(this.lock, this.entries, placement);
            AdCacheUtils.removeFromAll(lock, entries, ad);
            return ad;
        }
    }

    public final void addListener(String placement, OptAdRenderShowListener listener) {
        if (placement != null && listener != null) {
            synchronized (this.lock) {
                LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>> queue = (LinkedBlockingDeque) this.listenerQueues.get(placement);
                if (queue == null) {
                    // Capacity 30: when full, the oldest listener at the tail is dropped so the
                    // new one goes to the head, and notifiers poll the head, so the newest
                    // listener is served first.
                    queue = new LinkedBlockingDeque(30);
                    this.listenerQueues.put(placement, queue);
                }
                if (queue.remainingCapacity() <= 0) {
                    queue.pollLast();
                }
                // A SoftReference lets the garbage collector reclaim a listener nothing else
                // holds, and the notifier then skips it.
                queue.offerFirst(new SoftReference<OptAdRenderShowListener>(listener));
            }

        }
    }

    /**
     * putAd runs under the lock and returns a copied key list, so this loop holds the lock only
     * for each queue lookup. Each key with a listener queue gets one notifier posted to
     * the main thread, which wakes one listener.
     */
    public final void notifyLoaded(String placement, BannerAd ad) {
        // config is passed as putAd's adId-to-keys map, so the groupings are stored inside it.
        Iterator iterator = AdCacheUtils.putAd(this.lock, this.entries, this.config, placement, ad).iterator();
        while (true) {
            LinkedBlockingDeque queue;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                Object key = iterator.next();
                synchronized (this.lock) {
                    queue = (LinkedBlockingDeque) this.listenerQueues.get(key);
                }
            } while (queue == null);

            TaskExecutor.getInstance().postToMainThread(new DelayedRenderNotifier(queue));
        }
    }

    public final void setConfig(Map config) {
        synchronized (lock) {
            // A new map replaces the adId groupings built up in the old one.
            this.config = config;
        }
    }

}
