package ads.bidding;

/**
 * Why a bid did not end in a shown ad; sent with the loss notice.
 */
public enum BidResult {
    LOST_TO_HIGHER_BIDDER,
    AD_LOAD_FAIL,
    BID_WIN_NOT_SHOW,
    TIMEOUT,
    EXPIRED,
    INVALID_RESPONSE,
    INVALID_PRICE
}
