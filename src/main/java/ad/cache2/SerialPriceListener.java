/*
 * Bid-price callback for the serial load stage of an AdCacheManager2. It acts only when the Admob
 * dynamic floor applies. If a duplicate Admob instance is present, it counts loadLatch down once.
 * Otherwise it pre-requests the Admob instances on the calling thread, with a floor chosen from
 * the waiting list or the bid.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ads.bidding.LogMessageBuilder;

import debug.DebugFlags;

import ad.load.SimpleLogger;

public final class SerialPriceListener implements BidPriceListener {
    public final AdCacheManager2 cache;
    public final Context context;

    public SerialPriceListener(final AdCacheManager2 cache, final Context context, final AdPlacementData.AdPlacementRule rule) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    public final void onBidPrice(double ecpm, int source) {
        // When the Admob dynamic floor is off, nothing happens, not even a latch count-down.
        if (cache.isAdmobDynamicFloor()) {
            if (cache.hasDuplicateAdmob()) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), cache.placementId, "] 串行阶段前置非Bid类型Admob平台有两个了，Pass", "admob动态底价");
                }

                cache.loadLatch.countDown();
            } else {
                boolean log;
                // The floor is the first waiting entry's real eCPM when that beats the bid, and
                // the bid otherwise. For example, a bid of 0.3 with a first entry of 0.6 gives
                // 0.6, while a bid of 0.9 gives 0.9. An empty waiting list always uses the bid.
                if (cache.waitingList.size() > 0 && cache.waitingList.get(0).getRealEcpm() > ecpm) {
                    log = DebugFlags.enabled;
                    if (log) {
                        AdLog.d("admob动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), cache.placementId, "] 串行阶段前置请求Admob，开始。  使用列表,bidEcpm：", ecpm));
                    }

                    cache.loadInstances(context, cache.admobList, cache.waitingList.get(0).getRealEcpm(), false, false);
                    if (log) {
                        SimpleLogger.appendAndLog(new StringBuilder("["), cache.placementId, "] 串行阶段前置请求Admob，结束", "admob动态底价");
                    }
                } else {
                    log = DebugFlags.enabled;
                    if (log) {
                        AdLog.d("admob动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), cache.placementId, "] 串行阶段前置请求Admob，开始。  使用bid,bidEcpm：", ecpm));
                    }

                    cache.loadInstances(context, cache.admobList, ecpm, false, false);
                    if (log) {
                        SimpleLogger.appendAndLog(new StringBuilder("["), cache.placementId, "] 串行阶段前置请求Admob，结束", "admob动态底价");
                    }
                }
            }
        }

    }
}
