/*
 * Maps platform view ids to their shown render views so dispose can destroy them. register ignores
 * null, a repeated id replaces the old entry without destroying it, and unregister destroys what
 * it removes.
 */
package ixranix

import com.jalvator.ads.optAdApi.renderview.IRenderView

// 缓存view
object ViewRegistry {
    private val views = mutableMapOf<String, IRenderView>()

    fun register(id: String, view: IRenderView?) {
        if (view != null) {
            views[id] = view
        }
    }

    fun findView(id: String): IRenderView? {
        return views[id]
    }

    fun unregister(id: String?) {
        if (id != null) {
            val view = views.remove(id)
            view?.also {
                it.destroy()
            }
        }
    }
}
