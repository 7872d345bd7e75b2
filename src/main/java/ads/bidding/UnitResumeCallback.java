package ads.bidding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class UnitResumeCallback implements Function0<Object> {
    public final Continuation<? super Unit> continuation;

    public UnitResumeCallback(Continuation<? super Unit> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        Continuation<? super Unit> cont = this.continuation;
        // Every invoke hands Unit.INSTANCE on again; invoke returns Unit.INSTANCE only to satisfy Function0.
        cont.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
