/*
 * Handles a bid price that arrives during the loader's concurrent phase. It either starts an early
 * request on the loader's admob instances, using that price, or gives up and counts down the
 * loader's latch.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ads.bidding.LogMessageBuilder;

import debug.DebugFlags;

import ad.load.SimpleLogger;

public final class BidEcpmCallback implements PriceCallback {
    public final AdCacheLoader loader;
    public final boolean[] successFlags;
    public final Context context;

    public BidEcpmCallback(AdCacheLoader adLoader,
                           boolean[] successFlags,
                           Context context,
                           AdPlacementData.AdPlacementRule rule) {
        loader = adLoader;
        this.successFlags = successFlags;
        this.context = context;
    }

    @Override
    public final void onPriceResult(double ecpm, int platformId) {
        // Outside concurrent mode the result is dropped without touching the latch.
        if (!loader.isConcurrentMode()) {
            return;
        }
        // When the loader already has two non-bid admob entries, no request is made and the latch
        // is counted down so its waiter can move on.
        if (loader.hasDuplicateAdmob()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), loader.placementId, "] 并行阶段前置非Bid类型Admob平台有两个了，Pass", "admob动态底价");
            }
            loader.latch.countDown();
            return;
        }

        // Only a positive price from the META platform starts the early request, and
        // successFlags[0] records that for whoever shares the array. This branch does not count
        // down the latch itself.
        if (platformId == OptAdPlatform.META && ecpm > 0.0) {
            successFlags[0] = true;
            if (DebugFlags.enabled) {
                AdLog.d("admob动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), loader.placementId, "] 并行阶段前置请求Admob，开始。  bidEcpm：", ecpm));
            }
            loader.loadInstance(context, loader.admobAds, ecpm, false, false);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), loader.placementId, "] 并行阶段前置请求Admob，结束", "admob动态底价");
            }
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), loader.placementId, "] 并行阶段非Meta竞价成功，放弃前置请求", "admob动态底价");
            }
            loader.latch.countDown();
        }
    }
}
