/*
 * Reacts to a bid price by loading the owner's admob instances with a floor taken from either that
 * price or the owner's first non-bid ad, and does so only while the owner is in concurrent mode.
 * When the owner already reports duplicate admob entries, it skips loading and counts down the
 * owner's latch instead. Only the duplicate path counts the latch down here.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ads.bidding.LogMessageBuilder;

import debug.DebugFlags;

import ad.load.SimpleLogger;

public final class AdmobBidPriceHandler implements PriceCallback {

    public final AdCacheLoader owner;

    public final Context context;

    public AdmobBidPriceHandler(AdCacheLoader owner, Context context, AdPlacementData.AdPlacementRule rule) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPriceResult(double price, int source) {
        // Outside concurrent mode the price is dropped and the latch is left untouched.
        if (!owner.isConcurrentMode()) {
            return;
        }
        // 前置非Bid类型的admob平台已有两个时，不再请求admob
        if(owner.hasDuplicateAdmob()) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), owner.placementId, "] 串行阶段前置非Bid类型Admob平台有两个了，Pass", "admob动态底价");
            }
            owner.latch.countDown();
            return;
        }
        // 列表首个广告的ecpm高于bid价格时，使用列表的ecpm请求admob，否则使用bid价格
        if (owner.nonBidAds.size() > 0 && owner.nonBidAds.get(0).getRealEcpm() > price) {
            if (DebugFlags.enabled) {
                AdLog.d("admob动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), owner.placementId, "] 串行阶段前置请求Admob，开始。  使用列表,bidEcpm：", price));
            }
            // 请求给定的admob实例
            owner.loadInstance(context, owner.admobAds, owner.nonBidAds.get(0).getRealEcpm(), false, false);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), owner.placementId, "] 串行阶段前置请求Admob，结束", "admob动态底价");
            }
        } else {
            if (DebugFlags.enabled) {
                AdLog.d("admob动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), owner.placementId, "] 串行阶段前置请求Admob，开始。  使用bid,bidEcpm：", price));
            }
            owner.loadInstance(context, owner.admobAds, price, false, false);
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), owner.placementId, "] 串行阶段前置请求Admob，结束", "admob动态底价");
            }
        }
    }
}
