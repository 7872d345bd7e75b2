package ads.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

/**
 * Holds either the waterfall or the bidding Mintegral reward video handler; the other one is null.
 */
public final class RewardVideoHolder {

    public final MBRewardVideoHandler rewardVideoHandler;
    public final MBBidRewardVideoHandler bidRewardVideoHandler;

    /**
     * Passing null leaves both handlers null, and a bare null argument needs a cast to pick
     * between these overloads.
     */
    public RewardVideoHolder(MBBidRewardVideoHandler bidRewardVideoHandler) {
        this.rewardVideoHandler = null;
        this.bidRewardVideoHandler = bidRewardVideoHandler;
    }

    public RewardVideoHolder(MBRewardVideoHandler rewardVideoHandler) {
        this.rewardVideoHandler = rewardVideoHandler;
        this.bidRewardVideoHandler = null;
    }
}
