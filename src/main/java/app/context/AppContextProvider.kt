package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

// 持有 Context 的提供者，设置 Context 时通知所有已注册的监听器
class AppContextProvider {
    @Volatile
    @JvmField
    var appContext: Context? = null

    @JvmField
    val listeners: MutableSet<ContextListener> = CopyOnWriteArraySet<ContextListener>()

    // 注册监听器；若已有 Context，先立即回调一次
    fun addListener(listener: ContextListener) {
        // Reads the volatile field once so the null check and the callback use the same value.
        val ctx = appContext
        if (ctx != null) {
            // The callback runs before the listener is added, so a concurrent setContext can call
            // it twice.
            listener.onContextAvailable(ctx)
        }
        listeners.add(listener)
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }

    // 设置 Context 并回调所有监听器
    fun setContext(context: Context) {
        this.appContext = context
        // Iterates a snapshot, so listeners added during the loop are skipped here.
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    fun clearContext() {
        // Listeners are not told when the context is cleared.
        this.appContext = null
    }

    fun getContext(): Context? {
        return appContext
    }
}
