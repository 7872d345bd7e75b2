/*
 * Fills the four RemoteViews variants that NotificationStyle builds with the message title and
 * text, plus an author line taken from the message extras. Before filling, each override checks
 * BadgeReminder: an enabled flag, a record count, or a status code. In the other outcome it
 * records a randomly picked value and leaves the views untouched. Only the expanded and large
 * variants write the author line. The expanded variant also loads the image. applyAuthorExtra adds
 * nothing to any of them.
 */
package app.notification.style

import android.widget.RemoteViews
import app.payhelper.BadgeReminder
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import kotlin.random.Random

class AuthorNotification(message: AbsMessage, data: MsgData) :
    NotificationStyle(message, data, R.layout.kinj_notification_bible_normal_style_3,
        R.layout.kinj_notification_bible_expand_style_3,
        R.layout.kinj_notification_bible_normal_12_style_3,
        R.layout.kinj_notification_bible_expand_12_style_3
    ) {

    /**
     * Read once at construction from the "KEY_AUTHOR" string extra. It stays null when msgData has
     * no extras bundle or the key is absent, and setAuthorText then writes an empty line.
     */
    val author: String?

    init {
        val bundle = msgData.extras
        var key: String? = null
        if (bundle != null) {
            key = bundle.getString("KEY_AUTHOR")
        }

        author = key
    }

    // This style sets no extra views.
    private fun applyAuthorExtra(views: RemoteViews) {
    }

    override fun applyNormalContent(remoteViews: RemoteViews) {
        // When BadgeReminder reports enabled, one of five values is recorded at random and the
        // view keeps its layout defaults. Otherwise only the title and content are set: this
        // collapsed variant never gets the author line or an image.
        when (BadgeReminder.isEnabled()) {
            true->{
                when (Random.nextInt(5)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordString("11")
                    2 -> BadgeReminder.recordLong(10)
                    3 -> BadgeReminder.recordString("115")
                    4 -> BadgeReminder.recordInt(12)
                }
            }
            false->{
                applyTitleContent(remoteViews)
                applyAuthorExtra(remoteViews)
            }
        }

    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        // The disabled branch sets the title and content, the author line and then the message
        // image. The image is loaded through setImageWithLevel, which this class does not
        // override.
        when (BadgeReminder.isEnabled()) {
            true->{
                when (Random.nextInt(5)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordString("11")
                    2 -> BadgeReminder.recordLong(10)
                    3 -> BadgeReminder.recordString("115")
                    4 -> BadgeReminder.recordInt(12)
                }
            }
            false->{
                applyTitleContent(remoteViews)
                setAuthorText(remoteViews)
                applyAuthorExtra(remoteViews)
                setImageWithLevel(remoteViews, 4)
            }
        }

    }

    override fun applyLargeContent(remoteViews: RemoteViews) {
        // With more than 100 BadgeReminder records, the view is left unfilled. Otherwise the base
        // class sets the title, image and app icon, and the author line is written last.
        if (BadgeReminder.records().size > 100) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10)
                2 -> BadgeReminder.recordString("115")
                3 -> BadgeReminder.recordString("11")
                4 -> BadgeReminder.recordInt(12)
            }

        } else {
            super.applyLargeContent(remoteViews)
            applyAuthorExtra(remoteViews)
            setAuthorText(remoteViews)
        }
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        // Status 1 fills the view as the base class does. Status 2 records a value for random
        // draws 0 to 9 except 7, which records nothing. Any other status leaves the view unfilled.
        when(BadgeReminder.status(true)) {
            1-> {
                super.applyLargeExpandContent(remoteViews)
                applyAuthorExtra(remoteViews)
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

    fun setAuthorText(views: RemoteViews) {
        // Prefixes "--": "X" becomes "--X". A null author leaves the author line blank.
        views.setTextViewText(R.id.tv_author, if (author == null) "" else "--$author")
    }

}
