package ads.bidding;

import kl.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ql.c_2;

/**
 * Function0 adapter that hands Unit.a to the stored continuation; invoke returns Unit.a to satisfy
 * Function0.
 */
public final class ResumeWithUnit implements Function0<Object> {
    public final c_2 continuation;

    public ResumeWithUnit(ql.f_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        c_2 cont = this.continuation;
        q_2.a_2 companion = q_2.u;
        cont.h(q_2.b(Unit.a));
        return Unit.a;
    }
}
