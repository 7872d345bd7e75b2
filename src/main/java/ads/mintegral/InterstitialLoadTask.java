/*
 * Runnable that starts an interstitial load on the owning ad's handler holder, calling the bidding
 * handler's loadFromBid with the placement id when the bidding flag is set and the plain handler's
 * load otherwise.
 */
package ads.mintegral;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

public final class InterstitialLoadTask implements Runnable {

	public final boolean $isBidding;
	public final MintegralInterstitialAd this$0;
	public final String $placementId;

	public InterstitialLoadTask(boolean isBidding, MintegralInterstitialAd ad, String placementId) {
		this.$isBidding = isBidding;
		this.this$0 = ad;
		this.$placementId = placementId;
	}

	@Override
	public final void run() {
		if (this.$isBidding) {
			InterstitialHandlers interstitialHolder = this.this$0.adHandler;
			// A null holder or a null handler of the chosen kind makes the run do nothing, with no
			// error reported.
			if (interstitialHolder != null) {
				MBBidNewInterstitialHandler bidInterstitialHandler = interstitialHolder.bidInterstitialHandler;
				if (bidInterstitialHandler != null) {
					bidInterstitialHandler.loadFromBid(this.$placementId);
				}
			}
		} else {
			InterstitialHandlers interstitialHolder = this.this$0.adHandler;
			if (interstitialHolder != null) {
				MBNewInterstitialHandler interstitialHandler = interstitialHolder.interstitialHandler;
				if (interstitialHandler != null) {
					interstitialHandler.load();
				}
			}
		}
	}
}
