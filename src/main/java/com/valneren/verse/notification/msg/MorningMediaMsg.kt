/*
 * Morning media push. It is sendable only when isValidHour passes with bounds 6 and 12 and
 * isNotCurrent holds, and it gets one attempt. Unlike the reading push, this check does not call
 * onSent. Content comes from morningPrayerConfig.items: a random "text--author" entry supplies the
 * title and author, while the subtitle and button label are string resources named by the config.
 * amenResId draws from twenty drawables on each read.
 */
package com.valneren.verse.notification.msg

import android.os.Bundle
import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification
import app.payhelper.PushConfigStore

class MorningMediaMsg : MediaMsg(PigeonNotification.PageType.DAY, PigeonNotification.PushType.MEDIA_DAY) {

    override suspend fun isSendableAsync(
        time: Long,
        secondInGroup: Long,
        millisInGroup: Long
    ): Boolean {
        return isValidHour(secondInGroup, 6, 12) && isNotCurrent()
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
     * Each access picks again, so two reads can return different images. A caller that needs one
     * image for a notification must read it once and keep it.
     */
    override val amenResId: Int
        get() = amenImages.random()

    override suspend fun createMsgData(extras: Any?): MsgData {
        val morningPrayerConfig = PushConfigStore.morningPrayerConfig
        // The !! throws NullPointerException if items is null, and random() throws
        // NoSuchElementException if the list is empty.
        val texts = morningPrayerConfig.items!!
        // Example: "Give us this day--Matthew" gives title "Give us this day" and author
        // "Matthew". An entry without "--" leaves the author as "".
        val split = texts.random().split("--")
        val title = if (split.size > 0) split[0] else ""
        val author = if (1 < split.size) split[1] else ""
        val subTitle = getString2(morningPrayerConfig.shortContentRes)
        val notificationId = morningPrayerConfig.icon
        val imagePath = fetchRandomImagePath()
        val extra: Bundle = newBundle()
        // The button label is resolved to text now and travels in the extras, not as a resource
        // id.
        extra.putString("KEY_BTN", getString2(morningPrayerConfig.btnRes))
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

    override suspend fun getMaxAttempts(): Int {
        return 1
    }
}
