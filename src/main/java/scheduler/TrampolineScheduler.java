/*
 * Runs RxJava work on the calling thread instead of handing it to another thread. scheduleDirect
 * either runs the task at once or blocks through the delay first. Each worker keeps a priority
 * queue of TimedTasks ordered by due time, then by enqueue sequence. The first thread to enqueue
 * becomes the drainer and runs tasks until the queue is empty. Tasks scheduled while it drains,
 * including from inside a running task, are queued and picked up by the same loop rather than run
 * recursively. Delayed tasks are wrapped in SleepingRunnable, which sleeps the draining thread
 * until the due time. While it sleeps, no other task on that worker runs.
 */
package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // onSchedule lets a registered hook wrap the runnable. The work has finished by the time
        // this returns, so there is nothing left to cancel.
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            // This blocks the caller for the whole delay. On interrupt the flag is restored, the
            // error goes to RxJavaPlugins.onError, and the runnable never runs.
            timeUnit.sleep(delay);
            RxJavaPlugins.onSchedule(runnable).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    public static final class SleepingRunnable implements Runnable {
        public final Runnable delegate;
        public final long execTime;
        public final TrampolineWorker worker;

        public SleepingRunnable(Runnable runnable, TrampolineWorker trampolineWorker, long execTime) {
            this.delegate = runnable;
            this.worker = trampolineWorker;
            this.execTime = execTime;
        }

        public void run() {
            // Disposal is checked before and after the sleep, so disposing during the wait skips
            // the run.
            if (!this.worker.disposed) {
                long now = this.worker.now(TimeUnit.MILLISECONDS);
                long execTime = this.execTime;
                // If the due time has already passed, the task runs without sleeping.
                if (execTime > now) {
                    try {
                        Thread.sleep(execTime - now);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(e);
                        // An interrupted sleep drops the task instead of running it early.
                        return;
                    }
                }
                if (!this.worker.disposed) {
                    this.delegate.run();
                }
            }
        }
    }

    public static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
        public volatile boolean disposed;
        /**
         * The sequence breaks ties between equal due times in FIFO order. Two schedule calls in
         * the same millisecond get 1 and 2 and run in that order.
         */
        public final AtomicInteger sequence = new AtomicInteger();
        public final PriorityBlockingQueue<TimedTask> queue = new PriorityBlockingQueue<>();
        /**
         * This counts enqueues not yet matched by the drain loop; a nonzero value means some
         * thread is already draining.
         */
        public final AtomicInteger wip = new AtomicInteger();

        public final class QueueRemover implements Runnable {
            public final TimedTask timedTask;

            public QueueRemover(TimedTask timedTask) {
                this.timedTask = timedTask;
            }

            public void run() {
                // The flag is set as well as removing the task, so the drainer skips it if it was
                // polled before the removal.
                this.timedTask.disposed = true;
                TrampolineWorker.this.queue.remove(this.timedTask);
            }
        }

        @Override
        public void dispose() {
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            // Immediate tasks use the current time, so they sort after delayed tasks that are
            // already due.
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            // Example: now 5,000 ms with a delay of 2 seconds gives a due time of 7,000 ms, used
            // both for ordering and by the sleep.
            long millis = now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(delay);
            return enqueue(new SleepingRunnable(runnable, this, millis), millis);
        }

        public Disposable enqueue(Runnable runnable, long time) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedTask timedTask = new TimedTask(runnable, Long.valueOf(time), this.sequence.incrementAndGet());
            this.queue.add(timedTask);
            // Only the first caller drains the queue; later callers get a handle that removes their task.
            if (this.wip.getAndIncrement() != 0) {
                // The returned handle can only cancel a task that has not been run yet.
                return Disposables.fromRunnable(new QueueRemover(timedTask));
            }
            // Example: the drainer holds wip 1, and a task it runs enqueues another, making wip 2.
            // The next empty poll subtracts 1, leaving 1, so the loop continues. The following
            // empty poll brings it to 0 and returns.
            int missed = 1;
            while (!this.disposed) {
                TimedTask poll = this.queue.poll();
                if (poll == null) {
                    missed = this.wip.addAndGet(-missed);
                    if (missed == 0) {
                        return EmptyDisposable.INSTANCE;
                    }
                } else if (!poll.disposed) {
                    poll.block.run();
                }
            }
            // Once the worker is disposed the loop stops and all pending tasks are dropped unrun.
            this.queue.clear();
            return EmptyDisposable.INSTANCE;
        }
    }

    public static final class TimedTask implements Comparable<TimedTask> {
        public final Runnable block;
        public volatile boolean disposed;
        public final int sequence;
        public final long time;

        public TimedTask(Runnable runnable, Long time, int sequence) {
            this.block = runnable;
            this.time = time.longValue();
            this.sequence = sequence;
        }

        public int compareTo(TimedTask timedTask) {
            // Earlier due time comes first; equal times fall back to sequence order.
            int result = ObjectHelper.compare(this.time, timedTask.time);
            if (result == 0) {
                return ObjectHelper.compare(this.sequence, timedTask.sequence);
            }
            return result;
        }
    }

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }
}
