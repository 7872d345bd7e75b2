/*
 * Calls a public method on an object by name and argument count through reflection, and silently
 * ignores a null target, a missing method and any exception thrown.
 */
package ads.tradplus

import java.lang.reflect.Method

internal object ReflectiveCaller {
    fun invokeMethodByName(obj: Any?, name: String, vararg params: Any?) {
        if (obj == null) return
        val cls = obj.javaClass
        val paramCount = params.size
        val method: Method? = cls.methods.firstOrNull { it.name == name && it.parameterCount == paramCount }
        if (method == null) return
        method.isAccessible = true
        try {
            method.invoke(obj, *params)
        } catch (ignored: Exception) {}
    }
}
