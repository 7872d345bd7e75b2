/*
 * Callback that receives a bid price with an int source code.
 */
package ad.cache2;

/**
 * 出价结果回调
 */
public interface BidPriceListener {
    void onBidPrice(double price, int source);
}
