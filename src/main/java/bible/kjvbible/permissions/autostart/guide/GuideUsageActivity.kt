/*
 * Shows a short-lived overlay explaining which switch to turn on. Mode 0 shows a fixed
 * notification-float message; mode 10 shows a caller-supplied title and description with an
 * animated toggle. Launcher.start puts the mode and bundle in the intent. onCreate clears the
 * orientation lock on API 26 when the window is translucent, then inflates the binding, runs init
 * and makes a background tap close the page. The page closes after five seconds, on a close or
 * background tap, or in onStop, and every path goes through the overridden finish and its exit
 * animation.
 */
package bible.kjvbible.permissions.autostart.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import bible.kjvbible.permissions.autostart.R
import app.permissions.event.PermissionEvent
import app.permissions.EventLogger
import app.permissions.bindToLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.actionbar.BaseGuideActivity
import permission.guide.PermissionGuide
import app.binding.GuideUsageBinding
import java.util.concurrent.TimeUnit

class GuideUsageActivity : BaseGuideActivity() {
    companion object Launcher {
        /**
         * 5000 ms, used by the auto-finish coroutine in init.
         */
        private val autoFinishDelay = TimeUnit.SECONDS.toMillis(5)

        fun start(context: Context, mode: Int, bundle: Bundle?) {
            // Mode 0 is only shown while PermissionGuide.isEnabled; every other mode skips that
            // check.
            if (mode == 0) {
                if (!PermissionGuide.isEnabled) {
                    return
                }
            }
            try {
                val intent = Intent(context, GuideUsageActivity::class.java)
                intent.putExtra("KEY_GUIDE_MODE", mode)
                intent.putExtra("intent_bundle", bundle)
                // NEW_TASK allows starting from a non-activity context such as an application or
                // service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (_: Throwable) {
                // If starting fails, nothing is shown and the none event is logged with the
                // caller's bundle instead.
                EventLogger.logEvent(PermissionEvent.perms_guide_show_none, bundle)
            }
        }
    }

    lateinit var binding: GuideUsageBinding

    /**
     * 点击背景 finish 页面
     */
    private fun setupRootClick() {
        binding.root.setOnClickListener { onRootClick(it) }
    }

    private fun onRootClick(it: View?) {
        finish()
    }

    // 关闭图
    private fun onCloseClick(it: View?) {
        finish()
    }

    fun isWindowTranslucent(): Boolean {
        var isTranslucent = false
        try {
            // Reads the hidden Window styleable array and passes the activity's styled attributes
            // to the hidden ActivityInfo.isTranslucentOrFloating. Any reflection failure is
            // printed and leaves the result false.
            val activityOptionsClass = Class.forName("com.android.internal.R\$styleable")
            val styleableRes = activityOptionsClass.getField("Window").get(null) as IntArray
            val typedArray = obtainStyledAttributes(styleableRes)
            try {
                val activityInfoClass = ActivityInfo::class.java
                val isTranslucentOrFloatingMethod = activityInfoClass.getMethod(
                    "isTranslucentOrFloating",
                    *arrayOf<Class<*>>(TypedArray::class.java)
                )
                isTranslucentOrFloatingMethod.isAccessible = true
                isTranslucent = isTranslucentOrFloatingMethod.invoke(
                    null, *arrayOf<Any>(typedArray)
                ) as Boolean
                isTranslucentOrFloatingMethod.isAccessible = false
            } finally {
                // Recycled in finally so the TypedArray is returned even when the reflective call
                // throws.
                typedArray.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucent
    }

    fun releaseOrientationLock(): Boolean {
        var status = false
        try {
            // Sets the requested orientation in the activity's own ActivityInfo to unspecified
            // through reflection; the result is true only when that write succeeded.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val info = field[this] as ActivityInfo
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            status = true
            field.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return status
    }

    override fun finish() {
        super.finish()
        // No enter animation; perms_anim_no plays as the exit animation on every finish path,
        // including the timer and onStop.
        overridePendingTransition(0, R.anim.perms_anim_no)
    }

    fun init() {
        // A missing extra defaults to mode 0. Modes other than 0 and 10 set no text and only start
        // the auto-finish timer.
        val mode = intent.getIntExtra("KEY_GUIDE_MODE", 0)
        when (mode) {
            0 -> {
                binding.titleText.text = getString(R.string.prems_notify_float_title)
                binding.descText.text = getString(R.string.prems_notify_float_switch)

                val intentBundle = intent.getBundleExtra("intent_bundle")

                EventLogger.logEvent(PermissionEvent.perms_guide_show_notify, intentBundle)
            }
            10 -> {
                // If either extra is absent, getStringExtra returns null and the text view shows
                // nothing.
                binding.titleText.text = intent.getStringExtra("intent_title")
                binding.descText.text = intent.getStringExtra("intent_desc")

                binding.guideSwitch.isChecked = true
                // closeView is nullable in the binding, so the listener is only set where the
                // layout has that view.
                binding.closeView?.setOnClickListener { onCloseClick(it) }

                val watch =
                    ObjectAnimator.ofFloat(binding.animatedView, "translationX", -60f)
                val squeeze = ObjectAnimator.ofFloat(binding.animatedView, "scaleX", 1f, 0.7f, 1f)
                val stretch =
                    ObjectAnimator.ofFloat(binding.animatedView, "scaleY", 1f, 0.7f, 1f)

                val animatorSet = AnimatorSet()
                // AnimatorSet.setDuration gives each child 1800 ms. The slide runs from 0 to 1800
                // ms and both scale pulses from 1800 to 3600 ms, ending before the 5000 ms
                // auto-finish.
                animatorSet.play(squeeze).with(stretch).after(watch)
                animatorSet.duration = 1800
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The switch starts checked and is unchecked once the pulse ends.
                        binding.guideSwitch.isChecked = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animatorSet.bindToLifecycle(lifecycle)

                animatorSet.start()
            }
        }
        // lifecycleScope cancels this coroutine when the activity is destroyed, so a page closed
        // earlier gets no second finish from the timer.
        lifecycleScope.launch {
            delay(autoFinishDelay)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate because on API 26 the platform rejects a fixed orientation
        // for a translucent or floating activity during onCreate.
        if (Build.VERSION.SDK_INT == 26 && isWindowTranslucent()) {
            releaseOrientationLock()
        }
        super.onCreate(savedInstanceState)

        binding = GuideUsageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()

        setupRootClick()
    }

    override fun onStop() {
        super.onStop()
        // Finishing once the page is no longer visible keeps the guide from staying in the back
        // stack after the user moves to settings or elsewhere.
        finish()
    }
}
