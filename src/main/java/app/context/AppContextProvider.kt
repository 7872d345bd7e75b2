package app.context

import android.app.Activity
import android.app.Application
import android.content.Context
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig
import debug.DebugFlags
import java.lang.ref.WeakReference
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

    val context: Context?
        get() = appContext

    // The Application; setting it also makes it the Context
    var application: Application? = null
        set(value) {
            field = value
            if (value != null) setContext(value)
        }

    private var activityRef: WeakReference<Activity>? = null

    // The activity the app handed over (OptAdSdk.setBaseActivity), while it is alive
    val activity: Activity?
        get() = activityRef?.get()

    fun setActivity(activity: Activity?) {
        activityRef = if (activity == null) null else WeakReference(activity)
    }

    @Volatile
    private var config: OptAdSdkConfig? = null

    fun init(application: Application, config: OptAdSdkConfig) {
        this.config = config
        this.application = application
    }

    // The app id is numeric; 0 until init or when the configured id is not a number
    fun getAppId(): Int = config?.appId?.toIntOrNull() ?: 0

    fun getAppKey(): String? = config?.appKey

    fun setDebug(context: Context?, debug: Boolean) {
        if (context != null && appContext == null) setContext(context)
        DebugFlags.enabled = debug
    }

    // A/B group (0 or 1) of the admob dynamic floor test, drawn once per install
    val dynamicTestGroup: Int by lazy {
        val prefs = appContext?.getSharedPreferences("app_context", Context.MODE_PRIVATE)
        var group = prefs?.getInt("dynamic_test_group", -1) ?: -1
        if (group < 0) {
            group = (0..1).random()
            prefs?.edit()?.putInt("dynamic_test_group", group)?.apply()
        }
        group
    }

    companion object {
        private val INSTANCE = AppContextProvider()

        @JvmStatic
        fun getInstance(): AppContextProvider = INSTANCE
    }
}
