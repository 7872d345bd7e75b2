/*
 * Daily media push for the VERSE page under MEDIA_DAILY. createMsgData picks a random banner from
 * the verse config and splits it on "--" into content and author. It fills a bundle with the
 * button text, author and content, and adds an image path fetched from Flutter. isSendableAsync
 * checks the hour window 12 to 16, getMaxAttempts allows three attempts, and the notification gets
 * a single details button.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification
import app.payhelper.VerseInfo
import app.payhelper.PushConfigStore
import pushconfig.PushUtils

class DailyMediaMsg : MediaMsg(PigeonNotification.PageType.VERSE, PigeonNotification.PushType.MEDIA_DAILY) {
    /**
     * Twenty drawables that amenResId picks from.
     */
    private val amenResIds = listOf(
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

    override val amenResId: Int get() {
        // A fresh random pick on every read, so two reads can return different drawables.
        return amenResIds.random()
    }

    override suspend fun isSendableAsync(createTime: Long, now: Long, lastTime: Long): Boolean {
        // Only now is checked. createTime and lastTime are ignored.
        return isValidHour(now, 12, 16)
    }

    override suspend fun getMaxAttempts(): Int {
        return 3
    }

    override fun buildActions(msg: AbsMessage, messageData: MsgData, randomQuote: Int): List<MediaButton> {
        val details: Int = R.drawable.push_details
        // The one action is the details drawable, with the pending intent built from this message,
        // its data and randomQuote.
        return listOf(MediaButton(details, createPendingIntent(msg, messageData, randomQuote)))
    }

    override suspend fun createMsgData(value: Any?): MsgData {
        val wordConfig: VerseInfo = PushConfigStore.bibleWordConfig
        // A banner like "A--B" splits into ["A", "B"]. Text with no "--" gives one element, so the
        // author falls back to "".
        val ss: List<String> = getString2(wordConfig.banners.random()).split("--")
        val text: String = PushUtils.formatJustify3(ss.getOrElse(0) { "" })
        val author: String = PushUtils.formatJustify3(ss.getOrElse(1) { "" })
        // The title comes from a fixed string resource, not from wordConfig.
        val title: String = getString2(R.string.kinj_media_btn_amen)

        val id: Int = wordConfig.icon
        // May suspend on Flutter, and gives "" when Flutter is unavailable.
        val imgPath: String = fetchRandomImagePath()

        val bd = newBundle()
        // The bundle keys KEY_BTN, KEY_AUTHOR and KEY_CONTENT carry the button label, author and
        // content with the message data.
        bd.putString("KEY_BTN", getString2(wordConfig.btnRes))
        bd.putString("KEY_AUTHOR", author)
        bd.putString("KEY_CONTENT", text)

        return MsgData(this, text, title, id, imgPath, bd)
    }
}
