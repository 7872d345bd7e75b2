/*
 * Wraps a CompletableFuture for chained background work. delay and schedule finish with null after
 * a wait, and submit runs a Callable on the shared cached thread pool. then runs a continuation
 * when the previous task ends, whether it succeeded or failed.
 */
package task;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A background task with a result, chained with then(): a delay, or a Callable run on the
 * executor.
 */
public final class PayTask {
    public static final Executor executor = Executors.newCachedThreadPool();

    private final CompletableFuture<Object> future;

    private PayTask(CompletableFuture<Object> future) {
        this.future = future;
    }

    public interface Continuation {
        Object then(PayTask task) throws Exception;
    }

    /** Completes (with a null result) after delayMs. */
    public static PayTask delay(long delayMs) {
        return new PayTask(CompletableFuture.supplyAsync(() -> null,
                CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS, executor)));
    }

    public static PayTask schedule(long delayMs) {
        return delay(delayMs);
    }

    public static PayTask submit(Callable<?> callable) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        executor.execute(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable e) {
                // Catching Throwable means any error from the callable fails the future instead of
                // leaving it pending.
                future.completeExceptionally(e);
            }
        });
        return new PayTask(future);
    }

    /** The result if the task has finished with one, else null; never waits. */
    public Object getResult() {
        // A failed task, an unfinished task and a task that finished with null all give null.
        return future.isDone() && !future.isCompletedExceptionally() ? future.getNow(null) : null;
    }

    public PayTask then(Continuation continuation) {
        return then(continuation, executor);
    }

    public PayTask then(Continuation continuation, Executor on) {
        CompletableFuture<Object> next = new CompletableFuture<>();
        future.whenCompleteAsync((result, error) -> {
            try {
                // The continuation gets this task, not its result, so it also runs after a failure
                // and must read getResult itself. Whatever it throws fails the next task.
                next.complete(continuation.then(this));
            } catch (Throwable e) {
                next.completeExceptionally(e);
            }
        }, on);
        return new PayTask(next);
    }
}
