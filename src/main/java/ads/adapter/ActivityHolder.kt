package ads.adapter

import android.app.Activity

// Every holder registers itself so the current activity can be pushed to all of them at once.
open class ActivityHolder {
    /**
     * Null until attached; show paths skip work while it is null.
     */
    var activity: Activity? = null

    init {
        // Registration happens in init, so every subclass instance receives attachActivity and
        // detachAll broadcasts.
        instances.add(this)
    }

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun detach() {
        activity = null
    }

    companion object {
        // Held weakly, so the holders of a finished engine drop out instead of leaking.
        private val instances = java.util.Collections.newSetFromMap(java.util.WeakHashMap<ActivityHolder, Boolean>())

        fun attachActivity(activity: Activity) {
            instances.forEach {
                it.attach(activity)
            }
        }

        fun detachAll() {
            instances.forEach {
                it.detach()
            }
        }
    }
}
