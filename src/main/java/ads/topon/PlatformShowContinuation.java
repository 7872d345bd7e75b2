/*
 * Captures the host, request type, callback and the values used for reporting when the task is
 * constructed, so run() needs no arguments and can be scheduled later.
 */
package ads.topon;

import ad.report.AdEventUtil;
import ads.util.AdCollectUtil;
import ads.util.AdPlatform;
import ads.util.AdResult;
import ads.util.AdType;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * Collects TopOn ad info for request from host, passes it to onResult and reports a pick event.
 * ToponClReporter runs it on a coroutine.
 */
public final class PlatformShowContinuation implements Runnable {
   public final Function1<? super AdResult, Unit> onResult;
   public final String adId;
   public final AdType request;
   public final int sourceType;
   public final double ecpm;
   public final boolean autoLoad;
   public final Object host;

   public PlatformShowContinuation(Object host, AdType request, Function1<? super AdResult, Unit> onResult, String adId, int type, double ecpm, boolean autoLoad) {
      this.host = host;
      this.request = request;
      this.onResult = onResult;
      this.adId = adId;
      this.sourceType = type;
      this.ecpm = ecpm;
      this.autoLoad = autoLoad;
   }

   @Override
   public void run() {
      // collectInfo is always queried with PLATFORM_TOPON; a null result means nothing was
      // collected for this request.
      AdResult adInfo = AdCollectUtil.INSTANCE.collectInfo(this.host, AdPlatform.PLATFORM_TOPON, this.request);
      // A pick event is reported only for a non-null result. On null the callback still receives
      // null, so a waiting caller gets an answer.
      if (adInfo != null) {
         if (onResult != null) {
            onResult.invoke(adInfo);
         }

         // The callback runs before the report, which uses request.typeId, OptAdPlatform.TOPON and
         // the stored source type, ecpm and autoLoad.
         AdEventUtil.reportAdDataPick(adInfo, this.adId, request.typeId, OptAdPlatform.TOPON, sourceType, ecpm, autoLoad);
      } else if (onResult != null) {
         onResult.invoke(null);
      }
   }
}
