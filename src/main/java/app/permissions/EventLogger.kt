/*
 * Forwards permission events to one replaceable AdSlotConfig sink. With no sink set, events are
 * dropped, and errors thrown by the sink are printed rather than rethrown.
 */
package app.permissions

import android.os.Bundle
import app.permissions.event.AdSlotConfig
import app.permissions.event.PermissionEvent

/**
 * Centralized event logging for permission events.
 */
object EventLogger {

    private var logger: AdSlotConfig? = null

    fun setLogger(loggerInstance: AdSlotConfig?) {
        logger = loggerInstance
    }

    fun logEvent(event: PermissionEvent, extras: Bundle?) {
        try {
            logger?.onEvent(event, extras)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
