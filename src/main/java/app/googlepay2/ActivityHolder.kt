package app.googlepay2

import android.app.Activity
import java.util.Collections
import java.util.WeakHashMap

/**
 * Every instance adds itself to a shared weak set on construction, so attach and detach reach every
 * live instance, and instances of a destroyed engine can be collected.
 */
open class ActivityHolder {

    var activity: Activity? = null
        private set

    init {
        instances.add(this)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun clearActivity() {
        activity = null
    }

    companion object {
        private val instances: MutableSet<ActivityHolder> = Collections.newSetFromMap(WeakHashMap())
        fun attachActivity(activity: Activity) {
            instances.forEach {
                it.setActivity(activity)
            }
        }

        fun detachActivity() {
            instances.forEach {
                it.clearActivity()
            }
        }
    }
}
