/*
 * Contract for an ad SDK that accepts init listeners and produces bid token strings for an ad unit
 * from a price, optionally with a BidResult.
 */
package ads.wrapper;

import ads.bidding.BidResult;
import callback.AdCallbackBase;

public interface BiddingSdk {
    void addInitListener(AdCallbackBase adCallbackBase);

    public String buildBidToken(String adUnitId, double minPrice);

    public String buildBidTokenForPrice(final String adUnitId, double price);

    public String buildBidTokenWithContext(final String adUnitId, double price, BidResult bidResult);

    /**
     * 获得广告SDK竞价token
     */
    public String getBiddingToken();
}
