/*
 * Function0 wrapper that resumes the stored continuation with Boolean.TRUE on each invoke and
 * returns Unit.INSTANCE. OnceResultCallback guards it with an AtomicBoolean so it runs once there.
 */
package ads.bidding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class ResumeWithTrue implements Function0<Object> {
    public final Continuation<? super Boolean> continuation;

    public ResumeWithTrue(Continuation<? super Boolean> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        Continuation<? super Boolean> cont = this.continuation;
        cont.resumeWith(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
