/*
 * Base for media pushes that render as a ButtonStyleNotification with tappable buttons. Subclasses
 * supply the send window, the content and amenResId. By default buildActions returns one button
 * with the push_amen drawable, and its tap runs through createPendingIntent. That method gets the
 * base intent from PushNotifyManager, tags it as a media push, and then wraps that same intent.
 * The tag must therefore be added before wrapping.
 */
package com.valneren.verse.notification.msg

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import com.valneren.verse.R
import com.valneren.verse.notification.PushNotifyManager
import com.valneren.verse.pigeon.PigeonNotification
import com.blankj.utilcode.util.Utils
import importance.Importance
import push.PushHostType
import app.notification.style.ButtonStyleNotification

abstract class MediaMsg(pageType: PigeonNotification.PageType, pushType: PigeonNotification.PushType) :
    AbsMessage(Importance.IMPOTENT, pageType, pushType) {

    /**
     * Pairs a drawable resource id with the PendingIntent fired when that button is tapped.
     */
    class MediaButton(val icon: Int, val pendingIntent: PendingIntent)

    override fun buildNotification(data: MsgData): ButtonStyleNotification {
        return ButtonStyleNotification(this, data)
    }

    /**
     * Both subclasses shown pick a new random drawable on every read of this property.
     */
    abstract val amenResId: Int

    /**
     * The notificationId is passed on to the intent helpers, so each button's intent is tied to
     * the notification it belongs to.
     */
    open fun buildActions(
        message: AbsMessage,
        msgData: MsgData,
        notificationId: Int
    ): List<MediaButton> =
        listOf(
            MediaButton(
                R.drawable.push_amen,
                createPendingIntent(message, msgData, notificationId)
            )
        )

    fun createPendingIntent(
        message: AbsMessage,
        msgData: MsgData,
        notificationId: Int
    ): PendingIntent {
        val messageInstance: PushNotifyManager = PushNotifyManager.instance
        val application: Application = Utils.getApp()
        val intent: Intent = messageInstance.createIntent(
            application,
            message,
            msgData,
            notificationId
        )
        // Marks the tap as coming from a media push.
        intent.putExtra("push_host_type", PushHostType.MEDIA)
        // Wraps the intent tagged above, so the media tag reaches the tap handler. The same
        // notificationId is given to both PushNotifyManager calls.
        return messageInstance.createPendingIntent(
            Utils.getApp(),
            message,
            msgData,
            intent,
            notificationId
        )
    }
}
