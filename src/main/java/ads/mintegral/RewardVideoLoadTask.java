package ads.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts one reward video load: loadFromBid with the placement id in bid mode, otherwise load() on
 * the waterfall handler.
 */
public final class RewardVideoLoadTask extends SuspendLambda implements Function2 {

	public final boolean $isBidMode;
	public final MintegralRewardVideoAd this$0;
	public final String $placementId;

	public RewardVideoLoadTask(boolean isBidMode, MintegralRewardVideoAd ad, String placementId, Continuation continuation) {
		super(2, continuation);
		this.$isBidMode = isBidMode;
		this.this$0 = ad;
		this.$placementId = placementId;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new RewardVideoLoadTask(this.$isBidMode, this.this$0, this.$placementId, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		return ((RewardVideoLoadTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		RewardVideoHolder holder;
		IntrinsicsKt.getCOROUTINE_SUSPENDED();
		ResultKt.throwOnFailure(result);
		// Only the handler matching isBidMode is used, and RewardVideoHolder keeps the other one
		// null anyway.
		if (this.$isBidMode) {
			holder = this.this$0.handlers;
			// A null holder or handler means nothing is requested and no load callback will
			// arrive.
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
		return Unit.INSTANCE;
	}
}
