/*
 * Process-wide singleton that forwards every call to a replaceable delegate, by default a
 * DefaultTaskExecutor created with the instance. The static executors look up the singleton on
 * each command, so they always route through whatever delegate is current when a command is
 * submitted.
 */
package executor;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 任务执行器单例，所有调用委托给当前的执行器，默认为 {@link DefaultTaskExecutor}
 */
public class TaskExecutor extends TaskExecutorBase {
    @NonNull
    public final TaskExecutorBase defaultExecutor;

    /**
     * This field is public and non-final, so assigning another TaskExecutorBase here reroutes all
     * later disk and main-thread calls.
     */
    @NonNull
    public TaskExecutorBase delegate;

    public TaskExecutor() {
        defaultExecutor = new DefaultTaskExecutor();
        delegate = defaultExecutor;
    }

    @NonNull
    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    public static volatile TaskExecutor instance;

    public static final @NonNull Executor mainThreadExecutor =
            command -> TaskExecutor.postToMainThread2(command);
    public static final @NonNull Executor diskIoExecutor =
            command -> TaskExecutor.executeOnDiskIo2(command);

    @NonNull
    public static TaskExecutor getInstance() {
        // The fast path reads the volatile field without locking; the synchronized block runs only
        // until the first instance exists.
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    public static void postToMainThread2(Runnable runnable) {
        getInstance().postToMainThread(runnable);
    }

    public static void executeOnDiskIo2(Runnable runnable) {
        getInstance().executeOnDiskIo(runnable);
    }

    @Override
    public void executeOnDiskIo(@NonNull Runnable runnable) {
        delegate.executeOnDiskIo(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

}
