/*
 * Reports whether the app holds a permission. The overlay and notification states come from their
 * own system settings, and every other permission comes from the runtime permission check.
 */
package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object PermissionHelper {
    /** Overlay and notifications are special permissions and are read from their own settings. */
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = when (permission) {
        // Below API 23, drawing overlays needs no runtime grant, so it counts as granted.
        Manifest.permission.SYSTEM_ALERT_WINDOW -> Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)
        Manifest.permission.POST_NOTIFICATIONS -> NotificationManagerCompat.from(context).areNotificationsEnabled()
        else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
