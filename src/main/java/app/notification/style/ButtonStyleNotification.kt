/*
 * Fills the notification views for a layout that carries one labelled button, whose text comes
 * from the "KEY_BTN" extra. Each content method checks BadgeReminder, either its record count or
 * its status, to choose between filling the view and recording a random value. setButtonText
 * checks the status again on its own. So a view can get its title but no button label when the two
 * checks disagree.
 */
package app.notification.style

import android.widget.RemoteViews
import app.payhelper.BadgeReminder
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import kotlin.random.Random

class ButtonStyleNotification(message: AbsMessage, data: MsgData) :
    NotificationStyle(message, data,
        R.layout.kinj_notification_bible_normal_style_1,
        R.layout.kinj_notification_bible_expand_style_1,
        R.layout.kinj_notification_bible_normal_12_style_1,
        R.layout.kinj_notification_bible_expand_12_style_1) {

    /**
     * Null when the extras bundle or the "KEY_BTN" entry is missing. In that case setButtonText
     * passes null to the button's text view.
     */
    val btnText: String?

    init {
        val bundle = msgData.extras
        var key: String? = null
        if (bundle != null) {
            key = bundle.getString("KEY_BTN")
        }

        btnText = key
    }

    override fun applyNormalContent(remoteViews: RemoteViews) {
        // Past 100 records nothing is filled. Otherwise the base class sets only the title and
        // content, then the button label is applied.
        if (BadgeReminder.records().size > 100) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10)
                2 -> BadgeReminder.recordString("115")
                3 -> BadgeReminder.recordString("11")
                4 -> BadgeReminder.recordInt(12)
            }

        } else {
            super.applyNormalContent(remoteViews)
            setButtonText(remoteViews)
        }
    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        if (BadgeReminder.records().size > 100) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10)
                2 -> BadgeReminder.recordString("115")
                3 -> BadgeReminder.recordString("11")
                4 -> BadgeReminder.recordInt(12)
            }

        } else {
            applyTitleContent(remoteViews)
            setButtonText(remoteViews)
        }
        // This runs after both branches, so the image is loaded even when the record count skipped
        // the title and button text.
        setImageWithLevel(remoteViews, 4)
    }

    override fun applyLargeContent(remoteViews: RemoteViews) {
        // Status 1 gives the base large content (title, image, app icon) plus the button label.
        // Status 2 records a random value, and draw 7 records nothing. Other statuses leave the
        // view unfilled.
        when(BadgeReminder.status(true)) {
            1-> {
                super.applyLargeContent(remoteViews)
                setButtonText(remoteViews)
            }
            2-> {
                when (Random.nextInt(10)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordLong(10)
                    2 -> BadgeReminder.recordString("11")
                    3 -> BadgeReminder.recordInt(12)
                    4 -> BadgeReminder.recordInt(13)
                    5 -> BadgeReminder.recordLong(14)
                    6 -> BadgeReminder.recordInt(145)
                    8 -> BadgeReminder.recordString("115")
                    9 -> BadgeReminder.recordInt(135)
                }
            }
        }
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        if (BadgeReminder.records().size > 100) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10)
                2 -> BadgeReminder.recordString("115")
                3 -> BadgeReminder.recordString("11")
                4 -> BadgeReminder.recordInt(12)
            }

        } else {
            super.applyLargeExpandContent(remoteViews)
            setButtonText(remoteViews)
        }
    }

    fun setButtonText(views: RemoteViews) {
        // Calls BadgeReminder.status(true) on its own instead of reusing the caller's check. Only
        // a result of 1 writes btnText into the button's text view.
        when(BadgeReminder.status(true)) {
            1-> {
                views.setTextViewText(R.id.notification_id_style_1_btn_text, btnText)
            }
            2-> {
                when (Random.nextInt(10)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordLong(10)
                    2 -> BadgeReminder.recordString("11")
                    3 -> BadgeReminder.recordInt(12)
                    4 -> BadgeReminder.recordInt(13)
                    5 -> BadgeReminder.recordLong(14)
                    6 -> BadgeReminder.recordInt(145)
                    8 -> BadgeReminder.recordString("115")
                    9 -> BadgeReminder.recordInt(135)
                }
            }
        }

    }
}
