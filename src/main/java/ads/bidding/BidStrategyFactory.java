package ads.bidding;

import ads.config.Placement;

public abstract class BidStrategyFactory {

    public static BidCallback createStrategy(Placement rule) {
        // strategy 1 selects MediationBidCache. Every other value selects MediationCacheLoader.
        if (rule.strategy == 1) {
            return new MediationBidCache();
        } else {
            return new MediationCacheLoader();
        }
    }
}
