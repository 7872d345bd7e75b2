/*
 * When invoked, resumes the stored continuation with Boolean.FALSE and returns Unit, so the
 * suspended caller waiting on it receives false.
 */
package ads.bidding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class CancelFlagAction implements Function0<Unit> {
    public final Continuation<? super Boolean> flag;

    public CancelFlagAction(Continuation<? super Boolean> continuation) {
        this.flag = continuation;
    }

    @Override
    public final Unit invoke() {
        final Continuation<? super Boolean> continuation = this.flag;
        continuation.resumeWith(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
