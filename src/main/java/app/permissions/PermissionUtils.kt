/*
 * Builds vendor-specific intents for auto-start and notification settings and runs the auto-start
 * guide flow. The package and activity lists are read in pairs by index. Each lookup returns the
 * first pair that resolves to an exported activity, and otherwise falls back to a generic settings
 * screen. openPermissionGuide picks a vendor via RomUtils, records it in autoStartVendor, opens
 * the settings or guide screen, then logs a click event and shows a confirmation dialog. The
 * notification check looks at the app-level switch and, on API 26 and later, at each channel.
 */
package app.permissions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.permission.dialog.ConfirmAutoStartDialog
import app.permissions.event.PermissionEvent
import com.blankj.utilcode.util.RomUtils
import bible.kjvbible.permissions.autostart.HWAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.OppoAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.OtherAutoStartGuideActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Vendor-specific helpers for notification and auto-start permission settings.
 */
object PermissionUtils {
    /**
     * Read in parallel with hwActivities: entry i of each list forms one component, so both lists
     * must keep the same length and matching order.
     */
    @JvmField
    val hwPackages = arrayListOf(
        "com.hihonor.systemmanager",
        "com.hihonor.systemmanager",
        "com.huawei.systemmanager",
        "com.huawei.systemmanager"
    )

    @JvmField
    val hwActivities = arrayListOf(
        "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
    )

    @JvmField
    val miuiPackages = arrayListOf("com.miui.securitycenter")

    @JvmField
    val miuiActivities = arrayListOf("com.miui.permcenter.autostart.AutoStartManagementActivity")

    /**
     * Paired by index with vivoActivities. Each package name is also used as the intent action in
     * getVivoAutoStartIntent.
     */
    @JvmField
    val vivoPackages = arrayListOf(
        "com.vivo.permissionmanager",
        "com.iqoo.secure",
        "com.iqoo.secure",
        "com.iqoo.secure"
    )

    @JvmField
    val vivoActivities = arrayListOf(
        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
        "com.iqoo.secure.safeguard.SoftPermissionDetailActivity",
        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity",
        "com.iqoo.secure.MainActivity"
    )

    /**
     * Five entries, paired by index with the five in oppoActivities.
     */
    @JvmField
    val oppoPackages = arrayListOf(
        "com.coloros.safecenter",
        "com.coloros.safecenter",
        "com.oppo.safe",
        "com.coloros.oppoguardelf",
        "com.coloros.safecenter"
    )

    @JvmField
    val oppoActivities = arrayListOf(
        "com.coloros.safecenter.startupapp.StartupAppListActivity",
        "com.coloros.safecenter.permission.startup.StartupAppListActivity",
        "com.oppo.safe.permission.startup.StartupAppListActivity",
        "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",
        "com.coloros.privacypermissionsentry.PermissionTopActivity"
    )

    /**
     * Cached result of needsAutoStartGuide; null means it has not been computed yet.
     */
    private var autoStartRequired: Boolean? = null

    /**
     * Set by openPermissionGuide to MI, HUAWEI, VIVO or OPPO for the branch that ran. It keeps its
     * last value when no vendor matches.
     */
    @JvmField
    var autoStartVendor: String = ""

    fun needsAutoStartGuide(context: Context?): Boolean {
        var result = autoStartRequired
        // Computed once from RomUtils, then reused on every later call.
        if (result == null) {
            result = RomUtils.isXiaomi() || RomUtils.isVivo() || RomUtils.isOppo() || RomUtils.isHuawei()
            autoStartRequired = result
        }
        return result
    }

    @SuppressLint("MissingPermission")
    fun killSettingsProcess(context: Context) {
        // The vendor check's result is not used; the settings process is killed on every device.
        RomUtils.isXiaomi()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            // Any failure here is only printed and never reaches the caller.
            manager.killBackgroundProcesses("com.android.settings")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getColorOsAutoStartIntent(context: Context): Intent {
        // Pairs are tried in list order and the first exported match wins. For example, if only
        // the com.oppo.safe pair resolves, the intent for index 2 is returned.
        for (index in oppoPackages.indices) {
            val intent = Intent().apply {
                component = ComponentName(oppoPackages[index], oppoActivities[index])
            }
            if (resolveExportedIntent(context, intent) != null) {
                return intent
            }
        }
        // Fallback when no pair resolves: the app's own details page, with NEW_TASK so it can be
        // started from a non-Activity context.
        return Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            data = Uri.fromParts("package", context.packageName, null)
        }
    }

    fun getHuaweiAutoStartIntent(context: Context): Intent {
        val manufacturer = Build.MANUFACTURER.lowercase()
        if (manufacturer.contains("honor")) {
            for (index in hwActivities.indices) {
                val intent = Intent().apply {
                    component = ComponentName(hwPackages[index], hwActivities[index])
                }
                if (resolveExportedIntent(context, intent) != null) {
                    return intent
                }
            }
        } else {
            // Starting at 1 skips the hihonor pair at index 0, so non-Honor devices try only the
            // three huawei pairs.
            for (index in 1 until hwActivities.size) {
                val intent = Intent().apply {
                    component = ComponentName(hwPackages[index], hwActivities[index])
                }
                if (resolveExportedIntent(context, intent) != null) {
                    return intent
                }
            }
        }
        return Intent("android.settings.SETTINGS")
    }

    private fun getMiuiAutoStartIntent(context: Context): Intent {
        for (index in miuiPackages.indices) {
            val intent = Intent().apply {
                component = ComponentName(miuiPackages[index], miuiActivities[index])
            }
            if (resolveExportedIntent(context, intent) != null) {
                return intent
            }
        }
        return Intent("android.settings.SETTINGS")
    }

