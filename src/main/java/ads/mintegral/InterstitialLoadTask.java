package ads.mintegral;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts one interstitial load: a bid load by placement id in bidding mode, a plain load
 * otherwise.
 */
public final class InterstitialLoadTask extends SuspendLambda implements Function2 {

	public final boolean $isBidding;
	public final MintegralInterstitialAd this$0;
	public final String $placementId;

	public InterstitialLoadTask(boolean isBidding, MintegralInterstitialAd ad, String placementId, Continuation continuation) {
		super(2, continuation);
		this.$isBidding = isBidding;
		this.this$0 = ad;
		this.$placementId = placementId;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new InterstitialLoadTask(this.$isBidding, this.this$0, this.$placementId, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		return ((InterstitialLoadTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		IntrinsicsKt.getCOROUTINE_SUSPENDED();
		ResultKt.throwOnFailure(result);
		// isBidding picks which handler of InterstitialHandlers is used, and the other one is not
		// touched even when present.
		if (this.$isBidding) {
			InterstitialHandlers interstitialHolder = this.this$0.adHandler;
			// A missing holder or handler makes this a silent no-op, so no load callback will
			// follow.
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
		return Unit.INSTANCE;
	}
}
