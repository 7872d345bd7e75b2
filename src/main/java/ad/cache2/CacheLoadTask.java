/*
 * Runnable that forwards to AdCacheManager2.checkCache with the stored context and force flag,
 * letting the check run later on whichever thread executes it.
 */
package ad.cache2;

import android.content.Context;

public final class CacheLoadTask implements Runnable {
    public final AdCacheManager2 cache;
    public final Context context;
    public final boolean force;

    public CacheLoadTask(final AdCacheManager2 cache, final Context context, boolean force) {
        this.cache = cache;
        this.context = context;
        this.force = force;
    }

    @Override
    public final void run() {
        cache.checkCache(context, force);
    }
}
