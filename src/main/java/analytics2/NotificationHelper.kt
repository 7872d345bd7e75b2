/*
 * Notifications count as enabled only when they are allowed app-wide and, on API 26 and above, no
 * channel is blocked.
 */
package analytics2

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {
    fun isNotificationEnabled(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        // When notifications are off for the app, the result is false without checking any
        // channels.
        if (!manager.areNotificationsEnabled()) {
            return false
        } else if (Build.VERSION.SDK_INT >= 26) {
            // An app with no channels passes this loop, so true is returned.
            val channels = manager.notificationChannels
            for (channel in channels) {
                // One channel at IMPORTANCE_NONE is enough to return false, even if every other
                // channel is enabled.
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    // 用户禁用了某个通知渠道
                    return false
                }
            }
        }
        return true
    }
}
