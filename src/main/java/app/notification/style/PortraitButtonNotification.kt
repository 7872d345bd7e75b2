/*
 * Builds notification style 6. After the base style fills a layout, two button texts come from
 * KEY_BTN and KEY_BTN2 and a portrait image from KEY_PORTRAIT in the message extras. The same
 * buttons are applied to all four layouts, normal and expanded in both the regular and the _12
 * variants.
 */
package app.notification.style

import android.widget.RemoteViews
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/**
 * Style 6 (plans): title and content with a portrait ("KEY_PORTRAIT") and two button texts ("KEY_BTN", "KEY_BTN2").
 */
class PortraitButtonNotification(message: AbsMessage, data: MsgData) :
    NotificationStyle(message, data,
        R.layout.kinj_notification_bible_normal_style_6,
        R.layout.kinj_notification_bible_expand_style_6,
        R.layout.kinj_notification_bible_normal_12_style_6,
        R.layout.kinj_notification_bible_expand_12_style_6) {

    /**
     * The value is null when the extras or the key are absent, and the button text is then set to
     * null.
     */
    val btnText: String? = msgData.extras?.getString("KEY_BTN")
    val btnText2: String? = msgData.extras?.getString("KEY_BTN2")
    val portrait: Int = msgData.extras?.getInt("KEY_PORTRAIT") ?: 0

    override fun applyNormalContent(remoteViews: RemoteViews) {
        super.applyNormalContent(remoteViews)
        setButtons(remoteViews)
    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        super.applyExpandContent(remoteViews)
        setButtons(remoteViews)
    }

    override fun applyLargeContent(remoteViews: RemoteViews) {
        super.applyLargeContent(remoteViews)
        setButtons(remoteViews)
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        super.applyLargeExpandContent(remoteViews)
        setButtons(remoteViews)
    }

    fun setButtons(views: RemoteViews) {
        views.setTextViewText(R.id.notification_id_style_6_btn_a_text, btnText)
        views.setTextViewText(R.id.notification_id_style_6_btn_b_text, btnText2)
        // A missing key gives a portrait of 0, and the layout's default image is then kept.
        if (portrait != 0) views.setImageViewResource(R.id.notification_id_portrait, portrait)
    }
}
