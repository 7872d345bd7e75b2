/*
 * Turns permission-flow events into two-level analytics calls through
 * AnalysisUtil.trackSubBehavior. It also reports granted overlay and notification permissions at
 * most once per day, or again when the app version changes. reportPermissionEvent maps each
 * PermissionEvent to a fixed category and sub-event. The autostart "open" and notification
 * "allowed" events also record where the flow started, read from the bundle. The companion's
 * reportPermissionOnInit launches both grant checks. reportPermissionOnce keeps each permission's
 * last report time and version name in KeyValueStore, and saveReportState rewrites both after
 * every report.
 */
package analytics2

import android.Manifest
import android.os.Bundle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import app.permissions.event.PermissionEvent
import kotlinx.coroutines.launch
import permissions.PermissionHelper

class PermissionReport {
    /**
     * The bundle is read only for perms_confirm_click_open and perms_notifiy_is_allowed; every
     * other event ignores it.
     */
    fun reportPermissionEvent(
        id: PermissionEvent,
        bundle: Bundle,
    ) {
        when (id) {
            PermissionEvent.perms_show_auto ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_show",
                    "kinj_permission_show_auto",
                )
            // 通知权限弹框
            PermissionEvent.perms_show_notifiy ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_show",
                    "kinj_permission_show_notifiy",
                )

