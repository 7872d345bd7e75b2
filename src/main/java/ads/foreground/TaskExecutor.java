/*
 * Wraps one static scheduled thread pool shared by all callers, offering delayed scheduling,
 * immediate execution and cancellation of scheduled tasks.
 */
package ads.foreground;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    /**
     * Shared pool with 12 core threads; tasks it rejects (once shut down) are dropped.
     */
    public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(12);

    static {
        // Keep-alive applies only to threads above the 12 core threads, since core thread timeout
        // is not enabled here.
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * The cast holds because this pool returns its own scheduled task objects; the delay is read
     * in timeUnit, despite the name delayMs.
     */
    public static RunnableScheduledFuture<?> schedule(Runnable task, long delayMs, TimeUnit timeUnit) {
        return (RunnableScheduledFuture<?>) executor.schedule(task, delayMs, timeUnit);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Cancels with interruption, then removes the task from the queue so it does not wait there
     * until its delay runs out.
     */
    public static void cancelTask(RunnableScheduledFuture<?> task) {
        if (task == null) {
            return;
        }

        task.cancel(true);
        executor.remove(task);
    }
}
