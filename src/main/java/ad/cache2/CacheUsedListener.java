/*
 * Interceptor that reacts when an ad from an AdCacheManager2 is consumed by posting a
 * CacheUseRefreshTask to the main thread, so the cache can refill.
 */
package ad.cache2;

import android.os.Handler;
import android.os.Looper;

import ads.base.AdInterceptor;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class CacheUsedListener implements AdInterceptor {
    public final String placementId;
    public final AdCacheManager2 cache;

    public CacheUsedListener(final AdCacheManager2 cache, final String placementId) {
        this.cache = cache;
        this.placementId = placementId;
    }

    @Override
    public final boolean onCacheUsed(int platformId) {
        // 22: Tradplus
        if (cache.autoMode && cache.working && platformId != OptAdPlatform.TRADPLUS) {
            // The main-thread handler is created lazily on the first reaction and reused
            // afterwards.
            if (null == cache.mainHandler) {
                cache.mainHandler = new Handler(Looper.getMainLooper());
            }

            cache.mainHandler.post(new CacheUseRefreshTask(this));
            // Returning true tells the caller the use was handled; a TradPlus use, or a cache that
            // is idle or not in auto mode, returns false.
            return true;
        } else {
            return false;
        }
    }
}
