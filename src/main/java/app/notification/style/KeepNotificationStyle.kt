/*
 * Builds the four RemoteViews variants of a notification that shows an author credit and a button
 * label, both read from the message extras. Each apply override first checks BadgeReminder,
 * through isEnabled(), status(true) or the size of records(). Depending on that check it either
 * records one randomly chosen value and leaves the views alone, or delegates to the base
 * NotificationStyle and then binds its own labels. The variants bind different labels: normal and
 * large-expand bind only the button, while expand and large bind both button and author.
 */
package app.notification.style

import android.widget.RemoteViews
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import kotlin.random.Random
import app.payhelper.BadgeReminder

class KeepNotificationStyle(
    message: AbsMessage,
    data: MsgData,
) : NotificationStyle(
    message,
    data,
    R.layout.kinj_notification_bible_normal_style_keep,
    R.layout.kinj_notification_bible_expand_style_keep,
    R.layout.kinj_notification_bible_normal_12_style_keep,
    R.layout.kinj_notification_bible_expand_12_style_keep,
) {
    /**
     * Null when there are no extras or no KEY_AUTHOR entry; bindAuthor then shows an empty string.
     */
    val author = msgData.extras?.getString("KEY_AUTHOR")
    val buttonText = msgData.extras?.getString("KEY_BTN")

    override fun applyNormalContent(remoteViews: RemoteViews) {
        // While enabled, neither the base content nor the button text is bound for the normal
        // layout.
        if (BadgeReminder.isEnabled()) {
            when (Random.Default.nextInt(5)) {
                0 -> { BadgeReminder.recordInt(110) }
                1 -> { BadgeReminder.recordString("11") }
                2 -> { BadgeReminder.recordLong(10L) }
                3 -> { BadgeReminder.recordString("115") }
                4 -> { BadgeReminder.recordInt(12) }
            }
        } else {
            super.applyNormalContent(remoteViews)
            bindButtonText(remoteViews)
        }
    }

    private fun bindAuthor(remoteViews: RemoteViews) {
        // An author "Paul" is shown as "--Paul"; a null author sets empty text, which clears
        // whatever the layout held.
        remoteViews.setTextViewText(R.id.tv_author, author?.let { "--$it" } ?: "")
    }

    private fun bindButtonText(remoteViews: RemoteViews) {
        // Null button text is passed through unchanged when KEY_BTN is absent.
        remoteViews.setTextViewText(R.id.notification_id_style_keep_btn_text, buttonText)
    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        // Only status 1 binds anything, status 2 records a random value, and any other status
        // leaves the expanded views untouched.
        when (BadgeReminder.status(true)) {
            1 -> {
                // The expanded layout fills in the title instead of calling
                // super.applyExpandContent, then adds author, button and image.
                applyTitleContent(remoteViews)
                bindAuthor(remoteViews)
                bindButtonText(remoteViews)
                setImageWithLevel(remoteViews, 4)
            }

            2 -> {
                when (Random.Default.nextInt(10)) {
                    0 -> { BadgeReminder.recordInt(110) }
                    1 -> { BadgeReminder.recordLong(10L) }
                    2 -> { BadgeReminder.recordString("11") }
                    3 -> { BadgeReminder.recordInt(12) }
                    4 -> { BadgeReminder.recordInt(13) }
                    5 -> { BadgeReminder.recordLong(14L) }
                    6 -> { BadgeReminder.recordInt(145) }
                    8 -> { BadgeReminder.recordString("115") }
                    9 -> { BadgeReminder.recordInt(135) }
                }
            }
        }
    }


    /**
     * Binding happens up to and including 100 records; at 101 it switches to recording.
     */
    override fun applyLargeContent(remoteViews: RemoteViews) {
        if (BadgeReminder.records().size > 100) {
            when (Random.Default.nextInt(5)) {
                0 -> { BadgeReminder.recordInt(110) }
                1 -> { BadgeReminder.recordLong(10L) }
                2 -> { BadgeReminder.recordString("115") }
                3 -> { BadgeReminder.recordString("11") }
                4 -> { BadgeReminder.recordInt(12) }
            }
        } else {
            super.applyLargeContent(remoteViews)
            bindButtonText(remoteViews)
            bindAuthor(remoteViews)
        }
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        // Here the recording does not replace binding: the base content and button text are
        // applied whether or not the reminder is enabled.
        if (BadgeReminder.isEnabled()) {
            when (Random.Default.nextInt(5)) {
                0 -> { BadgeReminder.recordInt(110) }
                1 -> { BadgeReminder.recordString("11") }
                2 -> { BadgeReminder.recordLong(10L) }
                3 -> { BadgeReminder.recordString("115") }
                4 -> { BadgeReminder.recordInt(12) }
            }
        }
        super.applyLargeExpandContent(remoteViews)
        bindButtonText(remoteViews)
    }
}
