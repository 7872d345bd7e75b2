package ads.bidding;

import kl.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ql.c_2;

public final class ResumeWithTrue implements Function0<Object> {
    public final c_2 continuation;

    public ResumeWithTrue(ql.f_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        c_2 cont = this.continuation;
        q_2.a_2 companion = q_2.u;
        // Boolean.TRUE goes on each invoke; guarding against repeat calls is left to the caller.
        cont.h(q_2.b(Boolean.TRUE));
        return Unit.a;
    }
}
