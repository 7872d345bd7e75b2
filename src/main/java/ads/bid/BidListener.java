package ads.bid;

/**
 * What S2SResponseCallback is handed to deliver its results through (BidListenerWrapper).
 */
public interface BidListener {
}
