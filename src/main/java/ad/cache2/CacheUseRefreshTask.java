/*
 * Runnable posted by CacheUsedListener after a cached ad is used; it logs when debugging is on and
 * restarts the cache's work through startWorkOnMain(true).
 */
package ad.cache2;

import debug.DebugFlags;

import ad.load.SimpleLogger;

public final class CacheUseRefreshTask implements Runnable {
    public final CacheUsedListener listener;

    public CacheUseRefreshTask(final CacheUsedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), listener.placementId, "] 缓存被用，准备重新检查", "algorithm");
        }

        listener.cache.startWorkOnMain(true);
    }
}
