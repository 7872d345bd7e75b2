package ads.bidding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SetFlagTrue implements Function0<Object> {
    public final Ref.BooleanRef holder;

    public SetFlagTrue(Ref.BooleanRef flagRef) {
        this.holder = flagRef;
    }

    @Override
    public final Object invoke() {
        // Sets holder.element to true on every call; repeat calls change nothing.
        this.holder.element = true;
        return Unit.INSTANCE;
    }
}
