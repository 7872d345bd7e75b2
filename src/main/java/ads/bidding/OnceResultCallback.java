package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.mediation.MediationAdBase;
import ads.util.ResumeGuard;

import ql.c_2;

public final class OnceResultCallback extends BaseBidListener {
    public final AtomicBoolean resumed;
    public final c_2 continuation;

    /**
     * getAndSet is atomic, so across all holders of resumed only the first call, from load or
     * fail, reads false.
     */
    public OnceResultCallback(MediationBidCache mediationBidCache, AtomicBoolean resumed,
                              ql.f_2 continuation) {
        super(mediationBidCache);
        this.resumed = resumed;
        this.continuation = continuation;
    }

    @Override
    public final void onAdLoaded(MediationAdBase mediationAd, OptAdInfoInner adInfo) {
        // super runs first, so the base listener's handling happens before the continuation is
        // touched.
        super.onAdLoaded(mediationAd, adInfo);
        ResumeGuard.runIfNotDone(this.resumed.getAndSet(true), new ResumeWithTrue((ql.f_2) this.continuation));
    }

    @Override
    public final void onAdLoadFailed(MediationAdBase mediationAd, OptAdInfoInner adInfo, int error, String errorMsg) {
        super.onAdLoadFailed(mediationAd, adInfo, error, errorMsg);
        ResumeGuard.runIfNotDone(this.resumed.getAndSet(true), new CancelFlagAction((ql.f_2) this.continuation));
    }
}
