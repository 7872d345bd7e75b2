/*
 * Shows a push message as a full-width overlay panel pinned to the top of the screen, and later
 * slides it away. The panel closes after a click, a swipe, a close button or an automatic timeout.
 * The companion keeps one current dialog: show() first dismisses the previous one on the main
 * thread, then builds a new dialog on the application context, and shownId reports the
 * notification id of the float on screen. onCreate configures the window and then calls refresh(),
 * which binds the content, starts the slide-in and schedules the automatic hide. User and timeout
 * closes go through slideOutAndDismiss(), which calls dismiss() only when the slide-out animation
 * ends.
 */
package com.valneren.verse.notification

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import analytics2.AnalysisUtil
import analytics2.CommonUtils
import analytics2.TimeUnits
import app.binding.KinjHeadUpNotificationBinding
import app.binding.NotificationStyle1Binding
import app.payhelper.BadgeReminder
import push.PushHostType
import com.valneren.verse.KinjMainActivity
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.valneren.verse.pigeon.PigeonNotification
import com.valneren.verse.widget.KinjSwipeLayout
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * The constructor is private, so instances come only from the companion's show(), which also
 * registers the dismiss listener that keeps shownId consistent.
 */
class FloatDialog private constructor(
    context: Context,
    private val message: AbsMessage,
    private val msgData: MsgData
) : Dialog(context) {

    companion object {
        /**
         * Cleared by dismissCurrent() but not when a dialog dismisses itself, so it can still
         * point at a closed dialog until the next show().
         */
        private var current: FloatDialog? = null
        /**
         * Holds -1 while no float is visible, otherwise the notificationId assigned in refresh().
         */
        var shownId: Int = -1

        fun show(message: AbsMessage, msgData: MsgData) {
            // The dialog is created and shown on the main dispatcher even when show() is called
            // from a background thread, so the call returns before the dialog exists.
            MainScope().launch {
                dismissCurrent()
                val app = Utils.getApp()
                // Built on the application context rather than an activity, which works only
                // because updateLayoutParams() gives the window an overlay type, and that type
                // needs the overlay permission.
                val dialog = FloatDialog(app, message, msgData)
                // Any dismiss path (close, swipe, timeout) resets shownId to -1, unless a newer
                // dialog has replaced this one (its listener runs only after the new one is shown).
                dialog.setOnDismissListener { if (current == null || current === dialog) shownId = -1 }
                dialog.show()
                // Assigned after show(), so the dismiss listener identifies its dialog by
                // comparing against this reference.
                current = dialog
            }
        }

        fun dismissCurrent() {
            current?.takeIf { it.isShowing }?.dismiss()
            current = null
        }
    }

    /**
     * Lazy, so the binding is inflated with the dialog's own layoutInflater on first access in
     * onCreate.
     */
    val binding: KinjHeadUpNotificationBinding by lazy {
        inflateBinding(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, which the window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.apply {
            setGravity(Gravity.TOP)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // NOT_TOUCH_MODAL passes touches outside the panel to whatever is below, and with
            // setCancelable(false) neither outside taps nor Back close the float.
            setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        }
        setContentView(binding.root)
        // Runs inside show() before the window is added, so the overlay type and full width apply
        // to the first layout.
        updateLayoutParams()
        subscribeViewActions()
        refresh(false)
    }

    private fun inflateBinding(dialog: FloatDialog): KinjHeadUpNotificationBinding {
        return KinjHeadUpNotificationBinding.inflate(dialog.layoutInflater)
    }

    private fun updateLayoutParams() {
        val params = window!!.attributes
        params.apply {
            // A zero dim amount leaves the screen behind undarkened, and MATCH_PARENT with top
            // gravity stretches the panel across the top edge.
            dimAmount = 0f
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY for overlays, while older releases
        // accept TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            window!!.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
    }

    private fun subscribeViewActions() {
        // A tap on the outer frame only hides the float and leaves the system notification in
        // place, unlike the small close button.
        binding.contentFrame.setOnClickListener { onCloseButtonClick(it) }
        binding.swipeLayout.callback = (object : KinjSwipeLayout.CloseCallback {
            override fun onClose() {
                // Swiping counts as a close, so it logs the close event and cancels the matching
                // system notification before sliding out.
                removePush()
                slideOutAndDismiss()
            }
        })
    }

    /**
     * onCreate calls it with update false, which logs the show event. Each call adds another
     * content view and another one-minute timer.
     */
    fun refresh(update: Boolean) {
        if (!update) {
            AnalysisUtil.trackAppendedEvent(
                "kinj_push_float_show",
                AnalysisUtil.pushTypeToKey(message.pushType, true)
            )
        }
        when (message.pushType) {
            PigeonNotification.PushType.DAILY, PigeonNotification.PushType.NIGHT -> bindContent()
            else -> bindContent()
        }
        startSlideIn(binding.swipeLayout, 300)
        // Hide the float window automatically after a delay
        MainScope().launch {
            delay(TimeUnits.MINUTE_MILLIS)
            slideOutAndDismiss()
        }
        // Set after binding; the dismiss listener resets it to -1 once this float closes.
        shownId = msgData.notificationId
    }

    fun bindContent() {
        // The content layout is inflated fresh and added into swipeLayout, so the swipe gesture
        // moves it and slide animations on sw_layout carry it.
        val contentRoot: NotificationStyle1Binding = NotificationStyle1Binding.inflate(layoutInflater)
        contentRoot.closeButton.setOnClickListener { onSmallCloseClick(it) }
        binding.swipeLayout.addView(contentRoot.root)
        contentRoot.root.setOnClickListener { onContentClick(it) }
        // The status value picks the branch. With 1 the message fields are filled, with 2 one
        // value picked by Random.nextInt(10) is recorded and the texts stay empty, and any other
        // value does neither.
        val config: Int = BadgeReminder.status(true)
        when (config) {
            // An exception is printed and swallowed, so fields set before the failure keep their
            // values and later ones stay empty.
            1 -> try {
                contentRoot.content.text = msgData.content
                contentRoot.title.text = msgData.title
                // A missing extras bundle or KEY_BTN entry yields null, which leaves the button
                // text empty.
                contentRoot.buttonText.text = msgData.extras?.getString("KEY_BTN")
                Glide.with(contentRoot.img).load(CommonUtils.getFlutterAssetPath(msgData.imgPath)).into(contentRoot.img)
                Glide.with(contentRoot.appIcon).load(msgData.verse).into(contentRoot.appIcon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            2 -> when (Random.nextInt(10)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10L)
                2 -> {
                    BadgeReminder.recordString("11")
                }
                3 -> BadgeReminder.recordInt(12)
                4 -> {
                    BadgeReminder.recordInt(13)
                }
                5 -> BadgeReminder.recordLong(14L)
                6 -> BadgeReminder.recordInt(145)
                8 -> {
                    BadgeReminder.recordString("115")
                }
                9 -> BadgeReminder.recordInt(135)
            }
        }
    }

    private fun onCloseButtonClick(view: View) {
        slideOutAndDismiss()
    }

    private fun onSmallCloseClick(view: View) {
        removePush()
        slideOutAndDismiss()
    }

    private fun onContentClick(view: View) {
        openMainActivity()
    }

    /**
     * openMainActivity passes false to cancel the notification without logging a close.
     */
    fun removePush(analysis: Boolean = true) {
        if (analysis) {
            AnalysisUtil.trackSimpleEvent("kinj_push_float_close")
        }
        val context = Utils.getApp()
        // Uses the same notificationId as the float, so the tray entry goes away together with the
        // panel.
        PushNotifyManager.cancelNotification(context, msgData.notificationId)
    }

    fun slideOutAndDismiss() {
        // This guard stops a second slide-out and dismiss when the timer fires after a user close
        // or the other way round.
        if (!isShowing) {
            return
        }
        // If sw_layout is not found, no animation starts and dismiss() is not reached.
        val view: View? = findViewById(R.id.sw_layout)
        view?.let { startSlideOut(it, 300, true, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Dismissing here triggers the companion's listener, which resets shownId unless a
                // newer float has replaced this one.
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        }) }
    }

    fun openMainActivity() {
        // When enabled, one of five values is recorded and the system notification is kept;
        // otherwise the notification is cancelled without a close event.
        if (BadgeReminder.isEnabled()) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> {
                    BadgeReminder.recordString("11")
                }
                2 -> BadgeReminder.recordLong(10L)
                3 -> {
                    BadgeReminder.recordString("115")
                }
                4 -> BadgeReminder.recordInt(12)
            }
        } else {
            removePush(false)
        }
        val intent = Intent(Utils.getApp(), KinjMainActivity::class.java).apply {
            // NEW_TASK is needed because the activity is started from the application context
            // instead of an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The clone gives the activity its own Bundle, and a null extras bundle passes through
            // as null because of the nullable cast.
            putExtra("push_other_params", msgData.extras?.clone() as Bundle?)
            putExtra("push_host_type", PushHostType.FLOAT_WINDOW)
            putExtra("push_nav_from", message.pushType)
            putExtra("push_nav_to", message.pageType)
            putExtra("push_id", msgData.notificationId)
        }
        Utils.getApp().startActivity(intent)
        AnalysisUtil.trackAppendedEvent(
            "kinj_push_float_click",
            AnalysisUtil.pushTypeToKey(message.pushType, true)
        )
        slideOutAndDismiss()
    }

    fun startSlideIn(view: View?, duration: Long) {
        if (view == null) {
            return
        }
        view.visibility = View.INVISIBLE
        // The view moves from one view-height above its place down to its place, so a 120 px panel
        // starts 120 px higher, while alpha goes from 0 to 1.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        val animationSet = AnimationSet(true)
        // fillAfter keeps the end state once the animation stops, so the panel stays in place and
        // fully opaque.
        animationSet.fillAfter = true
        animationSet.duration = duration
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        view.animation = animationSet
        view.startAnimation(animationSet)
    }

    fun startSlideOut(view: View?, duration: Long, byAlpha: Boolean, listener: Animation.AnimationListener?) {
        if (view == null) {
            return
        }
        view.visibility = View.INVISIBLE
        // This is the reverse of the slide-in, moving from 0 to minus one view-height; the fade
        // runs only when byAlpha is true, and the listener receives the end callback that
        // dismisses the dialog.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.duration = duration
        if (byAlpha) animationSet.addAnimation(AlphaAnimation(1.0f, 0.0f))
        animationSet.addAnimation(translateAnimation)
        animationSet.setAnimationListener(listener)
        view.animation = animationSet
        view.startAnimation(animationSet)
    }
}