    /**
     * Opens the app's details page. openPermissionGuide uses it when launching a vendor intent
     * throws.
     */
    fun getAppDetailsIntent(context: Context): Intent {
        return Intent().apply {
            action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            addCategory(Intent.CATEGORY_DEFAULT)
            data = Uri.parse("package:${context.packageName}")
        }
    }

    fun getNotificationSettingsIntent(context: Context): Intent {
        // From API 26, the per-app notification screen is addressed through the package-name
        // extra.
        if (Build.VERSION.SDK_INT >= 26) {
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            }
        }
        // Below API 26, Xiaomi devices first try their notification filter screen, which takes the
        // package name and the app label as extras.
        if (RomUtils.isXiaomi()) {
            val component = ComponentName(
                "com.android.settings",
                "com.android.settings.Settings\$NotificationFilterActivity"
            )
            val intent = Intent().apply {
                this.component = component
                putExtra("packageName", context.packageName)
                putExtra("appName", context.applicationInfo.loadLabel(context.packageManager))
            }
            if (resolveExportedIntent(context, intent) != null) {
                return intent
            }
        }
        // Last resort on older devices: the same action with package and uid extras.
        return Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", context.packageName)
            putExtra("app_uid", context.applicationInfo.uid)
        }
    }

    /**
     * Each attempt sets both the component and an action equal to the package name, and passes
     * this app's package under packagename.
     */
    private fun getVivoAutoStartIntent(context: Activity): Intent {
        for (index in vivoPackages.indices) {
            val intent = Intent().apply {
                component = ComponentName(vivoPackages[index], vivoActivities[index])
                action = vivoPackages[index]
                putExtra("packagename", context.packageName)
            }
            if (resolveExportedIntent(context, intent) != null) {
                return intent
            }
        }
        return Intent("android.settings.SETTINGS")
    }

    private fun resolveExportedIntent(context: Context, intent: Intent): Intent? {
        // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT. An
        // activity that matches but is not exported cannot be started from this app, so it counts
        // as no match.
        val info = intent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
        if (info != null && info.exported) {
            return intent
        }
        // These branches only log why the lookup missed; the result is null either way.
        if (info == null) {
            Log.d("prems", "no activity matched")
        } else if (!info.exported) {
            Log.d("prems", "has activity but not exported")
        }
        return null
    }

    fun openPermissionGuide(
        launcher: ActivityResultLauncher<Intent>,
        fragmentActivity: FragmentActivity,
        extras: Bundle?
    ) {
        // Vendors are checked in a fixed order and the first match wins. return@runCatching leaves
        // only this block, so the click event and the dialog below still run after every branch.
        runCatching {
            if (RomUtils.isXiaomi()) {
                autoStartVendor = "MI"
                try {
                    // If this launch throws, the app details page is tried instead. An exception
                    // from that second launch goes to onFailure.
                    launcher.launch(getMiuiAutoStartIntent(fragmentActivity))
                } catch (e: Exception) {
                    launcher.launch(getAppDetailsIntent(fragmentActivity))
                }
                // The guide screen starts 200 ms later on the activity's lifecycleScope, so it
                // comes after the settings launch and is cancelled if the activity is destroyed
                // first.
                fragmentActivity.lifecycleScope.launch {
                    delay(200L)
                    OtherAutoStartGuideActivity.Launcher.start(fragmentActivity, extras)
                }
                return@runCatching
            }
            if (RomUtils.isHuawei()) {
                autoStartVendor = "HUAWEI"
                // Huawei gets only its guide activity; no settings intent is launched in this
                // branch.
                HWAutoStartGuideActivity.Launcher.start(fragmentActivity, extras)
                return@runCatching
            }
            if (RomUtils.isVivo()) {
                autoStartVendor = "VIVO"
                try {
                    launcher.launch(getVivoAutoStartIntent(fragmentActivity))
                } catch (e: Exception) {
                    launcher.launch(getAppDetailsIntent(fragmentActivity))
                }
                fragmentActivity.lifecycleScope.launch {
                    delay(200L)
                    OtherAutoStartGuideActivity.Launcher.start(fragmentActivity, extras)
                }
                return@runCatching
            }
            if (RomUtils.isOppo()) {
                autoStartVendor = "OPPO"
                // Started without the extras, unlike the other guides.
                fragmentActivity.startActivity(
                    Intent(fragmentActivity, OppoAutoStartGuideActivity::class.java)
                )
                return@runCatching
            }
            // No vendor guide matched.
            EventLogger.logEvent(PermissionEvent.perms_guide_show_none, extras)
        }.onFailure {
            // Any exception from the vendor branches is reported with the same event as the
            // no-vendor case.
            EventLogger.logEvent(PermissionEvent.perms_guide_show_none, extras)
        }
        // Logged on every call, whatever the outcome of the branches.
        EventLogger.logEvent(PermissionEvent.perms_click_auto, extras)
        runCatching {
            // Shown under the tag check. If showing it fails, only an event is logged.
            ConfirmAutoStartDialog().apply {
                setExtras(extras)
                show(fragmentActivity.supportFragmentManager, "check")
            }
        }.onFailure {
            EventLogger.logEvent(PermissionEvent.perms_confirm_show_none, extras)
        }
    }

    fun areNotificationsEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) {
            return false
        }
        // Below API 26 the app-level switch decides on its own. From API 26, every channel must be
        // above IMPORTANCE_NONE, so one blocked channel gives false. An empty channel list gives
        // true, because none is true on an empty list.
        return Build.VERSION.SDK_INT < 26 ||
            try {
                manager.notificationChannels.none { channel ->
                    channel.importance == NotificationManager.IMPORTANCE_NONE
                }
            } catch (e: Exception) {
                // A failure while reading channels counts as disabled.
                false
            }
    }
}
