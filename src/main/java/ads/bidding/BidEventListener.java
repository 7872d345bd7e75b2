package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * Receives the outcome of a bid, to send the network's win or loss notice.
 */
public interface BidEventListener {
    void notifyWin(OptAdInfoInner winner, OptAdInfoInner second);

    void notifyLoss(OptAdInfoInner loser, OptAdInfoInner winner, BidResult reason);
}
