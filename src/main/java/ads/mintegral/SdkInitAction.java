/*
 * Coroutine body that initialises the Mintegral SDK with the captured parameter map and context,
 * then tells the captured listener that initialisation succeeded. create builds a fresh instance
 * with the same captured values for a new continuation, and invoke runs that instance's body with
 * Unit.
 */
package ads.mintegral;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.system.MBridgeSDKImpl;

import java.util.Map;

import callback.AdCallbackBase;
import ads.wrapper.InitListenerAdapter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SdkInitAction extends SuspendLambda implements Function2 {

	public final MBridgeSDK $sdk;
	public final Map<String, String> $initParams;
	public final Context $context;
	public final AdCallbackBase $listener;

	public SdkInitAction(MBridgeSDKImpl sdk, Map<String, String> initParams, Context context, InitListenerAdapter listener, Continuation continuation) {
		super(2, continuation);
		this.$sdk = sdk;
		this.$initParams = initParams;
		this.$context = context;
		this.$listener = listener;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new SdkInitAction((MBridgeSDKImpl) this.$sdk, this.$initParams, this.$context, (InitListenerAdapter) this.$listener, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		return ((SdkInitAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		IntrinsicsKt.getCOROUTINE_SUSPENDED();
		// Rethrows if the incoming result carries a failure, so a failed resume never reaches
		// init.
		ResultKt.throwOnFailure(result);
		MBridgeSDK sdk = this.$sdk;
		Map<String, String> initParams = this.$initParams;
		Context context = this.$context;
		// init is called directly with no suspension point, so if it throws, onInitSuccess is
		// skipped and the exception propagates out of invokeSuspend.
		sdk.init(initParams, context);
		this.$listener.onInitSuccess();
		return Unit.INSTANCE;
	}
}
