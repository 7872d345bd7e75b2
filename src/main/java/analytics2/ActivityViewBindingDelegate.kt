/*
 * A read-only property delegate lazily creates an Activity's view binding. The first read calls
 * the binding class's static inflate(LayoutInflater) reflectively, caches the result and installs
 * its root as the content view. Later reads return the cached binding.
 */
package analytics2

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBindingDelegate<T : ViewBinding>(private val bindingClass: Class<T>,
                                              private val activity: Activity) : ReadOnlyProperty<Activity, T> {
    /**
     * Null until the first getValue. After that it is never reset.
     */
    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        if (binding != null) {
            return binding!!
        }

        // Inflate through the binding's static inflate(LayoutInflater) and use it as the content view
        val method = bindingClass.getMethod("inflate", LayoutInflater::class.java)
        val invoke = method.invoke(null, thisRef.layoutInflater) as T
        binding = invoke

        // setContentView happens only on the first read, so that read is what attaches the layout
        // to the activity.
        thisRef.setContentView(binding!!.root)
        return binding!!
    }
}