            PermissionEvent.perms_click_auto ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_click",
                    "kinj_permission_click_auto",
                )
            // 点击开启通知权限按钮
            PermissionEvent.perms_click_notifiy ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_click",
                    "kinj_permission_click_notifiy",
                )

            // The autostart and notification close events share one sub-event, so analytics cannot
            // tell them apart.
            PermissionEvent.perms_click_close_auto,
            PermissionEvent.perms_click_close_notifiy,
            ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_click",
                    "kinj_permission_click_close",
                )
            // 权限管理 -- 打开自启动引导弹框
            PermissionEvent.perms_guide_show_autostart ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_guide_show",
                    "kinj_permission_guide_show_autostart",
                )

            PermissionEvent.perms_guide_show_notify ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_guide_show",
                    "kinj_permission_guide_show_notify",
                )

            PermissionEvent.perms_guide_show_none ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_guide_show",
                    "kinj_permission_guide_show_none",
                )

            PermissionEvent.perms_confirm_show_success ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_confirm_show",
                    "kinj_permission_confirm_show_success",
                )

            PermissionEvent.perms_confirm_show_none ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_confirm_show",
                    "kinj_permission_confirm_show_none",
                )
            // 权限管理 -- 自启动点击前往开启
            PermissionEvent.perms_confirm_click_open -> {
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_autostart",
                    "kinj_permission_autostart_open",
                )
                // A second event follows the autostart event and records where the flow was opened
                // from.
                reportOpenLocation(bundle)
            }

            PermissionEvent.perms_confirm_click_none ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_autostart",
                    "kinj_permission_autostart_none",
                )

            PermissionEvent.perms_confirm_click_close ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_autostart",
                    "kinj_permission_autostart_close",
                )
            // 权限管理 -- 通知
            PermissionEvent.perms_notifiy_is_allowed -> {
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_notify",
                    "kinj_permission_notify_success",
                )
                reportOpenLocation(bundle)
            }

            PermissionEvent.perms_notifiy_is_not_allowed ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_notify",
                    "kinj_permission_notify_none",
                )
        }
    }

    /**
     * KEY_FROM "FROM_HOME" maps to the home sub-event and "FROM_MANAGER" to the permission
     * sub-event. A missing key or any other value reports nothing.
     */
    private fun reportOpenLocation(args: Bundle) {
        val from = args.getString("KEY_FROM")
        when (from) {
            "FROM_HOME" ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_openlocation",
                    "kinj_permission_openlocation_home",
                )

            "FROM_MANAGER" ->
                AnalysisUtil.trackSubBehavior(
                    "kinj_permission_openlocation",
                    "kinj_permission_openlocation_permission",
                )
        }
    }

    companion object PermissionReportHelper {
        /**
         * 上报悬浮窗一次性授权状态（版本更新或非当天首次上报）
         */
        private fun reportFloatWindowGranted() {
            // Passes "1" as the sub-behavior value instead of a named sub-event.
            AnalysisUtil.trackSubBehavior("float_window_permission_granted", "1")
        }

        /**
         * 上报通知开启状态（版本更新或非当天首次上报）
         */
        private fun reportNotificationGranted() {
            AnalysisUtil.trackNotifyEnabled(true)
        }

        /**
         * 检测悬浮窗权限，未授权则直接返回，已授权则每天首次启动或版本更新时上报
         */
        fun reportOverlayPermission() {
            reportPermissionOnce(
                permission = Manifest.permission.SYSTEM_ALERT_WINDOW,
            ) { reportFloatWindowGranted() }
        }

        /**
         * 上报通知权限状态，每天首次启动或版本更新时进行上报
         */
        fun reportNotificationPermission() {
            reportPermissionOnce(
                permission = Manifest.permission.POST_NOTIFICATIONS,
            ) { reportNotificationGranted() }
        }

        /**
         * Returns early without touching stored state when the permission is not granted. A
         * permission granted later is therefore reported on the next call after the grant. The
         * version check runs before the daily check. If the stored version name differs from the
         * current one, the report is sent even if one was already sent today. If the version
         * matches and the stored time is from another day, or was never stored, the report is sent
         * as well.
         */
        fun reportPermissionOnce(
            permission: String,
            report: () -> Unit,
        ) {
            if (!PermissionHelper.isGranted(
                    Utils.getApp(),
                    permission,
                )
            ) {
                return
            }

            // 上报标志key（按权限区分，避免不同权限标志覆盖）
            val lastReportDateKey = "e9bc2ef654a34721_$permission"
            val lastAppVersionNameKey = "e9bc2ef654a34730_$permission"

            val currentVersionName = AppUtils.getAppVersionName()
            val lastSavedVersionName = KeyValueStore.getString3(lastAppVersionNameKey)

            // A version change always wins over the daily check, and the same state is saved,
            // which also restarts the daily window.
            if (currentVersionName != lastSavedVersionName) {
                // 版本更新：执行上报并更新状态
                report()
                saveReportState(permission, currentVersionName)
                return
            }

            // 非版本更新：检查当天是否已上报
            val lastReportTimestamp = KeyValueStore.getLong3(lastReportDateKey, 0L)
            // Only a positive stored time is compared with now. Zero, the default for a missing
            // key, counts as not reported today.
            val isReportedToday =
                if (lastReportTimestamp > 0) {
                    TimeUtils.isSameDay(lastReportTimestamp, System.currentTimeMillis())
                } else {
                    false
                }

            // 当天未上报：执行上报并更新状态
            if (!isReportedToday) {
                report()
                saveReportState(permission, currentVersionName)
            }
        }

        /**
         * 保存上报状态：当前时间戳 + 当前版本号
         */
        private fun saveReportState(
            permission: String,
            currentVersionName: String,
        ) {
            // The keys must match the prefixes built in reportPermissionOnce, or the daily and
            // version checks never find the saved state. Both writes go through KeyValueStore, so
            // an MMKV failure sends them to SharedPreferences.
            KeyValueStore.putLong2("e9bc2ef654a34721_$permission", System.currentTimeMillis())
            KeyValueStore.putString2("e9bc2ef654a34730_$permission", currentVersionName)
        }

        /**
         * 触发权限上报逻辑
         */
        fun reportPermissionOnInit() {
            // Both checks run one after the other in a single coroutine, overlay first. The caller
            // returns without waiting for them.
            CoroutineScopes.mainScope.launch {
                reportOverlayPermission()
                reportNotificationPermission()
            }
        }
    }
}
