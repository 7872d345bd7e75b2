/*
 * Shows a push message as a banner window pinned to the top of the screen and routes the user's
 * response. The message and its data come in through intent extras, and showByType picks one of
 * seven layouts from the push type and inflates it into the swipe layout. The banner slides in and
 * dismisses itself after a timed delay. Close buttons and the swipe gesture log a close event and
 * cancel the system notification; tapping the body opens KinjMainActivity with a copy of the data
 * extras, including any answer or plan id the click handlers wrote there first. The companion
 * holds one shared push id and can slide out whichever instance is currently open.
 */
package com.valneren.verse.notification

import analytics2.ActivityViewBindingDelegate
import analytics2.AnalysisUtil
import analytics2.CommonUtils
import analytics2.KeyValueStore
import analytics2.TimeUnits
import app.binding.KinjHeadUpNotificationBinding
import app.binding.NotificationStyle1Binding
import app.binding.NotificationStyle2Binding
import app.binding.NotificationStyle3Binding
import app.binding.NotificationStyle4Binding
import app.binding.NotificationStyle5Binding
import app.binding.NotificationStyle6Binding
import app.binding.NotificationStyle7Binding
import androidx.lifecycle.lifecycleScope
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import push.PushHostType
import com.valneren.verse.KinjMainActivity
import com.valneren.verse.R
import com.valneren.verse.data.KinjQuiz
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.valneren.verse.pigeon.PigeonNotification.PushType
import com.valneren.verse.widget.KinjSwipeLayout
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.actionbar.BaseGuideActivity

class KinjNotificationShowActivity : BaseGuideActivity() {
    private val bindingDelegate = ActivityViewBindingDelegate(KinjHeadUpNotificationBinding::class.java, this)
    private val binding by bindingDelegate


    /**
     * Read lazily from the intent; when this extra is absent, showByType returns at once and no
     * layout is inflated.
     */
    private val message: AbsMessage? by lazy { intent.getParcelableExtra(KEY_MESSAGE) }
    /**
     * The class loader is set on the nested extras Bundle so that parcelable values inside it,
     * such as the KinjQuiz under KEY_QUIZ, can be unparcelled with the app's classes.
     */
    private val msgData: MsgData? by lazy {
        val extra = intent.getParcelableExtra<MsgData>(KEY_DATA)
        extra?.let {
            it.extras?.setClassLoader(this.classLoader)
        }
        extra
    }

    companion object {
        private const val KEY_MESSAGE = "KEY_MESSAGE"
        private const val KEY_DATA = "KEY_DATA"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context such
         * as a receiver or service.
         */
        fun createIntent(context: Context, message: AbsMessage, msgData: MsgData): Intent {
            return Intent(context, KinjNotificationShowActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_MESSAGE, message)
                putExtra(KEY_DATA, msgData)
            }
        }

        /**
         * Shared by all instances because it lives in the companion; -1 means no banner is
         * showing. It is set at the end of showByType and reset in onStop only once the activity
         * is finishing.
         */
        private var currentPushId: Int = -1
        /**
         * Does nothing when no instance is in the activity list; otherwise it uses the same
         * animated close as the close buttons, which does not cancel the notification.
         */
        fun finishActive() {
            findActivity()?.let {
                it.slideOutAndFinish()
            }
        }

        fun getPushId() = currentPushId

