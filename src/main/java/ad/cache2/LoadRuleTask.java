/*
 * Runnable that calls AdCacheManager2.startParallelLoad with the context and placement rule
 * captured at construction, so the parallel load stage can be run later by an executor.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.optBean.net.AdPlacementData;

public final class LoadRuleTask implements Runnable {
    public final AdCacheManager2 cache;
    public final AdPlacementData.AdPlacementRule rule;
    public final Context context;

    public LoadRuleTask(final AdCacheManager2 cache, final Context context, final AdPlacementData.AdPlacementRule rule) {
        this.cache = cache;
        this.context = context;
        this.rule = rule;
    }

    @Override
    public final void run() {
        cache.startParallelLoad(context, rule);
    }
}
