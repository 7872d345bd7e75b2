/*
 * Shows a brief guide screen for either a floating-window or a notification permission, chosen by
 * a string extra, and closes itself on a tap, after five seconds, or when it stops. start launches
 * it with the enum name as the extra. On API 26, onCreate first resets the orientation of a
 * translucent window, then inflates the binding and calls init. init sets up the tap and the
 * timer, adjusts the views and logs one event per type. finish is overridden so each of these
 * exits plays the same closing animation.
 */
package com.valneren.verse.activity

import analytics2.AnalysisUtil
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.binding.PermissionGuideBinding
import com.valneren.verse.R
import java.util.concurrent.TimeUnit

class PermissionGuideActivity : AppCompatActivity() {
    lateinit var binding: PermissionGuideBinding
    /**
     * Parses the "type" extra with valueOf on first access; a missing extra gives null, while a
     * name matching no constant throws IllegalArgumentException.
     */
    val typeLazy = lazy { intent.getStringExtra("type")?.let { GuideType.valueOf(it) } }

    // On Android 8.0, reset the orientation of a translucent activity before super.onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        // Applies only when the SDK is exactly 26, not to later releases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isActivityTranslucent) {
                resetScreenOrientation()
            }
        }
        super.onCreate(savedInstanceState)
        binding = PermissionGuideBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        init();
    }

    /**
     * 判断当前activity是否是透明
     */
    val isActivityTranslucent: Boolean
        get() {
            var isTranslucent = false
            try {
                // Reads the platform's internal Window styleable array by reflection and passes
                // the theme's attributes to ActivityInfo.isTranslucentOrFloating; any reflection
                // failure is printed and the result stays false.
                val r = Class.forName("com.android.internal.R\$styleable")
                val windowField = r.getField("Window")
                val windowStyles = windowField[null] as IntArray
                val ta = obtainStyledAttributes(windowStyles)
                try {
                    val windowIsTranslucent = ActivityInfo::class.java.getMethod(
                        "isTranslucentOrFloating", TypedArray::class.java
                    )
                    windowIsTranslucent.isAccessible = true
                    isTranslucent = windowIsTranslucent.invoke(null, ta) as Boolean
                    windowIsTranslucent.isAccessible = false
                } finally {
                    // Recycled in finally so the TypedArray is released even if the invoke throws.
                    ta.recycle()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isTranslucent
        }

    /**
     * 适配android 8 凭此代码重置screenOrientation
     *
     * @return 成功true, 失败 false
     */
    fun resetScreenOrientation(): Boolean {
        try {
            val activityClass = Activity::class.java
            val activityInfoField =
                activityClass.getDeclaredField("mActivityInfo")
            activityInfoField.isAccessible = true
            // Edits the activity's own ActivityInfo object through the private mActivityInfo
            // field, so the stored orientation becomes unspecified.
            val activityInfo = activityInfoField[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun init() {
        binding.root.setOnClickListener { onRootClick(this, it) }
        // Closes after autoCloseDelayMs (5000 ms) unless a tap or onStop has already finished the
        // activity.
        binding.root.postDelayed({ finish() }, autoCloseDelayMs)
        // FLOAT keeps the inflated layout, while NOTIFY swaps the content views and the title; a
        // null type only skips this step, because the listener and timer are already set.
        when (type) {
            GuideType.FLOAT -> {
                AnalysisUtil.logEvent("kinj_newplan_float_guideshow")
            }
            GuideType.NOTIFY -> {
                binding.tvContent2.visibility = View.VISIBLE
                binding.llContent.visibility = View.GONE
                binding.tvTitle.text = getString(R.string.kinj_sys_notification_txt_notificationtitle)
                AnalysisUtil.logEvent("kinj_newplan_notification_guideshow")
            }
            else -> return
        }
    }

    val type: GuideType? by typeLazy
    override fun finish() {
        super.finish()
        // Uses no enter animation and perms_anim_no as the exit animation on every path that
        // finishes the activity.
        overridePendingTransition(
            0,
            R.anim.perms_anim_no
        )
    }

    companion object {
        val autoCloseDelayMs = TimeUnit.SECONDS.toMillis(5)
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an Activity start this screen.
         */
        fun start(context: Context, type: GuideType) =
            context.startActivity(
                Intent(
                    context,
                    PermissionGuideActivity::class.java
                ).putExtra("type", type.name)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
            )
        @JvmStatic
        fun onRootClick(activity: PermissionGuideActivity, it: View) {
            activity.finish()
        }
    }

    enum class GuideType {
        FLOAT, NOTIFY
    }
    /**
     * Finishing here means the guide is gone once it is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

}
