/*
 * Carries a BidAggregator so S2S response callbacks can reach it.
 */
package ads.bid;

public final class BidListenerWrapper implements BidListener {

    public final BidAggregator aggregator;

    public BidListenerWrapper(BidAggregator aggregator) {
        this.aggregator = aggregator;
    }
}
