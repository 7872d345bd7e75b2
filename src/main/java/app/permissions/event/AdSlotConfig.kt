package app.permissions.event

import android.os.Bundle

/** The permission-event sink that permission.guide.PermissionGuide.addCallback sets. */
fun interface AdSlotConfig {
    fun onEvent(event: PermissionEvent, extras: Bundle?)
}
