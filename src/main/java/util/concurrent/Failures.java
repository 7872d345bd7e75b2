package util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.exceptions.CompositeException;

/**
 * Helper routines to collect, chain and consume asynchronous failures.
 * <p>
 * The intended use of these methods to support collecting multiple
 * independent exceptions from multiple sources into an {@link AtomicReference}.
 * <p>
 * Generally, a failure can be added to the collector until {@link #takeAll(AtomicReference)}
 * is called. At this point, the collector is permanently terminated
 * and any further addition will fail.
 */
public final class Failures {

    /**
     * The singleton instance to use as the termination marker.
     */
    public static final Throwable TERMINATED = new NoMoreFailures();

    /**
     * Tries to add the failure to the atomic reference (that acts as a collector)
     * by combining it with an already stored failure into an {@code CompositeException}
     * or storing the failure if there is none yet.
     * @param ar       the collector, not null
     * @param failure  the failure to add, not null
     * @param <T>      the collector's failure type
     * @return         true if the failure has been successfully added,
     *                 false if the collector is terminated
     */
    public static <T> boolean tryAdd(AtomicReference<Throwable> ar, Throwable failure) {
        // Retry loop: if another thread changes the value between the read and the compareAndSet,
        // the chain is rebuilt from the new value so its failure is not overwritten.
        while (true) {
            Throwable f = ar.get();
            // This compares identity, so only the shared marker instance terminates a collector.
            if (f == TERMINATED) {
                return false;
            }
            // The first failure is stored as is. Each later one wraps the stored value: adding a,
            // then b, stores CompositeException(a, b).
            Throwable f1 = f == null ? failure : new CompositeException(f, failure);
            if (ar.compareAndSet(f, f1)) {
                return true;
            }
        }
    }
    /**
     * Takes all failures of the given atomic reference (that acts as a collector),
     * replacing them with the {@link #TERMINATED} marker.
     * @param ar   the failure collector
     * @param <T>  the value type
     * @return     the failure that has been taken, or the marker if already terminated
     */
    @SuppressWarnings("unchecked")
    public static <T> Throwable takeAll(AtomicReference<Throwable> ar) {
        Throwable f = ar.get();
        // The read skips the write when already terminated. getAndSet returns whatever was stored
        // at the swap, so a failure added between the two calls is still handed back.
        return f != TERMINATED ? ar.getAndSet(TERMINATED) : f;
    }

    /**
     * Convert into a RuntimeException: rethrow if an Error, cast if already
     * a RuntimeException, or wrap it into a RuntimeException.
     * @param t the Throwable to convert, not null
     * @return the RuntimeException arising from casting or wrapping
     */
    public static RuntimeException toRuntime(Throwable t) {
        // An Error is rethrown rather than wrapped, so this method returns only for non-Error
        // input.
        if (t instanceof Error) {
            throw (Error)t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException)t;
        }
        return new RuntimeException(t);
    }
    /**
     * Marker singleton that indicates that no further failures should be added.
     */
    @SuppressWarnings("serial")
    public static final class NoMoreFailures extends Throwable {
        public NoMoreFailures() {
            super("No further exceptions");
        }

        /**
         * Skipping stack capture makes the shared marker cheap to build; it carries no stack
         * trace.
         */
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}
