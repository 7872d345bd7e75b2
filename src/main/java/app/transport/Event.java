package app.transport;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Structure used to define an event to be sent.
 */
@AutoValue
public abstract class Event<T> {
    /**
     * Returns the data to be sent.
     */
    public abstract T getPayload();

    /**
     * Returns a code that can be used to distinctly identify each event object of the same type.
     */
    @Nullable
    public abstract Integer getCode();

    /**
     * A hint about how this event ought to be prioritized.
     */
    public abstract Priority getPriority();

    /** Creates an event with the default priority {@link Priority#DEFAULT}. */
    public static <T> Event<T> withDefaultPriority(T payload) {
        // Leaves code null. A null payload throws NullPointerException in the PrioritizedEvent
        // constructor.
        return new PrioritizedEvent<>(null, payload, Priority.DEFAULT);
    }

    /** Creates an event with the highest priority {@link Priority#HIGHEST}. */
    public static <T> Event<T> withHighestPriority(T payload) {
        // Same rules as withDefaultPriority, with only the priority different.
        return new PrioritizedEvent<>(null, payload, Priority.HIGHEST);
    }
}
