package ads.bidding;

import kl.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ql.c_2;

public final class UnitResumeCallback implements Function0<Object> {
    public final c_2 continuation;

    public UnitResumeCallback(ql.f_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        c_2 cont = this.continuation;
        q_2.a_2 companion = q_2.u;
        // Every invoke hands Unit.a on again; invoke returns Unit.a only to satisfy Function0.
        cont.h(q_2.b(Unit.a));
        return Unit.a;
    }
}
