package app.googlepay2

import android.app.Activity

/**
 * Every instance adds itself to a shared list on construction and is never removed, so attach and
 * detach reach every instance created.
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
        private val instances = mutableListOf<ActivityHolder>()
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
