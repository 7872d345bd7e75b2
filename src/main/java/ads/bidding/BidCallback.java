/*
 * Contract returned by BidStrategyFactory for a placement's bidding strategy: bound to an
 * AdWorker, given candidate lists, notified of cached ads, asked to run actions.
 */
package ads.bidding;

import ad.cache2.AdCacheItem;
import ad.cache2.CacheableAd;

import ads.waterfall.AdWorker;

import java.util.ArrayList;

public interface BidCallback {
    void onTradplusNotify(AdCacheItem item);

    void bind(AdWorker adWorker);

    void update(ArrayList<AdCandidate> candidates);

    void onToponNotify(CacheableAd item);

    void handle(Runnable action);
}
