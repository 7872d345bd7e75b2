package importance

import android.app.NotificationManager

/** How a push is posted: the channel it goes to and that channel's importance. */
enum class Importance(val channelId: String, val level: Int) {
    IMPOTENT("push_important", NotificationManager.IMPORTANCE_HIGH),
    KEEP_LIVE("push_keep_live", NotificationManager.IMPORTANCE_LOW)
}
