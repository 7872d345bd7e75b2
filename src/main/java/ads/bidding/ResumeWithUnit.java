package ads.bidding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hands Unit.INSTANCE to the stored continuation; invoke returns Unit.INSTANCE to satisfy
 * Function0.
 */
public final class ResumeWithUnit implements Function0<Object> {
    public final Continuation<? super Unit> continuation;

    public ResumeWithUnit(Continuation<? super Unit> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        Continuation<? super Unit> cont = this.continuation;
        cont.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
