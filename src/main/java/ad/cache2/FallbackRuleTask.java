/*
 * Runnable that calls AdCacheLoader.loadConcurrently with the context and placement rule captured
 * at construction, deferring a concurrent load until something executes it.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.optBean.net.AdPlacementData;

public final class FallbackRuleTask implements Runnable {
    public final AdCacheLoader cache;
    public final AdPlacementData.AdPlacementRule rule;
    public final Context context;

    public FallbackRuleTask(final AdCacheLoader cache, final Context context, final AdPlacementData.AdPlacementRule rule) {
        this.cache = cache;
        this.context = context;
        this.rule = rule;
    }

    @Override
    public final void run() {
        cache.loadConcurrently(context, rule);
    }
}
