/*
 * Callback that receives an application Context once one is available.
 */
package app.context

import android.content.Context

interface ContextListener {
    fun onContextAvailable(context: Context)
}
