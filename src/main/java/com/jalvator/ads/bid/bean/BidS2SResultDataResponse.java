package com.jalvator.ads.bid.bean;

/**
 * A bid and the currency of its price.
 */
public class BidS2SResultDataResponse {
    private String cur;
    private BidS2SBidResponse bid;

    public String getCur() { return cur; }
    public BidS2SBidResponse getBid() { return bid; }
}
