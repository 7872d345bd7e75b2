/*
 * Keep-alive verse notification with Importance.KEEP_LIVE and the DAILY push type. isSendableAsync
 * checks timing against the stored keep-alive time, not the per-type push time, and allows a send
 * once an hour has passed. isImmediate returns true and getMaxAttempts returns Int.MAX_VALUE. Its
 * data comes from a random banner in the verse config, as in the media message, but the title is
 * taken from wordConfig.titleRes, and the notification uses KeepNotificationStyle.
 */
package com.valneren.verse.notification.msg

import analytics2.TimeUnits
import importance.Importance
import com.valneren.verse.pigeon.PigeonNotification
import app.payhelper.PushConfigStore
import pushconfig.PushUtils
import app.notification.style.KeepNotificationStyle
import kotlin.math.abs

class KinjDailyMessage :
    AbsMessage(
        Importance.KEEP_LIVE,
        PigeonNotification.PageType.VERSE,
        PigeonNotification.PushType.DAILY
    ) {
    override suspend fun isSendableAsync(
        createTime: Long,
        now: Long,
        lastTime: Long
    ): Boolean {
        // At least one HOUR_MILLIS must lie between createTime and the last keep-alive time. For
        // example, a gap of 30 minutes gives false.
        val ok = elapsedSinceKeepLive(createTime) >= TimeUnits.HOUR_MILLIS
        if (ok) {
            // onSent runs only when the check passes.
            onSent()
        }
        return ok
    }

    override fun buildNotification(messageData: MsgData): KeepNotificationStyle {
        return KeepNotificationStyle(this, messageData)
    }

    fun elapsedSinceKeepLive(time: Long): Long {
        // Same absolute-distance rule as elapsedSince, but measured from the keep-alive timestamp.
        return abs(PushConfigStore.getLastKeepLiveTime() - time)
    }
    override fun isImmediate(): Boolean {
        return true
    }

    override suspend fun getMaxAttempts(): Int {
        // Int.MAX_VALUE means there is no practical limit on attempts.
        return Int.MAX_VALUE
    }


    override suspend fun createMsgData(value: Any?): MsgData {
        val wordConfig = PushConfigStore.bibleWordConfig
        val ss: List<String> =
            getString2(wordConfig.banners.random()).split("--")
        // Split and fallback work as in DailyMediaMsg: a missing author part becomes "".
        val text = PushUtils.formatJustify3(ss.getOrElse(0) { "" })
        val author = PushUtils.formatJustify3(ss.getOrElse(1) { "" })
        val title = getString2(wordConfig.titleRes)
        val id = wordConfig.icon
        val imgPath = fetchRandomImagePath()

        val bd = newBundle()
        bd.putString("KEY_BTN", getString2(wordConfig.btnRes))
        bd.putString("KEY_AUTHOR", author)
        bd.putString("KEY_CONTENT", text)

        // The argument order here is title first, then text.
        return MsgData(this, title, text, id, imgPath, bd )
    }
}
