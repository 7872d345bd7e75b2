/*
 * Runnable that defers a cache check on the given AdCacheLoader, passing along the stored context
 * and refresh flag unchanged.
 */
package ad.cache2;

import android.content.Context;

public final class NotifyTask implements Runnable {
    public final AdCacheLoader adCacheLoader;
    public final Context context;
    // 是否刷新
    public final boolean refresh;

    public NotifyTask(AdCacheLoader adCacheLoader, Context context, boolean refresh) {
        this.adCacheLoader = adCacheLoader;
        this.context = context;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        adCacheLoader.checkCache(context, refresh);
    }
}
