/*
 * Maps BidLossReason ordinals to case numbers: LOST_TO_HIGHER_BIDDER is 1, AD_LOAD_FAIL is 2 and
 * BID_WIN_NOT_SHOW is 3, while any other reason reads as the array default 0.
 */
package ads.mintegral;

import ads.bidding.BidLossReason;

/**
 * Switch table that maps {@link BidLossReason} constants to case numbers.
 */
public abstract class BidStatusMap {

    public static final int[] $SwitchMap$ads$bidding$BidLossReason;

    static {
        int[] map = new int[BidLossReason.values().length];
        // Each entry has its own try, so a constant missing at run time leaves only its own slot
        // at 0.
        try {
            map[BidLossReason.LOST_TO_HIGHER_BIDDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[BidLossReason.AD_LOAD_FAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[BidLossReason.BID_WIN_NOT_SHOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$ads$bidding$BidLossReason = map;
    }
}
