/*
 * Builds a two-button quiz notification from a KinjQuiz parcel found in the message extras.
 * setQuizButtons randomly ignores neither order nor data: it places the right and wrong answers on
 * buttons A and B according to the quiz's aCorrect flag. It builds one launch intent per button,
 * each carrying a copy of the extras with that button's answer text. The click handlers are
 * attached only when BadgeReminder is disabled. Only the expanded and large variants show the
 * buttons. The content methods gate their work on BadgeReminder status or record count, as the
 * other styles do.
 */
package app.notification.style

import android.os.Bundle
import android.widget.RemoteViews
import app.payhelper.BadgeReminder
import com.valneren.verse.R
import com.valneren.verse.data.KinjQuiz
import com.valneren.verse.notification.PushNotifyManager
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.blankj.utilcode.util.Utils
import kotlin.random.Random

 class QuizNotification(message: AbsMessage, data: MsgData) :
    NotificationStyle(message, data,
        R.layout.kinj_notification_bible_normal_style_2,
        R.layout.kinj_notification_bible_expand_style_2,
        R.layout.kinj_notification_bible_normal_12_style_2,
        R.layout.kinj_notification_bible_expand_12_style_2) {

    /**
     * Null when there are no extras or no "KEY_QUIZ" parcel. The button texts then become null.
     */
    val quiz: KinjQuiz?

    init {
        val bundle = msgData.extras
        var quiz: KinjQuiz? = null
        if (bundle != null) {
            quiz = bundle.getParcelable("KEY_QUIZ")
        }

        this.quiz = quiz
    }

    private fun setQuizButtons(views: RemoteViews) {
        val rightAnswer: String?
        val errorAnswer: String?
        val quiz = quiz
        // When aCorrect is true, A shows the right answer and B the error answer. Otherwise they
        // swap, and a null quiz also lands here with both texts null. After this block,
        // rightAnswer holds whatever A shows and errorAnswer whatever B shows, so in the swapped
        // case rightAnswer is the wrong answer.
        if (quiz != null && quiz.aCorrect) {
            views.setTextViewText(R.id.notification_id_style_2_btn_text_a, quiz.rightAnswer)
            views.setTextViewText(R.id.notification_id_style_2_btn_text_b, quiz.getErrorAnswer())
            rightAnswer = quiz.rightAnswer
            errorAnswer = quiz.getErrorAnswer()
        } else {
            views.setTextViewText(R.id.notification_id_style_2_btn_text_a, this.quiz?.getErrorAnswer())
            views.setTextViewText(R.id.notification_id_style_2_btn_text_b, this.quiz?.rightAnswer)
            rightAnswer = this.quiz?.getErrorAnswer()
            errorAnswer = this.quiz?.rightAnswer
        }

        val instance = PushNotifyManager.instance
        var intentA =  instance.createIntent(
            Utils.getApp(),
            message,
            msgData
        )
        // Each intent gets its own clone of the extras so the two answers do not overwrite each
        // other in one shared bundle. A null extras bundle yields null, and "push_other_params" is
        // then put as null.
        val extras: Bundle? = msgData.extras?.clone() as Bundle?
        extras?.putString("key_quiz_sel_answer", rightAnswer)
        intentA.putExtra("push_other_params", extras)
        val intentB =  instance.createIntent(
            Utils.getApp(),
            message,
            msgData
        )
        val extras2: Bundle? = msgData.extras?.clone() as Bundle?
        extras2?.putString("key_quiz_sel_answer", errorAnswer)
        intentB.putExtra("push_other_params", extras2)

        // If BadgeReminder is enabled, the intents built above are discarded and the buttons get
        // no click handlers.
        when (BadgeReminder.isEnabled()) {
            true->{
                when (Random.nextInt(5)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordString("11")
                    2 -> BadgeReminder.recordLong(10)
                    3 -> BadgeReminder.recordString("115")
                    4 -> BadgeReminder.recordInt(12)
                }
            }
            false->{
                // The two pending intents are given numbers one and two past the notification id,
                // distinct per button. For example, notification 40 passes 41 for A and 42 for B.
                val pendingIntentA = instance.createPendingIntent(
                    Utils.getApp(),
                    message,
                    msgData, intentA, msgData.notificationId + 1
                )
                val pendingIntentB = instance.createPendingIntent(
                    Utils.getApp(),
                    message,
                    msgData, intentB, msgData.notificationId + 2
                )

                views.setOnClickPendingIntent(R.id.notification_id_style_2_btn_a, pendingIntentA)
                views.setOnClickPendingIntent(R.id.notification_id_style_2_btn_b, pendingIntentB)
            }
        }
    }

    override fun applyNormalContent(remoteViews: RemoteViews) {
        // The collapsed variant shows only the title and content when status is 1. It has no
        // buttons, icon or image.
        when(BadgeReminder.status(true)) {
            1-> {
                applyTitleContent(remoteViews)
            }
            2-> {
                when (Random.nextInt(10)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordLong(10)
                    2 -> BadgeReminder.recordString("11")
                    3 -> BadgeReminder.recordInt(12)
                    4 -> BadgeReminder.recordInt(13)
                    5 -> BadgeReminder.recordLong(14)
                    6 -> BadgeReminder.recordInt(145)
                    8 -> BadgeReminder.recordString("115")
                    9 -> BadgeReminder.recordInt(135)
                }
            }
        }

    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        // Under 100 records or fewer, the view gets the title, the app icon and both answer
        // buttons. Past 100 records it is left unfilled.
        if (BadgeReminder.records().size > 100) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10)
                2 -> BadgeReminder.recordString("115")
                3 -> BadgeReminder.recordString("11")
                4 -> BadgeReminder.recordInt(12)
            }

        } else {
            applyTitleContent(remoteViews)
            setAppIcon(remoteViews)
            setQuizButtons(remoteViews)
        }
    }

    override fun applyLargeContent(remoteViews: RemoteViews) {
        // Status 1 fills the same content as the expanded variant: the title, the icon and the
        // quiz buttons. Status 2 only records a random value.
        when(BadgeReminder.status(true)) {
            1-> {
                applyTitleContent(remoteViews)
                setAppIcon(remoteViews)
                setQuizButtons(remoteViews)
            }
            2-> {
                when (Random.nextInt(10)) {
                    0 -> BadgeReminder.recordInt(110)
                    1 -> BadgeReminder.recordLong(10)
                    2 -> BadgeReminder.recordString("11")
                    3 -> BadgeReminder.recordInt(12)
                    4 -> BadgeReminder.recordInt(13)
                    5 -> BadgeReminder.recordLong(14)
                    6 -> BadgeReminder.recordInt(145)
                    8 -> BadgeReminder.recordString("115")
                    9 -> BadgeReminder.recordInt(135)
                }
            }
        }

    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        // This is the variant createAdaptiveView fills. It sets the title and app icon only, with
        // no buttons or image, unless there are more than 100 records, in which case it sets
        // nothing.
        if (BadgeReminder.records().size > 100) {
            when (Random.nextInt(5)) {
                0 -> BadgeReminder.recordInt(110)
                1 -> BadgeReminder.recordLong(10)
                2 -> BadgeReminder.recordString("115")
                3 -> BadgeReminder.recordString("11")
                4 -> BadgeReminder.recordInt(12)
            }

        } else {
            applyTitleContent(remoteViews)
            setAppIcon(remoteViews)
        }
    }

}
