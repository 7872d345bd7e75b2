package com.jalvator.ads.optActualAd.ad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * A network's bidding: its start, the token sent in server-side bid requests, and the
 * client-side bid.
 */
public abstract class BaseBidConfig {
    public abstract void initBid(Context context);

    public abstract String getBiddingToken(Context context);

    public abstract void executeC2SBid(Context context, String ortbResponse, OptAdInfoInner adInfo, BidCallback callback);
}
