package ads.bidding;

import results.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import coroutines.Continuation;
import coroutines.ContinuationWrapper;

/**
 * When invoked, resumes the wrapped continuation with a successful false, so the waiting caller
 * gets false rather than an exception.
 */
public final class CancelFlagAction implements Function0<Unit> {
    public final Continuation flag;

    public CancelFlagAction(ContinuationWrapper continuation) {
        this.flag = continuation;
    }

    @Override
    public final Unit invoke() {
        final Continuation continuation = this.flag;
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.success(Boolean.FALSE));
        return Unit.INSTANCE;
    }
}
