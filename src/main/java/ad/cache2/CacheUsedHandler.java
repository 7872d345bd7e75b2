/*
 * Reacts to a cached ad being used for one placement by posting a CacheCheckTask2 to the main
 * looper, and returns whether a re-check was queued.
 */
package ad.cache2;

import android.os.Handler;
import android.os.Looper;

import ads.base.AdInterceptor;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class CacheUsedHandler implements AdInterceptor {

    public final AdCacheLoader loader;
    public final String placementId;

    public CacheUsedHandler(AdCacheLoader adCacheLoader, String placementId) {
        loader = adCacheLoader;
        this.placementId = placementId;
    }

    @Override
    public final boolean onCacheUsed(int type) {
        AdCacheLoader adCacheLoader = loader;
        // Nothing is queued unless the loader is both loaded and working; false tells the caller
        // no re-check will happen.
        if (!adCacheLoader.loaded || !adCacheLoader.working) {
            return false;
        }

        // 类型22不触发重新检查
        if (type == OptAdPlatform.TRADPLUS) {
            return false;
        }

        // The main-thread Handler is created lazily and stored on the loader, so later calls reuse
        // it.
        if (adCacheLoader.mainHandler == null) {
            adCacheLoader.mainHandler = new Handler(Looper.getMainLooper());
        }

        adCacheLoader.mainHandler.post(new CacheCheckTask2(this));

        return true;
    }
}
