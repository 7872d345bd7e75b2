/*
 * Coroutine body that records a load error for one index on MediationCacheLoader's AdWorker.
 * create copies the captured ad info, loader, index and message into a new instance bound to the
 * given completion. invoke builds one and runs it straight away with Unit. invokeSuspend rethrows
 * a failed result first. It then calls setLoadError(index, message) only when adInfo is non-null
 * and the loader's context is set, and returns Unit without suspending.
 */
package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.waterfall.AdWorker;

import scope.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import coroutines.Continuation;

import intrinsics.CoroutineIntrinsics;

import results.ResultUtils;

import continuations.SuspendLambda;

public final class BidNotifyCoroutine extends SuspendLambda implements Function2 {
    public final OptAdInfoInner adInfo;
    public final MediationCacheLoader adManager;
    public final String str;
    public final int index;

    public BidNotifyCoroutine(OptAdInfoInner adInfo, MediationCacheLoader adManager, int index, String errorMessage, Continuation con) {
        super(2, con);
        this.adInfo = adInfo;
        this.adManager = adManager;
        this.index = index;
        this.str = errorMessage;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BidNotifyCoroutine(this.adInfo, this.adManager, this.index, this.str, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((BidNotifyCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineIntrinsics.coroutineSuspended();
        ResultUtils.throwOnFailure(result);

        // adInfo only gates the call; none of its values are passed on.
        if (this.adInfo != null) {
            final AdWorker context = adManager.context;
            if (context != null) {
                context.setLoadError(this.index, this.str);
            }
        }

        return Unit.INSTANCE;
    }
}
