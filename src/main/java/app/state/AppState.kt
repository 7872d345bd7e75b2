/*
 * Holds a process-wide initialized flag that markInitialized sets and nothing here clears.
 */
package app.state

object AppState {
    @JvmField var initialized: Boolean = false
    @JvmStatic fun markInitialized() { initialized = true }


    @JvmField val TAG = this::class.java.canonicalName
}
