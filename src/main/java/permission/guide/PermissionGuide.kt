/*
 * Decides whether to show the notification-permission guide or the auto-start guide, using flags
 * in PermissionPrefs and checks in PermissionUtils. Each dialog object is created once and kept in
 * a field, so later calls reuse it and only refresh its extras before showing. showGuide shows at
 * most one of the two per call, preferring the notification guide while notifications are disabled
 * and its shown flag is unset.
 */
package permission.guide

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.permissions.event.AdSlotConfig
import app.permission.dialog.AutoStartGuideDialog
import app.permission.dialog.NoticePermissionDialog
import app.permissions.EventLogger
import app.permissions.PermissionPrefs
import app.permissions.PermissionUtils

object PermissionGuide {
    @JvmField
    var enabled = true

    val isEnabled get() = enabled

    @JvmField
    var autoStartFragment: AutoStartGuideDialog? = null

    @JvmField
    var noticeFragment: NoticePermissionDialog? = null

    fun isAutoStartSwitchOn(context: Context?): Boolean {
        return PermissionPrefs.getFlag(context, "auto_start_switch")
    }

    fun isNotificationEnabled(context: Context?): Boolean {
        return PermissionUtils.areNotificationsEnabled(context)
    }

    fun addCallback(listener: AdSlotConfig?) {
        EventLogger.setLogger(listener)
    }

    fun showAutoStartGuide(ctx: Context?, params: Bundle?, fragmentManager: FragmentManager?) {
        // The auto-start guide is skipped once its shown flag is set or the auto-start switch flag
        // is on, and also when PermissionUtils reports it is not needed.
        if (PermissionPrefs.getFlag(ctx, "permission_guide_auto_start_show")
            || isAutoStartSwitchOn(ctx)
        ) return
        if (!PermissionUtils.needsAutoStartGuide(ctx)) return

        autoStartFragment = (autoStartFragment ?: AutoStartGuideDialog()).apply {
            setExtras(params)
            show(fragmentManager)
        }
    }

    fun showNoticeGuide(ctx: Context?, params: Bundle?, fragmentManager: FragmentManager) {
        if (PermissionPrefs.getFlag(ctx, "permission_guide_notice_show")
            || PermissionUtils.areNotificationsEnabled(ctx)
        ) return

        noticeFragment = (noticeFragment ?: NoticePermissionDialog()).apply {
            setExtras(params)
            show(fragmentManager)
        }
    }

    fun showGuide(context: Context?, extras: Bundle?, fragmentManager: FragmentManager) {
        if (PermissionPrefs.getFlag(context, "permission_guide_notice_show")) {
            showAutoStartGuide(context, extras, fragmentManager)
            return
        }

        // Reaching this line means the notice flag is unset, so this repeats showNoticeGuide's
        // remaining check inline. When notifications are already enabled, the auto-start guide is
        // tried instead.
        if (!PermissionUtils.areNotificationsEnabled(context)) {
            noticeFragment = (noticeFragment ?: NoticePermissionDialog()).apply {
                setExtras(extras)
                show(fragmentManager)
            }
        } else {
            showAutoStartGuide(context, extras, fragmentManager)
        }
    }
}
