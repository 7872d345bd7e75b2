package ads.topon;

import ad.report.AdEventUtil;
import ads.util.AdCollectUtil;
import ads.util.AdPlatform;
import ads.util.AdResult;
import ads.util.AdType;
import continuation.Continuation;
import coroutines.CoroutineScope;
import coroutinesupport.Boxing;
import coroutinesupport.SuspendLambda;
import intrinsics.CoroutineIntrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import lang.Lazy;
import lang.ResultUtils;

/**
 * Coroutine body that collects TopOn ad info for request from host, passes it to onResult and
 * reports a pick event. It runs as a two-argument SuspendLambda.
 */
public final class PlatformShowContinuation extends SuspendLambda implements Function2 {
   public Object scope;
   public final Function1 onResult;
   public final String adId;
   public final AdType request;
   public final int sourceType;
   public final double ecpm;
   public final boolean autoLoad;
   public final Object host;

   public PlatformShowContinuation(Object host, AdType request, Function1 onResult, String adId, int type, double ecpm, boolean autoLoad, Continuation completion) {
      super(2, completion);
      this.host = host;
      this.request = request;
      this.onResult = onResult;
      this.adId = adId;
      this.sourceType = type;
      this.ecpm = ecpm;
      this.autoLoad = autoLoad;
   }

   @Override
   public final Continuation create(Object value, Continuation $completion) {
      // Every captured field is copied into a fresh instance, so each invocation runs with its own
      // scope.
      PlatformShowContinuation adapter = new PlatformShowContinuation(this.host, this.request, this.onResult, this.adId, this.sourceType, this.ecpm, this.autoLoad, $completion);
      adapter.scope = value;
      return (Continuation)adapter;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((PlatformShowContinuation)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      // Rethrows if resumed with a failure. The body never suspends.
      ResultUtils.throwOnFailure($result);
      CoroutineScope it = (CoroutineScope)this.scope;
      Lazy configLazy$delegate = AdCollectUtil.configLazy$delegate;
      AdResult adInfo = AdCollectUtil.collectInfo(this.host, AdPlatform.PLATFORM_TOPON, this.request);
      Function1 onResult = this.onResult;
      AdType request = this.request;
      int type = this.sourceType;
      double ecpm = this.ecpm;
      boolean autoLoad = this.autoLoad;
      // onResult, when set, is called exactly once, with the collected info or with null. The pick
      // event is reported only when info was collected, always with the fixed value 26.
      if (adInfo != null) {
         if (onResult != null) {
            onResult.invoke(adInfo);
         }

         AdEventUtil.reportAdDataPick(adInfo, this.adId, request.typeId, 26, Boxing.boxInt(type), Boxing.boxDouble(ecpm), Boxing.boxBoolean(autoLoad));
      } else if (onResult != null) {
         onResult.invoke(null);
      }

      return Unit.INSTANCE;
   }
}
