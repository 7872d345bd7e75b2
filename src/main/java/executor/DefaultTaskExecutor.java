/*
 * Default executor that runs disk work on a fixed pool of four threads and posts main-thread work
 * through a Handler on the main looper, created lazily on the first post. The handler is made
 * asynchronous where possible, so its messages are not held back by synchronous barriers in the
 * main queue. On API 28 and later this uses Handler.createAsync; on older versions it uses a
 * hidden constructor reached by reflection, and a plain Handler if reflection fails.
 */
package executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends TaskExecutorBase {
    public final Object lock = new Object();
    @Nullable
    public volatile Handler mainHandler;

    /**
     * Threads are named arch_disk_io_0, arch_disk_io_1 and so on; with the pool fixed at four, at
     * most four tasks run at once and the rest wait in the queue.
     */
    public final ExecutorService diskIoPool = Executors.newFixedThreadPool(4, new ThreadFactory() {
        public final AtomicInteger threadIndex = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("arch_disk_io_" + threadIndex.getAndIncrement());
            return thread;
        }
    });

    @NonNull
    public static Handler createHandler(@NonNull Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return HandlerCompat.createAsyncHandler(looper);
        }

        // 通过反射调用隐藏的 Handler(Looper, Callback, boolean async) 构造方法
        try {
            Class<?>[] constructorSignature =
                    new Class[] {Looper.class, Handler.Callback.class, boolean.class};
            Constructor<Handler> constructor =
                    Handler.class.getDeclaredConstructor(constructorSignature);
            // The null callback and true async flag ask for the same kind of handler that
            // createAsync returns on newer releases.
            return constructor.newInstance(looper, null, true);
        } catch (IllegalAccessException
                | InstantiationException
                | NoSuchMethodException ignored) {
            // ignored
        } catch (InvocationTargetException e) {
            // ignored
        }

        // Reflection failed, fall back to a plain Handler
        return new Handler(looper);
    }

    @Override
    public void executeOnDiskIo(@NonNull Runnable runnable) {
        diskIoPool.execute(runnable);
    }


    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        // Double-checked locking: the volatile field lets later posts skip the lock, and the
        // second check inside it stops two racing threads from each building a handler.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = createHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    public static class HandlerCompat {

        @NonNull
        public static Handler createAsyncHandler(@NonNull Looper looper) {
            return Handler.createAsync(looper);
        }
    }
}
