/*
 * Shows a guide for enabling auto-start on ColorOS devices, with the app's icon, label and scroll
 * hint, then opens the vendor auto-start settings. init reads the caller's bundle and fills the
 * views, and initListener logs the show event and wires the button. Unlike the Huawei guide,
 * finish is called inside openAutoStartSettings itself, right after the launch. Returning from
 * settings still triggers PermissionUtils.killSettingsProcess.
 */
package bible.kjvbible.permissions.autostart

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import base.BaseBindingActivity
import app.permissions.event.PermissionEvent
import app.permissions.EventLogger
import app.permissions.LottieAppIconHelper
import app.permissions.PermissionUtils
import app.binding.OppoAutoStartBinding

class OppoAutoStartGuideActivity : BaseBindingActivity<OppoAutoStartBinding>() {
    /**
     * The companion holds no members; init still reads the "intent_bundle" extra from whatever
     * intent started the activity.
     */
    companion object Launcher

    private var intentBundle: Bundle? = null

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSettingsResult(it)
        }

    private fun onSettingsResult(it: ActivityResult?) {
        PermissionUtils.killSettingsProcess(this)
    }

    private fun onGuideClick(v: View) {
        if (LottieAppIconHelper.isRapidClick()) return

        openAutoStartSettings()
    }

    /**
     * Need to manually set autolaunch permission
     */
    private fun openAutoStartSettings() {
        try {
            val intent = PermissionUtils.getColorOsAutoStartIntent(this)

            settingsLauncher.launch(intent)
        } catch (_: Exception) {
            settingsLauncher.launch(Intent(Settings.ACTION_SETTINGS))
        }

        finish()
    }

    override fun initListener() {
        // Event
        EventLogger.logEvent(PermissionEvent.perms_guide_show_autostart, intentBundle)

        binding.actionButton.setOnClickListener { onGuideClick(it) }
    }

    override fun inflateBinding(container: ViewGroup?): OppoAutoStartBinding {
        return OppoAutoStartBinding.inflate(layoutInflater, container, false)
    }

    override fun init() {
        intentBundle = intent.getBundleExtra("intent_bundle")

        setToolbarTitle(getString(R.string.prems_autostart_txt_title))

        val appName = LottieAppIconHelper.getAppLabel(this)
        // The same app label fills both the hint text here and appNameText below, next to the icon
        // from getAppIconResId.
        binding.contentText.text = getString(R.string.prems_autostart_scroll_txt, appName)

        val resId = LottieAppIconHelper.getAppIconResId(this)

        binding.appIcon.setImageResource(resId)
        binding.appNameText.text = LottieAppIconHelper.getAppLabel(this)
    }
}
