/*
 * Two app-wide coroutine scopes, one on the main thread and one on the IO pool.
 */
package analytics2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineScopes {
    /**
     * SupervisorJob keeps one failing child from cancelling the other coroutines in the scope.
     */
    val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
