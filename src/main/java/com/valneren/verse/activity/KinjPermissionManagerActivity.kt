/*
 * A settings screen that shows two permission switches, one for notifications and one for
 * auto-start, and sends the user to system settings or a guide flow to turn them on. Because the
 * real states change outside the app, onResume reads both again each time the screen comes back.
 * The notification switch opens settings through a result launcher and then starts a guide
 * activity. Auto-start goes through PermissionUtils.openPermissionGuide, and a fragment result
 * under "permission_user_check_request_key" sends the chosen switch state back.
 */
package com.valneren.verse.activity

import analytics2.AnalysisUtil
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import base.BaseBindingActivity
import bible.kjvbible.permissions.autostart.guide.GuideUsageActivity
import com.valneren.verse.R
import app.binding.PermissionManagerBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permission.guide.PermissionGuide
import app.permissions.LottieAppIconHelper
import app.permissions.PermissionUtils

class KinjPermissionManagerActivity : BaseBindingActivity<PermissionManagerBinding>() {

    companion object {

        /**
         * Each call opens the screen and records one analytics event.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, KinjPermissionManagerActivity::class.java))
            AnalysisUtil.trackSimpleEvent("kinj_me_permissions")
        }
    }

    override fun init() {
        setToolbarTitle(getString(R.string.kinj_permission_txt_permission))
        applyStatusBarStyle()
    }

    override fun initListener() {
        // Because the listener is bound to this activity's lifecycle, results are delivered only
        // while it is at least started.
        supportFragmentManager.setFragmentResultListener(
            "permission_user_check_request_key",
            this
        ) { key: String, result: Bundle ->
            onPermissionResult(
                key,
                result
            )
        }
        binding.permissionNotification.setOnActionClickListener { buttonView: View, isChecked: Boolean ->
            onUsageSwitchChanged(
                buttonView,
                isChecked
            )
        }
        binding.permissionAutoStart.setOnActionClickListener { buttonView: View, isChecked: Boolean ->
            onAutoStartSwitchChanged(
                buttonView,
                isChecked
            )
        }
    }

    /**
     * Passing false means the inflated root is not attached to the parent here.
     */
    override fun inflateBinding(parent: ViewGroup?): PermissionManagerBinding {
        return PermissionManagerBinding.inflate(
            layoutInflater,
            parent,
            false
        )
    }

    /**
     * Permissions can be changed in system settings while this screen is hidden, so both switches
     * are synced again on every resume.
     */
    override fun onResume() {
        super.onResume()
        updateUsageAccessSwitch()
        updateAutoStartVisibility()
        applyStatusBarStyle()
    }

    /**
     * Launchers are created as property initializers so they are registered before the activity
     * starts, as registerForActivityResult requires.
     */
    private val usageAccessLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> this.onUsageAccessResult(result) }

    private val autoStartLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> this.onAutoStartResult(result) }

    /**
     * With UI_MODE_NIGHT_YES, isDark is true and light status bars are turned off, so the icons
     * are drawn light on the transparent bar.
     */
    private fun applyStatusBarStyle() {
        val window = this.window
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        val isDark = (resources.configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        // Light bar appearance unless night mode is on
        controller?.isAppearanceLightStatusBars = !isDark
    }

    /**
     * The switch shows the actual system state, not the last click.
     */
    private fun updateUsageAccessSwitch() {
        val hasAccess = PermissionGuide.isNotificationEnabled(this)
        binding.permissionNotification.setOpen(hasAccess)
    }

    private fun onUsageSwitchChanged(buttonView: View, isChecked: Boolean) {
        if (LottieAppIconHelper.isRapidClick()) {
            return
        }
        // Only turning the switch on does anything; an off click is left alone and the next resume
        // resets the switch.
        if (isChecked) {
            AnalysisUtil.trackSubBehavior(
                "kinj_me_permissions_click",
                "kinj_me_permissions_click_notify"
            )
            usageAccessLauncher.launch(PermissionUtils.getNotificationSettingsIntent(this))
            // The application context is captured because the coroutine can outlive this activity.
            val context = applicationContext
            // Show the guide shortly after the settings screen has opened
            GlobalScope.launch {
                delay(200)
                GuideUsageActivity.Launcher.start(
                    context, 0,
                    createArguments()
                )
            }
        }
    }

    /**
     * The returned data is not used; closing settings simply triggers a fresh read.
     */
    private fun onUsageAccessResult(result: ActivityResult?) {
        updateUsageAccessSwitch()
    }

    /**
     * GONE rather than INVISIBLE, so the row takes no space on devices that need no auto-start
     * guide.
     */
    private fun updateAutoStartVisibility() {
        val needAutoStart = PermissionUtils.needsAutoStartGuide(this)
        if (needAutoStart) {
            binding.permissionAutoStart.visibility = View.VISIBLE
            val isAutoStartOn = PermissionGuide.isAutoStartSwitchOn(this)
            binding.permissionAutoStart.setOpen(isAutoStartOn)
        } else {
            binding.permissionAutoStart.visibility = View.GONE
        }
    }

    /**
     * The requested value is applied first, then updateAutoStartVisibility reads the real state,
     * which replaces it whenever the row is visible. A missing "permission_switch" reads as false.
     */
    fun onPermissionResult(key: String, result: Bundle) {
        if ("permission_user_check_request_key" == key) {
            val requested = result.getBoolean("permission_switch")
            binding.permissionAutoStart.setOpen(requested)

            updateAutoStartVisibility()

            // Removes any result still stored under this key so it is not delivered again.
            supportFragmentManager.clearFragmentResult("permission_user_check_request_key")
        }
    }

    private fun onAutoStartResult(result: ActivityResult?) {}

    /**
     * This ignores isChecked and looks at the real auto-start state, so the guide opens only while
     * the system reports it off.
     */
    private fun onAutoStartSwitchChanged(buttonView: View, isChecked: Boolean) {
        if (LottieAppIconHelper.isRapidClick()) {
            return
        }
        if (!PermissionGuide.isAutoStartSwitchOn(this)) {
            AnalysisUtil.trackSubBehavior(
                "kinj_me_permissions_click",
                "kinj_me_permissions_click_auto"
            )

            PermissionUtils.openPermissionGuide(
                autoStartLauncher,
                this,
                createArguments()
            )
        }
    }

    /**
     * Both guide launches pass this bundle, which sets KEY_FROM to FROM_MANAGER.
     */
    private fun createArguments(): Bundle {
        val bundle = Bundle()
        bundle.putString(
            "KEY_FROM",
            "FROM_MANAGER"
        )
        return bundle
    }
}
