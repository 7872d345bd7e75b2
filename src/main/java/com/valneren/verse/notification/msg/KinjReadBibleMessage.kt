/*
 * Builds and gates the evening reading push, which shows a random configured quote with its
 * author. isSendableAsync says yes only when isValidHour passes with bounds 20 and 23 and
 * isNotCurrent holds. A yes also calls onSent, so the check itself records the send. createMsgData
 * turns one random banner into content text and an author line, and stores both in the extras
 * bundle that AuthorNotification is built from.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification
import app.payhelper.BadgeReminder
import app.payhelper.PushConfigStore
import importance.Importance
import app.notification.style.AuthorNotification

class KinjReadBibleMessage : AbsMessage(
    Importance.IMPOTENT,
    PigeonNotification.PageType.READ_BIBLE,
    PigeonNotification.PushType.READ_BIBLE
) {
    override suspend fun isSendableAsync(
        time: Long,
        secondInGroup: Long,
        millisInGroup: Long
    ): Boolean {
        val sendable =
            isValidHour(secondInGroup, 20, 23) && isNotCurrent()
        // Because onSent runs inside the check, a true result is recorded here, before any
        // notification is built.
        if (sendable) {
            onSent()
        }
        return sendable
    }

    override fun buildNotification(data: MsgData): AuthorNotification {
        return AuthorNotification(this, data)
    }

    override suspend fun createMsgData(extras: Any?): MsgData {
        val bibleWordConfig = PushConfigStore.bibleWordConfig
        // Each entry is stored as "text--author".
        val splitTexts =
            getString2(bibleWordConfig.banners.random())
                .split("--")
        // Example: "Be still--Psalm" gives content "Be still" and author "Psalm". A banner with no
        // "--" yields one part, so format receives "". Any further "--" pieces are dropped.
        val authorText =
            BadgeReminder.format(if (1 < splitTexts.size) splitTexts[1] else "")
        val contentText = if (splitTexts.size > 0) splitTexts[0] else ""
        val title = getString2(R.string.kinj_app_name)
        // This config value fills MsgData's verse slot. MsgData.notificationId is derived
        // separately from the push type.
        val notificationId = bibleWordConfig.icon
        val imagePath = fetchRandomImagePath()
        val extra = newBundle()
        extra.putString("KEY_AUTHOR", authorText)
        extra.putString("KEY_CONTENT", contentText)
        return MsgData(
            this,
            title,
            contentText,
            notificationId,
            imagePath,
            extra
        )
    }

    override suspend fun getMaxAttempts(): Int {
        return BadgeReminder.attemptsFor(6)
    }
}
