package ads.mintegral;

import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts one native load: bidLoad with the placement id in bid mode, otherwise a plain load on the
 * waterfall handler.
 */
public final class NativeLoadTask extends SuspendLambda implements Function2 {

	public final boolean $isBidMode;
	public final MintegralNativeAd this$0;
	public final String $placementId;

	public NativeLoadTask(boolean isBidMode, MintegralNativeAd ad, String placementId, Continuation continuation) {
		super(2, continuation);
		this.$isBidMode = isBidMode;
		this.this$0 = ad;
		this.$placementId = placementId;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new NativeLoadTask(this.$isBidMode, this.this$0, this.$placementId, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		return ((NativeLoadTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		IntrinsicsKt.getCOROUTINE_SUSPENDED();
		ResultKt.throwOnFailure(result);
		if (this.$isBidMode) {
			MintegralNativeHolder holder = this.this$0.handlers;
			// Without a holder or the matching handler nothing is requested, and no listener
			// callback follows.
			if (holder != null) {
				MBBidNativeHandler bidNativeHandler = holder.bidNativeHandler;
				if (bidNativeHandler != null) {
					bidNativeHandler.bidLoad(this.$placementId);
				}
			}
		} else {
			MintegralNativeHolder holder = this.this$0.handlers;
			if (holder != null) {
				MBNativeHandler nativeHandler = holder.nativeHandler;
				if (nativeHandler != null) {
					// The boolean from load() is boxed and dropped, so a false result is not
					// reported anywhere.
					Boxing.boxBoolean(nativeHandler.load());
				}
			}
		}
		return Unit.INSTANCE;
	}
}
