package com.jalvator.ads.optActualAd.ad;

import ads.bidding.BidInfo;

/**
 * Result of a client-side bid.
 */
public interface BidCallback {
    void onSuccess(BidInfo bidInfo);

    void onFailure(String error);
}
