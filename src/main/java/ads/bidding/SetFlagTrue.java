package ads.bidding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetFlagTrue implements Function0<Object> {
    public final am.a0_2 holder;

    public SetFlagTrue(am.a0_2 flagRef) {
        this.holder = flagRef;
    }

    @Override
    public final Object invoke() {
        // Sets holder.n to true on every call; repeat calls change nothing.
        this.holder.n = true;
        return Unit.a;
    }
}
