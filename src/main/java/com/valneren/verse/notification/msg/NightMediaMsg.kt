/*
 * Evening media push. It is sendable only when isValidHour passes with bounds 16 and 22 and
 * isNotCurrent holds, and it allows two attempts. Like the morning push, this check does not call
 * onSent. A random nightPrayerConfig entry of the form "text--author" supplies the title and
 * author, and the config's resources supply the subtitle and button label. Its twenty amen
 * drawables match the morning list, and amenResId picks one on each read.
 */
package com.valneren.verse.notification.msg

import android.os.Bundle
import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification
import app.payhelper.PushConfigStore

class NightMediaMsg : MediaMsg(PigeonNotification.PageType.NIGHT, PigeonNotification.PushType.MEDIA_NIGHT) {

    override suspend fun isSendableAsync(
        time: Long,
        secondInGroup: Long,
        millisInGroup: Long
    ): Boolean {
        return isValidHour(secondInGroup, 16, 22) && isNotCurrent()
    }

    private val amenImages: List<Int> = listOf(
        R.drawable.push_amen_01,
        R.drawable.push_amen_02,
        R.drawable.push_amen_03,
        R.drawable.push_amen_04,
        R.drawable.push_amen_05,
        R.drawable.push_amen_06,
        R.drawable.push_amen_07,
        R.drawable.push_amen_08,
        R.drawable.push_amen_09,
        R.drawable.push_amen_10,
        R.drawable.push_amen_11,
        R.drawable.push_amen_12,
        R.drawable.push_amen_13,
        R.drawable.push_amen_14,
        R.drawable.push_amen_15,
        R.drawable.push_amen_16,
        R.drawable.push_amen_17,
        R.drawable.push_amen_18,
        R.drawable.push_amen_19,
        R.drawable.push_amen_20
    )

    /**
     * A new random pick happens on every access, so read it once for each notification that needs
     * a stable image.
     */
    override val amenResId: Int
        get() = amenImages.random()

    override suspend fun createMsgData(extras: Any?): MsgData {
        val nightPrayerConfig = PushConfigStore.nightPrayerConfig
        // Throws NullPointerException if items is null, and random() below throws if the list is
        // empty.
        val texts = nightPrayerConfig.items!!
        // Example: "Rest now--Psalm 4" gives title "Rest now" and author "Psalm 4". With no "--",
        // the author is "".
        val split = texts.random().split("--")
        val title = if (0 < split.size) split[0] else ""
        val author = if (1 < split.size) split[1] else ""
        val subTitle = getString2(nightPrayerConfig.shortContentRes)
        val notificationId = nightPrayerConfig.icon
        val imagePath = fetchRandomImagePath()
        val extra: Bundle = newBundle()
        // The label is stored as resolved text, so whatever reads the extras needs no resource
        // lookup.
        extra.putString("KEY_BTN", getString2(nightPrayerConfig.btnRes))
        extra.putString("KEY_AUTHOR", author)
        return MsgData(
            this,
            title,
            subTitle,
            notificationId,
            imagePath,
            extra
        )
    }

    /**
     * One more attempt than the morning push allows.
     */
    override suspend fun getMaxAttempts(): Int {
        return 2
    }
}
