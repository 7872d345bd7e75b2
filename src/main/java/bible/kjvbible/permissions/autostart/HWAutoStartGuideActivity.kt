/*
 * Shows a guide telling the user how to turn on auto-start on Huawei devices, then sends them to
 * that settings page. Launcher.start packs a caller bundle under "intent_bundle". init reads it
 * back and builds one of two layouts, and initListener logs the show event with that bundle and
 * wires the button. A tap opens the vendor auto-start screen through the result launcher and
 * closes the guide; when settings returns, PermissionUtils.killSettingsProcess runs.
 */
package bible.kjvbible.permissions.autostart

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import base.BaseBindingActivity
import app.permissions.event.PermissionEvent
import app.permissions.EventLogger
import app.permissions.LottieAppIconHelper
import app.permissions.PermissionUtils
import app.binding.HwAutoStartBinding

class HWAutoStartGuideActivity : BaseBindingActivity<HwAutoStartBinding>() {
    companion object Launcher {
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, HWAutoStartGuideActivity::class.java)
            // The key "intent_bundle" must match the one init reads with getBundleExtra, or the
            // bundle arrives as null.
            intent.putExtra("intent_bundle", bundle)
            context.startActivity(intent)
        }

        /**
         * guideShown lives in the companion, so it outlives any one activity and is shared by
         * every instance; init reads it to alternate between the two layouts.
         */
        var guideShown: Boolean = false
    }

    private var intentBundle: Bundle? = null

    private var guideBitmap: Bitmap? = null

    /**
     * Registered as a property initializer so the registration exists before the activity is
     * started, as the Activity Result API requires.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSettingsResult(it)
        }

    /**
     * The returned result is ignored; coming back from settings only triggers
     * PermissionUtils.killSettingsProcess.
     */
    private fun onSettingsResult(it: ActivityResult?) {
        PermissionUtils.killSettingsProcess(this)
    }

    private fun onGuideClick(v: View) {
        // Repeated taps inside the helper's rapid-click window return here, so settings is
        // launched at most once per burst.
        if (LottieAppIconHelper.isRapidClick()) return

        openAutoStartSettings()
        finish()
    }

    override fun initListener() {
        // Event
        EventLogger.logEvent(PermissionEvent.perms_guide_show_autostart, intentBundle)

        binding.actionButton.setOnClickListener {onGuideClick(it)}
    }

    override fun inflateBinding(container: ViewGroup?): HwAutoStartBinding {
        return HwAutoStartBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Need to manually set autolaunch permission
     */
    fun openAutoStartSettings() {
        try {
            val intent = PermissionUtils.getHuaweiAutoStartIntent(this)

            settingsLauncher.launch(intent)
        } catch (_: Exception) {
            settingsLauncher.launch(Intent(Settings.ACTION_SETTINGS))
        }
    }

    override fun init() {
        setToolbarTitle(getString(R.string.prems_autostart_perm_hw))

        intentBundle = intent.getBundleExtra("intent_bundle")

        val appName = LottieAppIconHelper.getAppLabel(this)
        // On API 26 and above the two-part colored text and the scroll animation take turns; below
        // it, the animation always shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !guideShown) {
            guideShown = true
            val firstHalf = getString(R.string.prems_autostart_hw_guide_content2, appName)
            val secondHalf = ", " + getString(R.string.prems_autostart_hw_guide_content3)
            val text = "$firstHalf$secondHalf"

            val spanString = SpannableString(text)
            // The span covers the appName.length characters just before secondHalf, which is the
            // tail of firstHalf. With a 20-character firstHalf and a 5-character appName, start is
            // 20 and indices 15 to 20 are colored. When secondHalf is not found, indexOf gives -1
            // and no color is applied.
            val start = text.indexOf(secondHalf)
            if (start != -1) {
                spanString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.prems_auto_hw_hint
                        )
                    ),
                    start - appName.length,
                    start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.contentText.text = spanString
        } else {
            // Resetting the flag here makes the next launch take the colored-text branch again on
            // API 26 and above.
            guideShown = false

            binding.lottieView.setAnimation(R.raw.perms_autostart_guide_hw_7)
            binding.lottieView.playAnimation()

            binding.contentText.text = getString(R.string.prems_autostart_scroll_txt, appName)
            // secondaryView is hidden only in this branch; the colored-text branch leaves it as
            // the layout defines it.
            binding.secondaryView.isVisible = false
        }

        // Runs after either branch, so both layouts build the 90 by 90 icon bitmap from
        // lottieView.
        guideBitmap =
            LottieAppIconHelper.buildAppIconBitmap(this, binding.lottieView, 90, 90)
    }

    override fun onDestroy() {
        // Stops playback and removes composition-loaded listeners before the superclass tears the
        // activity down.
        binding.lottieView.cancelAnimation()
        binding.lottieView.removeAllLottieOnCompositionLoadedListener()

        super.onDestroy()
    }
}
