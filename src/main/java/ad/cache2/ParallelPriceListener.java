/*
 * Bid-price callback for the parallel load stage of an AdCacheManager2. It stores the bid eCPM on
 * the cache, then either starts a ParallelPriceTask on a background executor or counts loadLatch
 * down twice, matching the two skip points inside that task.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.optBean.net.AdPlacementData;

import debug.DebugFlags;

import ad.load.SimpleLogger;

import ads.foreground.TaskExecutor;

public final class ParallelPriceListener implements BidPriceListener {
    public final AdCacheManager2 cache;
    public final Context context;
    public final boolean[] flags;

    public ParallelPriceListener(final AdCacheManager2 cache, final Context context, final AdPlacementData.AdPlacementRule rule, final boolean[] flags) {
        this.cache = cache;
        this.context = context;
        this.flags = flags;
    }

    @Override
    public final void onBidPrice(double ecpm, int source) {
        cache.customEcpm = ecpm;
        // The task runs only when the Admob dynamic floor applies or TradPlus instances exist, and
        // no duplicate Admob instance is present.
        if (cache.isAdmobDynamicFloor() || !cache.tradplusList.isEmpty()) {
            if (cache.hasDuplicateAdmob()) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), cache.placementId, "] 并行阶段前置非Bid类型Admob平台有两个了，Pass", "admob动态底价");
                }

                cache.loadLatch.countDown();
                cache.loadLatch.countDown();
            } else {
                TaskExecutor.execute(new ParallelPriceTask(this, ecpm, source));
            }
        } else {
            cache.loadLatch.countDown();
            cache.loadLatch.countDown();
        }

    }
}
