/*
 * Holds the message, its data and the four layout resource ids that NotificationStyle inflates.
 */
package app.notification.style

import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

abstract class NotificationParams(val message: AbsMessage, val msgData: MsgData, val normalLayout: Int,
                         val expandLayout: Int, val normal12Layout: Int,
                         val expand12Layout: Int) {
}