        /**
         * Only the first matching activity in the list is returned, so if two instances exist only
         * one of them is reached.
         */
        private fun findActivity(): KinjNotificationShowActivity? {
            val activities = ActivityUtils.getActivityList()
            val activity = activities.firstOrNull { it is KinjNotificationShowActivity }
            return activity as? KinjNotificationShowActivity
        }
    }

    /**
     * Bound to a tap on contentFrame; unlike the close icons, it neither logs a close event nor
     * cancels the notification.
     */
    fun onCloseButtonClick(activity: KinjNotificationShowActivity, view: View?) {
        activity.slideOutAndFinish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.contentFrame.setOnClickListener { onCloseButtonClick(this, it) }
        // Swiping the banner away counts as an explicit close, so it reports and cancels before
        // animating out.
        binding.swipeLayout.callback = (object : KinjSwipeLayout.CloseCallback {
            override fun onClose() {
                reportCloseAndCancel()
                slideOutAndFinish()
            }
        })

        // A non-null savedInstanceState means the activity is being recreated, which suppresses
        // the show analytics event; the layout, slide-in and auto-dismiss timer still run again.
        showByType(null != savedInstanceState)
        // DAY and NIGHT windows wrap their content, and every other type, including a null
        // message, fills the height. Neither DAY nor NIGHT has its own branch in showByType, so
        // both use the default layout.
        val height = when (message?.pushType) {
            PushType.DAY -> {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }

            PushType.NIGHT -> {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }

            else -> {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it, and
        // TOP gravity keeps the banner at the top. Attributes are assigned back so the gravity
        // change takes effect.
        window.apply {
            val layoutParams = attributes
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            layoutParams.gravity = Gravity.TOP
            attributes = layoutParams
        }
    }

    /**
     * Stopping while merely moving to the background keeps the id, so getPushId still reports this
     * banner until it really finishes.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            currentPushId = -1
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the notification is shown.
    }

    /**
     * Called once from onCreate. It logs the show event, inflates exactly one layout, starts the
     * slide-in and the auto-dismiss timer, and then records the push id.
     */
    private fun showByType(hasSave: Boolean) {
        if (message == null) {
            return
        }
        if (!hasSave) {
            AnalysisUtil.trackAppendedEvent("kinj_push_activity", AnalysisUtil.pushTypeToKey(message!!.pushType))
        }

        when (message?.pushType) {

            PushType.PLAN_OFF -> {
                showPlanOffView()
            }

            PushType.PLAN -> {
                // Only the exact text "0" selects the plan-off layout; any other value, including
                // a null msgData or extraText, shows the plan list.
                if (msgData?.extraText == "0") {
                    showPlanOffView()
                } else {
                    showPlanListView()
                }
            }

            PushType.READ_BIBLE -> {
                showReadBibleView()
            }

            PushType.QUIZ -> {
                // The same "0" test picks the simple two-button quiz over the full quiz layout.
                if (msgData?.extraText == "0") {
                    showQuizSimpleView()
                } else {
                    showQuizView()
                }
                // The show time is stored for every quiz banner, including one shown again after
                // recreation, because this line does not check hasSave.
                KeyValueStore.putLong2("KEY_LAST_SHOW_QUIZ_FSI_TIME", System.currentTimeMillis())
            }

            PushType.MORNING_WISH -> {
                showWishView()
            }

            PushType.NIGHT_WISH -> {
                showWishView()
            }

            else -> {
                showDefaultView()
            }
        }

        // 300 ms slide-in of the swipe layout that holds whichever layout was just added.
        animateSlideIn(binding.swipeLayout, 300)
        // Dismiss automatically after a delay.
        lifecycleScope.launch {
            // The wait is ten times TimeUnits.SECOND_MILLIS.
            delay(10 * TimeUnits.SECOND_MILLIS)
            slideOutAndFinish()
        }
        // Set after the banner is shown; -1 when msgData is null.
        currentPushId = msgData?.notificationId ?: -1
    }

    /**
     * Layout style 3. Each show method wires its click listeners before filling data inside the
     * try, so the close and body taps still work if filling the data throws.
     */
    private fun showReadBibleView() {
        val notificationStyle3Binding = NotificationStyle3Binding.inflate(layoutInflater)

        notificationStyle3Binding.closeIcon.setOnClickListener { onReadBibleClose(this, it) }
        binding.swipeLayout.addView(notificationStyle3Binding.root)
        notificationStyle3Binding.root.setOnClickListener { onReadBibleRootClick(this, it) }

        try {
            msgData?.let { extra ->
                notificationStyle3Binding.content.text = extra.content
                notificationStyle3Binding.title.text = extra.title
                // The author line is KEY_AUTHOR prefixed with "--", or empty when the key or the
                // extras are missing; for example, an author value of Ann gives "--Ann".
                notificationStyle3Binding.author.text = extra.extras?.getString("KEY_AUTHOR")?.let { "--" + it } ?: ""

                // imgPath goes through CommonUtils.getFlutterAssetPath before Glide loads it,
                // while data.verse is loaded as it is into appIcon.
                Glide.with(this).load(CommonUtils.getFlutterAssetPath(extra.imgPath)).into(notificationStyle3Binding.img)
                Glide.with(this).load(extra.verse).into(notificationStyle3Binding.appIcon)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Same close behaviour as every other close icon: log the close event, cancel the
     * notification, then slide out.
     */
    fun onReadBibleClose(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    /**
     * Body taps in every layout go through openMainAndClose, which logs a click event instead of a
     * close event.
     */
    fun onReadBibleRootClick(activity: KinjNotificationShowActivity, it: View) {
        activity.openMainAndClose()
    }



    /**
     * Layout style 4, used for both morning and night wishes.
     */
    private fun showWishView() {
        val notificationStyle4Binding = NotificationStyle4Binding.inflate(layoutInflater)

        notificationStyle4Binding.close.setOnClickListener { onWishClose(this, it) }
        binding.swipeLayout.addView(notificationStyle4Binding.root)
        notificationStyle4Binding.root.setOnClickListener { onWishRootClick(this, it) }

        try {
            msgData?.let { data ->
                notificationStyle4Binding.content.text = data.content
                notificationStyle4Binding.title.text = data.title
                val btnA = data.extras?.getString("KEY_BTN") ?: ""
                // Bundle.getInt returns 0 for a missing key, and the elvis gives 0 when extras is
                // null, so the icon value is 0 in both cases. The value is passed to Glide as a
                // resource id.
                val btnAIcon = data.extras?.getInt("KEY_BTN_ICON") ?: 0

                notificationStyle4Binding.btnAText.text = btnA

                Glide.with(this).load(CommonUtils.getFlutterAssetPath(data.imgPath)).into(notificationStyle4Binding.img)
                Glide.with(this).load(data.verse).into(notificationStyle4Binding.appIcon)
                Glide.with(this).load(btnAIcon).into(notificationStyle4Binding.btnAIcon)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Layout style 5. Both answer buttons get labels marked by formatAnswer, and each button
     * reports the answer whose label it shows.
     */
    private fun showQuizSimpleView() {
        val notificationStyle5Binding = NotificationStyle5Binding.inflate(layoutInflater)

        notificationStyle5Binding.close.setOnClickListener { onQuizSimpleClose(this, it) }
        binding.swipeLayout.addView(notificationStyle5Binding.root)
        notificationStyle5Binding.root.setOnClickListener { onQuizSimpleRootClick(this, it) }

        try {
            msgData?.let { data ->
                notificationStyle5Binding.title.text = data.title
                notificationStyle5Binding.content.text = data.content

                // Relies on the class loader set in msgData's initializer; the value is null when
                // extras or the key is missing.
                val quiz = data.extras?.getParcelable<KinjQuiz>("KEY_QUIZ")
                notificationStyle5Binding.btnA.setOnClickListener { v ->
                    onAnswerAClick(quiz, this, v)
                }
                notificationStyle5Binding.btnB.setOnClickListener { v ->
                    onAnswerBClick(quiz, this, v)
                }

                // aCorrect decides which button carries the right answer. With aCorrect false,
                // button A shows the wrong answer and button B the right one; onAnswerAClick and
                // onAnswerBClick use the same mapping, so each button reports its own label.
                if (quiz?.aCorrect == true) {
                    notificationStyle5Binding.btnAText.text = quiz.rightAnswer.formatAnswer()
                    notificationStyle5Binding.btnBText.text = quiz.getErrorAnswer().formatAnswer()
                } else {
                    notificationStyle5Binding.btnAText.text = quiz?.getErrorAnswer().formatAnswer()
                    notificationStyle5Binding.btnBText.text = quiz?.rightAnswer.formatAnswer()

                }
                Glide.with(this).load(data.verse).into(notificationStyle5Binding.appIcon)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Layout style 6, with two button labels from KEY_BTN and KEY_BTN2.
     */
    private fun showPlanOffView() {
        val notificationStyle6Binding = NotificationStyle6Binding.inflate(layoutInflater)

        notificationStyle6Binding.close.setOnClickListener { onPlanOffClose(this, it) }
        binding.swipeLayout.addView(notificationStyle6Binding.root)
        notificationStyle6Binding.root.setOnClickListener { onPlanOffRootClick(this, it) }

        try {
            msgData?.let { data ->
                notificationStyle6Binding.title.text = data.title
                notificationStyle6Binding.content.text = data.content
                notificationStyle6Binding.btnAText.text = data.extras?.getString("KEY_BTN")
                notificationStyle6Binding.btnBText.text = data.extras?.getString("KEY_BTN2")
                // This is null when extras is null, and 0 when only the key is missing.
                val porIcon = data.extras?.getInt("KEY_PORTRAIT")
                Glide.with(this).load(data.verse).into(notificationStyle6Binding.appIcon)
                Glide.with(this).load(porIcon).into(notificationStyle6Binding.portrait)
                Glide.with(this).load(CommonUtils.getFlutterAssetPath(data.imgPath)).into(notificationStyle6Binding.img)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Layout style 7 lists up to three plans. Row n shows the nth entry of key_plan_str_list, and
     * its click reports the nth entry of key_plan_id_list, so the two lists are matched by index.
     */
    private fun showPlanListView() {
        val notificationStyle7Binding = NotificationStyle7Binding.inflate(layoutInflater)

        notificationStyle7Binding.close.setOnClickListener { onPlanListClose(this, it) }
        binding.swipeLayout.addView(notificationStyle7Binding.root)
        notificationStyle7Binding.root.setOnClickListener { onPlanListRootClick(this, it) }

        try {
            msgData?.let { data ->
                notificationStyle7Binding.title.text = data.title
                notificationStyle7Binding.btnText.text = data.extras?.getString("KEY_BTN")
                val list = data.extras?.getStringArrayList("key_plan_id_list")
                val nameList = data.extras?.getStringArrayList("key_plan_str_list")
                notificationStyle7Binding.tvPlanItem1.text = nameList?.getOrNull(0)
                notificationStyle7Binding.tvPlanItem2.text = nameList?.getOrNull(1)
                notificationStyle7Binding.tvPlanItem3.text = nameList?.getOrNull(2)
                // A row is hidden when its name is missing or blank. For example, a list ["A", "
                // "] shows row 1 and hides rows 2 and 3.
                notificationStyle7Binding.planItem1.visibility =
                    if (nameList?.getOrNull(0)
                            .isNullOrBlank()
                    ) View.GONE else View.VISIBLE
                notificationStyle7Binding.planItem2.visibility =
                    if (nameList?.getOrNull(1)
                            .isNullOrBlank()
                    ) View.GONE else View.VISIBLE
                notificationStyle7Binding.planItem3.visibility =
                    if (nameList?.getOrNull(2)
                            .isNullOrBlank()
                    ) View.GONE else View.VISIBLE
                notificationStyle7Binding.planItem1.setOnClickListener {
                    onPlanItem1Click(this, list, it)
                }
                notificationStyle7Binding.planItem2.setOnClickListener {
                    onPlanItem2Click(this, list, it)
                }

                notificationStyle7Binding.planItem3.setOnClickListener {
                    onPlanItem3Click(this, list, it)
                }

                Glide.with(this).load(data.verse).into(notificationStyle7Binding.appIcon)
                Glide.with(this).load(CommonUtils.getFlutterAssetPath(data.imgPath)).into(notificationStyle7Binding.img)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun onPlanOffClose(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    fun onPlanOffRootClick(activity: KinjNotificationShowActivity, view: View?) {
        activity.openMainAndClose()
    }

    fun onPlanListClose(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    fun onPlanListRootClick(activity: KinjNotificationShowActivity, view: View?) {
        activity.openMainAndClose()
    }

    /**
     * Only records the chosen id in msgData.extras and does not navigate. The id reaches the main
     * activity only if a later openMainAndClose clones these extras. A shorter id list stores null
     * for the selection.
     */
    fun onPlanItem1Click(activity: KinjNotificationShowActivity, list: ArrayList<String>?, view: View) {
        activity.msgData?.extras?.putString("key_sel_plan_id", list?.firstOrNull())
    }
    fun onPlanItem2Click(activity: KinjNotificationShowActivity, list: ArrayList<String>?, view: View) {
        activity.msgData?.extras?.putString("key_sel_plan_id", list?.getOrNull(1))
    }

    fun onPlanItem3Click(activity: KinjNotificationShowActivity, list: ArrayList<String>?, view: View) {
        activity.msgData?.extras?.putString("key_sel_plan_id", list?.getOrNull(2))
    }
    fun onWishClose(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    fun onWishRootClick(activity: KinjNotificationShowActivity, view: View?) {
        activity.openMainAndClose()
    }


    fun onQuizSimpleClose(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    fun onQuizSimpleRootClick(activity: KinjNotificationShowActivity, view: View?) {
        activity.openMainAndClose()
    }

    /**
     * Maps button A back to the answer on its label: the right answer when aCorrect is true,
     * otherwise the error answer. The answer is written before openMainAndClose clones the extras,
     * so it travels under key_quiz_sel_answer.
     */
    fun onAnswerAClick(quiz: KinjQuiz?, activity: KinjNotificationShowActivity, view: View?) {
        val selectedAnswer = if (quiz?.aCorrect == true) quiz.rightAnswer else quiz?.getErrorAnswer()
        activity.msgData?.extras?.putString("key_quiz_sel_answer", selectedAnswer)
        activity.openMainAndClose()
    }


    /**
     * The mirror of button A: the error answer when aCorrect is true, otherwise the right answer.
     */
    fun onAnswerBClick(quiz: KinjQuiz?, activity: KinjNotificationShowActivity, view: View?) {
        val selectedAnswer = if (quiz?.aCorrect == true) quiz.getErrorAnswer() else quiz?.rightAnswer
        activity.msgData?.extras?.putString("key_quiz_sel_answer", selectedAnswer)
        activity.openMainAndClose()
    }

    /**
     * The mark depends on whether the text equals "true" ignoring case, not on whether it is the
     * correct answer. "TRUE" gives "✔️TRUE", "False" gives "❌False", and a null receiver gives
     * "❌null" because string concatenation renders null as text.
     */
    private fun String?.formatAnswer(): String {
        val lower = this?.lowercase()
        return (if (lower == "true") "✔️" else "❌") + this
    }



    /**
     * Layout style 1, used for every push type without its own branch, with an optional button
     * label from KEY_BTN.
     */
    private fun showDefaultView() {
        val notificationStyleBinding = NotificationStyle1Binding.inflate(layoutInflater)

        notificationStyleBinding.closeButton.setOnClickListener { onDefaultCloseClick(this, it) }
        binding.swipeLayout.addView(notificationStyleBinding.root)
        notificationStyleBinding.root.setOnClickListener { onDefaultRootClick(this, it) }

        try {
            msgData?.let { data ->
                notificationStyleBinding.content.text = data.content
                notificationStyleBinding.title.text = data.title
                notificationStyleBinding.buttonText.text = data.extras?.getString("KEY_BTN")

                Glide.with(this).load(CommonUtils.getFlutterAssetPath(data.imgPath)).into(notificationStyleBinding.img)
                Glide.with(this).load(data.verse).into(notificationStyleBinding.appIcon)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Layout style 2. It uses the same aCorrect mapping as the simple quiz but shows the raw
     * answer text without formatAnswer marks.
     */
    private fun showQuizView() {
        val notificationStyle2Binding = NotificationStyle2Binding.inflate(layoutInflater)

        notificationStyle2Binding.closeButton.setOnClickListener { onQuizClose(this, it) }
        binding.swipeLayout.addView(notificationStyle2Binding.root)
        notificationStyle2Binding.root.setOnClickListener { onQuizRootClicked(this, it) }

        try {
            msgData?.let { data ->
                notificationStyle2Binding.title.text = data.title
                notificationStyle2Binding.content.text = data.content
                val quiz = data.extras?.getParcelable<KinjQuiz>("KEY_QUIZ")
                notificationStyle2Binding.buttonFrameA.setOnClickListener { v ->
                    onQuizAnswerAClick(quiz, this, v)
                }
                notificationStyle2Binding.buttonFrameB.setOnClickListener { v ->
                    onQuizAnswerBClick(quiz, this, v)
                }
                if (quiz?.aCorrect == true) {
                    notificationStyle2Binding.buttonTextA.text = quiz.rightAnswer
                    notificationStyle2Binding.buttonTextB.text = quiz.getErrorAnswer()
                } else {
                    notificationStyle2Binding.buttonTextA.text = quiz?.getErrorAnswer()
                    notificationStyle2Binding.buttonTextB.text = quiz?.rightAnswer

                }
                Glide.with(this).load(data.verse).into(notificationStyle2Binding.appIcon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Close path for the full quiz layout: log the close event, cancel the notification, then
     * slide out.
     */
    fun onQuizClose(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    fun onQuizRootClicked(activity: KinjNotificationShowActivity, v: View) {
        activity.openMainAndClose()
    }

    /**
     * Works the same way as onAnswerAClick for the framed button A of the full quiz layout.
     */
    fun onQuizAnswerAClick(quiz: KinjQuiz?, activity: KinjNotificationShowActivity, view: View?) {
        val selectedAnswer = if (quiz?.aCorrect == true) quiz.rightAnswer else quiz?.getErrorAnswer()
        activity.msgData?.extras?.putString("key_quiz_sel_answer", selectedAnswer)
        activity.openMainAndClose()
    }

    /**
     * Works the same way as onAnswerBClick for the framed button B of the full quiz layout.
     */
    fun onQuizAnswerBClick(quiz: KinjQuiz?, activity: KinjNotificationShowActivity, view: View?) {
        val selectedAnswer = if (quiz?.aCorrect == true)  quiz.getErrorAnswer() else quiz?.rightAnswer
        activity.msgData?.extras?.putString("key_quiz_sel_answer", selectedAnswer)
        activity.openMainAndClose()
    }

    fun onDefaultCloseClick(activity: KinjNotificationShowActivity, view: View?) {
        activity.reportCloseAndCancel()
        activity.slideOutAndFinish()
    }

    fun onDefaultRootClick(activity: KinjNotificationShowActivity, it: View) {
        activity.openMainAndClose()
    }

    /**
     * The flag only controls the close analytics event; the notification is cancelled whenever
     * msgData exists, whether the flag is true or false.
     */
    private fun reportCloseAndCancel(cancel: Boolean = true) {
        if (cancel) {
            message?.let { msg ->
                AnalysisUtil.trackAppendedEvent("kinj_push_activity_close", AnalysisUtil.pushTypeToKey(msg.pushType))
            }
        }
        msgData?.let {
            PushNotifyManager.cancelNotification(this, it.notificationId)
        }
    }

    /**
     * The guard stops a second call, for example from the timer, from animating or finishing after
     * the activity has already begun finishing. If the view with id sw_layout is not found, the
     * activity stays open.
     */
    private fun slideOutAndFinish() {
        if (isFinishing || isDestroyed) {
            return
        }
        val swipeLayout = findViewById<View>(R.id.sw_layout)
        if (swipeLayout == null) {
            return
        }
        animateSlideOut(swipeLayout, 300, true, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // The activity finishes only when the 300 ms animation ends, so the banner disappears
            // before the window closes.
            override fun onAnimationEnd(animation: Animation) {
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

    }

    /**
     * Cancels the notification without a close event, starts the main activity, logs a click, and
     * then slides out. When message is null, only the cancellation and slide-out happen.
     */
    private fun openMainAndClose() {
        reportCloseAndCancel(false)
        message?.let { msg ->
            val intent = Intent(this, KinjMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A clone is passed so the main activity gets the extras as they are now, including
            // any selected answer or plan id written by the click handlers.
            intent.putExtra("push_other_params", msgData?.extras?.clone() as Bundle?)
            intent.putExtra("push_host_type", PushHostType.ACTIVITY)
            intent.putExtra("push_nav_from", msg.pushType)
            intent.putExtra("push_nav_to", msg.pageType)
            // This is null when msgData is null.
            intent.putExtra("push_id", msgData?.notificationId)
            startActivity(intent)

            AnalysisUtil.trackAppendedEvent("kinj_push_activity_click", AnalysisUtil.pushTypeToKey(msg.pushType))
        }

        slideOutAndFinish()
    }

    /**
     * Moves the view from its own position up by one full view height, so it leaves through the
     * top, and it can also fade from opaque to clear. AnimationSet(true) shares one interpolator,
     * the set's duration applies to every child animation, and fillAfter keeps the end state until
     * the listener finishes the activity.
     */
    fun animateSlideOut(
        view: View?,
        time: Long,
        fadeOut: Boolean,
        listener: Animation.AnimationListener,
    ) {
        if (view == null) {
            return
        }
        view.visibility = View.INVISIBLE
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.duration = time
        if (fadeOut) {
            val trans1: Animation = AlphaAnimation(1.0f, 0.0f)
            animationSet.addAnimation(trans1)
        }
        animationSet.addAnimation(translateAnimation)
        animationSet.setAnimationListener(listener)
        view.animation = animationSet
        view.startAnimation(animationSet)
    }


    /**
     * The reverse of animateSlideOut: the view starts one full height above its place and moves
     * down while it always fades from 0 to 1 over the given time. No listener is attached because
     * nothing waits for it to end.
     */
    private fun animateSlideIn(view: View?, time: Long) {
        if (view == null) {
            return
        }
        view.visibility = View.INVISIBLE
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        val alphaAnimation: Animation = AlphaAnimation(0.0f, 1.0f)
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.duration = time
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        view.animation = animationSet
        view.startAnimation(animationSet)
    }
}
