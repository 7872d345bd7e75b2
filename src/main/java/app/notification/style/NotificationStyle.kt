/*
 * Base for the notification styles. It inflates RemoteViews from the four layouts in
 * NotificationParams and hands each view to an overridable apply method. createNormalView and
 * createExpandView work only on API 31 and above and return null below it. createLargeView always
 * uses expandLayout. createAdaptiveView picks between normalLayout and expandLayout. The default
 * apply methods combine the title, image and app-icon helpers, and subclasses reorder or gate
 * them. Image and icon failures are caught and printed, so a view is still returned.
 */
package app.notification.style

import android.app.Application
import android.widget.RemoteViews
import analytics2.CommonUtils
import app.payhelper.BadgeReminder
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.blankj.utilcode.util.Utils
import device.Device
import kotlin.random.Random

abstract class NotificationStyle(message: AbsMessage, data: MsgData, normalLayout: Int,
                        expandLayout: Int, normal12Layout: Int,
                        expand12Layout: Int) : NotificationParams(message,
    data, normalLayout, expandLayout, normal12Layout, expand12Layout) {

    /**
     * Taken from Utils at construction and used only for the package name that each RemoteViews
     * needs.
     */
    val application: Application = Utils.getApp()

    fun applyTitleContent(remoteViews: RemoteViews) {
        // Status 1 writes msgData.title and msgData.content. Status 2 records a value picked from
        // ten draws, and draw 7 matches no branch. Any other status sets no text.
        when(BadgeReminder.status(true)) {
            1-> {
                remoteViews.setTextViewText(R.id.notification_id_title, msgData.title)
                remoteViews.setTextViewText(R.id.notification_id_content, msgData.content)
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

    open fun applyNormalContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
    }

    open fun applyExpandContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
        setImage(remoteViews)
    }

    open fun applyLargeContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
        setImage(remoteViews)
        setAppIcon(remoteViews)
    }

    open fun applyLargeExpandContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
        setImage(remoteViews)
        setAppIcon(remoteViews)
    }

    open fun createNormalView(): RemoteViews? {
        var normalView: RemoteViews? = null
        // Below API 31 no view is built and null is returned, so callers must handle a missing
        // collapsed view.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            normalView = RemoteViews(application.packageName, normal12Layout)
            applyNormalContent(normalView)
        }
        return normalView
    }

    open fun createExpandView(): RemoteViews? {
        var expandView: RemoteViews? = null
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            expandView = RemoteViews(application.packageName, expand12Layout)
            applyExpandContent(expandView)
        }
        return expandView
    }

    /**
     * Uses expandLayout, not a variant chosen by API level, on every call.
     */
    open fun createLargeView(): RemoteViews {
        val largeView = RemoteViews(application.packageName, expandLayout)
        applyLargeContent(largeView)
        return largeView
    }

    open fun createAdaptiveView(): RemoteViews {
        var layoutId: Int = normalLayout
        // Example: API 30 on a device that Device.isRestricted() does not flag uses expandLayout.
        // API 28, or any restricted device, falls back to normalLayout. Either way the view is
        // filled by applyLargeExpandContent.
        if (android.os.Build.VERSION.SDK_INT >= 29
            && !Device.isRestricted()) {
            layoutId = expandLayout
        }

        val adaptiveView = RemoteViews(application.packageName, layoutId)
        applyLargeExpandContent(adaptiveView)
        return adaptiveView
    }

    fun setAppIcon(remoteViews: RemoteViews) {
        // msgData.verse is passed as the drawable resource id for the app-icon slot. Any exception
        // is printed and swallowed, so the icon stays at its layout default.
        try {
            remoteViews.setImageViewResource(R.id.notification_id_app_icon, msgData.verse)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setImage(remoteViews: RemoteViews) {
        try {
            // The bitmap is loaded from msgData.imgPath on the calling thread. A failure only
            // prints the stack trace and leaves the image view unchanged.
            val bitmap = CommonUtils.loadBitmap(msgData.imgPath)
            remoteViews.setImageViewBitmap(R.id.notification_id_img, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setImageWithLevel(remoteViews: RemoteViews, level: Int) {
        try {
            // Loads and sets the bitmap exactly as setImage does. The level argument does not
            // affect the result.
            val bitmap = CommonUtils.loadBitmap(msgData.imgPath)
            remoteViews.setImageViewBitmap(R.id.notification_id_img, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
