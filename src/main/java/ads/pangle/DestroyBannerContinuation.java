package ads.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that destroys the banner's SDK ad and detaches it from the holder.
 */
public final class DestroyBannerContinuation extends SuspendLambda implements Function2 {

    public final PangleBannerAd banner;
    
    public DestroyBannerContinuation(PangleBannerAd banner, Continuation completion) {
        super(2, completion);
        this.banner = banner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each invocation gets a fresh instance bound to the same banner, so continuation state is
        // never shared between runs.
        return (Continuation)(new DestroyBannerContinuation(this.banner, completion));
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DestroyBannerContinuation) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if resumed with a failure, before the ad is touched.
        ResultKt.throwOnFailure($result);
            
        try {
            PAGBannerAd it = this.banner.bannerAd;
            if (it != null) {
                it.destroy();
            }

            return Unit.INSTANCE;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Cleared even when destroy throws, so the holder never keeps a destroyed ad. Errors
            // are printed and not rethrown.
            this.banner.bannerAd = null;
        }
        
        return Unit.INSTANCE;
    }
}
