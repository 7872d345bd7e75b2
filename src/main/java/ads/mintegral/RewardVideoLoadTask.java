/*
 * Runnable that starts a reward video load: in bid mode it calls loadFromBid with the placement id
 * on the holder's bidding handler, otherwise load on the plain handler.
 */
package ads.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

public final class RewardVideoLoadTask implements Runnable {

	public final boolean $isBidMode;
	public final MintegralRewardVideoAd this$0;
	public final String $placementId;

	public RewardVideoLoadTask(boolean isBidMode, MintegralRewardVideoAd ad, String placementId) {
		this.$isBidMode = isBidMode;
		this.this$0 = ad;
		this.$placementId = placementId;
	}

	@Override
	public final void run() {
		RewardVideoHolder holder;
		if (this.$isBidMode) {
			holder = this.this$0.handlers;
			// A null holder, or a null handler of the selected kind, skips the load silently; the
			// placement id is used only on the bid path.
			if (holder != null) {
				MBBidRewardVideoHandler bidVideoHandler = holder.bidRewardVideoHandler;
				if (bidVideoHandler != null) {
					bidVideoHandler.loadFromBid(this.$placementId);
				}
			}
		} else {
			holder = this.this$0.handlers;
			if (holder != null) {
				MBRewardVideoHandler nativeVideoHandler = holder.rewardVideoHandler;
				if (nativeVideoHandler != null) {
					nativeVideoHandler.load();
				}
			}
		}
	}
}
