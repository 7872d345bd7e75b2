// Stand-in for the TopOn SDK's ATBiddingListener, written for this project.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd);
}
