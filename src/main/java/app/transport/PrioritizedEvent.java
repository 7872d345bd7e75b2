/*
 * Concrete Event that stores an optional code, a required payload and a required priority, with
 * value-style equality and hashing over all three.
 */
package app.transport;

import androidx.annotation.Nullable;

public final class PrioritizedEvent<T> extends Event<T> {
    public PrioritizedEvent(@Nullable Integer code, T payload, Priority priority) {
            this.code = code;
            // Payload and priority are checked for null here, so equals, hashCode and toString can
            // use them without checks, and only code may be null.
            if (payload == null) {
                throw new NullPointerException("Null payload");
            }
            this.payload = payload;
            if (priority == null) {
                throw new NullPointerException("Null priority");
            }
            this.priority = priority;
    }

    @Override
    @Nullable
    public Integer getCode() {
        return code;
    }

    @Nullable public final Integer code;
    @Override
    public T getPayload() {
        return payload;
    }

    public final T payload;
    @Override
    public Priority getPriority() {
        return priority;
    }

    public final Priority priority;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Event subclass can compare equal, since the other side is read through its getters,
        // and two null codes count as equal.
        if (o instanceof Event) {
            Event<?> that = (Event<?>) o;
            return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
                    && (this.payload.equals(that.getPayload()))
                    && (this.priority.equals(that.getPriority()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, with a null
        // code contributing 0, so field order affects the result.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }
}
