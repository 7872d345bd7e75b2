package util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Thread-safe failure collector that stores exceptions in an
 * atomic reference.
 */
public final class FailureCollector extends AtomicReference<Throwable> {

    /**
     * A new FailureCollector that is initially empty and is open
     * for more failures (i.e., not terminated).
     */
    public FailureCollector() { }

    /**
     * Try to add a failure to this collector if it is not yet terminated.
     * @param failure the error to add, not null
     * @return true if the failure was added, false if this collector was terminated
     */
    public boolean add(Throwable failure) {
        // Concurrent adds are never lost. A second add while a failure is stored chains the two
        // instead of replacing the first.
        return Failures.tryAdd(this, failure);
    }

    /**
     * Atomically takes the collected failures and terminates this collector,
     * so that no further failures can be added.
     * @return the collected failure or chain of failures, null if there was none,
     *         or the termination marker if this collector was already terminated
     */
    public Throwable drain() {
        // Afterwards the collector holds the termination marker for good, so every later add
        // returns false.
        return Failures.takeAll(this);
    }
}
