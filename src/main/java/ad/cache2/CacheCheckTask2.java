/*
 * Runnable posted to the main thread after a cached ad is used; it logs, then asks the owner's
 * loader to re-check its cache, passing true.
 */
package ad.cache2;

import ad.load.SimpleLogger;

import debug.DebugFlags;

public final class CacheCheckTask2 implements Runnable {
    public final CacheUsedHandler owner;

    public CacheCheckTask2(CacheUsedHandler cacheUsedHandler) {
        owner = cacheUsedHandler;
    }

    @Override
    public final void run() {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), owner.placementId, "] 缓存被用，准备重新检查", "algorithm");
        }
        owner.loader.postCheckCache(true);
    }
}
