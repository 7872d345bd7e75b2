package executor;

import androidx.annotation.NonNull;

/**
 * 任务执行器基类
 */
public abstract class TaskExecutorBase {
    /**
     * 执行传入的 {@link Runnable}
     * <p>
     *
     * @param runnable 任务
     */
    public abstract void executeOnDiskIo(@NonNull Runnable runnable);

    /**
     * 如果当前线程是主线程则返回 true，否则返回 false
     * <p>
     *
     * @return 如果当前线程是主线程则返回 true，否则返回 false
     */
    public abstract boolean isMainThread();

    /**
     * 传入的 {@link Runnable} 发送到主线程执行
     * <p>
     *
     * @param runnable 需要在主线程执行的任务
     */
    public abstract void postToMainThread(@NonNull Runnable runnable);

}
