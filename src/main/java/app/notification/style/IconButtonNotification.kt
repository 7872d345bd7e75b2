/*
 * Builds notification style 4, which adds a button to the base style's title and content. The
 * button's text comes from KEY_BTN and its icon from KEY_BTN_ICON in the message extras. All four
 * layouts, normal and expanded in both the regular and the _12 variant, get the same button after
 * the base class fills them.
 */
package app.notification.style

import android.widget.RemoteViews
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/**
 * Style 4 (wishes): title and content plus a button with the mood icon ("KEY_BTN_ICON") and its text ("KEY_BTN").
 */
class IconButtonNotification(message: AbsMessage, data: MsgData) :
    NotificationStyle(message, data,
        R.layout.kinj_notification_bible_normal_style_4,
        R.layout.kinj_notification_bible_expand_style_4,
        R.layout.kinj_notification_bible_normal_12_style_4,
        R.layout.kinj_notification_bible_expand_12_style_4) {

    val btnText: String? = msgData.extras?.getString("KEY_BTN")
    /**
     * A missing key or missing extras gives 0, which means no icon.
     */
    val btnIcon: Int = msgData.extras?.getInt("KEY_BTN_ICON") ?: 0

    override fun applyNormalContent(remoteViews: RemoteViews) {
        super.applyNormalContent(remoteViews)
        setButton(remoteViews)
    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        super.applyExpandContent(remoteViews)
        setButton(remoteViews)
    }

    override fun applyLargeContent(remoteViews: RemoteViews) {
        super.applyLargeContent(remoteViews)
        setButton(remoteViews)
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        super.applyLargeExpandContent(remoteViews)
        setButton(remoteViews)
    }

    fun setButton(views: RemoteViews) {
        views.setTextViewText(R.id.notification_id_style_4_btn_a_text, btnText)
        // With an icon of 0, the layout's own image is left unchanged.
        if (btnIcon != 0) views.setImageViewResource(R.id.notification_id_style_4_btn_a_icon, btnIcon)
    }
}
