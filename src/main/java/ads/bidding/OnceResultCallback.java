/*
 * Bid listener that turns the first load outcome into a single continuation result. The
 * AtomicBoolean comes from the caller, so whichever callback sets a shared flag first decides the
 * outcome.
 */
package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.mediation.MediationAdBase;

import kotlin.coroutines.Continuation;

public final class OnceResultCallback extends BaseBidListener {
    public final AtomicBoolean resumed;
    public final Continuation<? super Boolean> continuation;

    public OnceResultCallback(MediationBidCache mediationBidCache, AtomicBoolean resumed,
                              Continuation<? super Boolean> continuation) {
        super(mediationBidCache);
        this.resumed = resumed;
        this.continuation = continuation;
    }

    @Override
    public final void onAdLoadSuccess(MediationAdBase mediationAd, OptAdInfoInner adInfo) {
        super.onAdLoadSuccess(mediationAd, adInfo);
        // The base handling runs first. getAndSet lets only the first caller through, so a later
        // success or failure cannot resume the continuation again.
        if (!this.resumed.getAndSet(true)) new ResumeWithTrue(this.continuation).invoke();
    }

    @Override
    public final void onInstanceLoadFailed(MediationAdBase mediationAd, OptAdInfoInner adInfo, int error, String errorMsg) {
        super.onInstanceLoadFailed(mediationAd, adInfo, error, errorMsg);
        // A failure that arrives after a success finds the flag already true and skips
        // CancelFlagAction, and the reverse holds too.
        if (!this.resumed.getAndSet(true)) new CancelFlagAction(this.continuation).invoke();
    }
}
