/*
 * Schedules recurring work at a fixed rate on one shared background thread, so scheduled tasks
 * never run at the same time as one another.
 */
package task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs periodic analytics work on one background thread. */
public final class TaskScheduler {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private TaskScheduler() {
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delayMs, long periodMs) {
        // If a run throws, later runs are suppressed, as scheduleAtFixedRate does.
        return scheduler.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
