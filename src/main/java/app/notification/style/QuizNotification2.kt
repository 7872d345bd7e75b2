/*
 * Builds notification style 5 from the quiz stored in the extras under KEY_QUIZ. For the expanded
 * and large layouts it skips the base fill and sets the title, content and app icon itself, then
 * the two answer buttons. The normal layout is left to the base class. Each button gets a
 * PendingIntent that carries a copy of the extras plus its own answer, so a tap opens the app with
 * the chosen answer.
 */
package app.notification.style

import android.os.Bundle
import android.widget.RemoteViews
import com.valneren.verse.R
import com.valneren.verse.data.KinjQuiz
import com.valneren.verse.notification.PushNotifyManager
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.blankj.utilcode.util.Utils

/**
 * Style 5: the short (attract) quiz from "KEY_QUIZ" with its two answers on buttons A and B; a tap on a button opens
 * the app with that answer as "key_quiz_sel_answer".
 */
class QuizNotification2(message: AbsMessage, data: MsgData) :
    NotificationStyle(message, data,
        R.layout.kinj_notification_bible_normal_style_5,
        R.layout.kinj_notification_bible_expand_style_5,
        R.layout.kinj_notification_bible_normal_12_style_5,
        R.layout.kinj_notification_bible_expand_12_style_5) {

    val quiz: KinjQuiz? = msgData.extras?.getParcelable("KEY_QUIZ")

    private fun setQuizButtons(views: RemoteViews) {
        // aCorrect puts the right answer on A, otherwise on B.
        val answerA = if (quiz?.aCorrect == true) quiz.rightAnswer else quiz?.getErrorAnswer()
        // With no quiz, both answers are null.
        val answerB = if (quiz?.aCorrect == true) quiz.getErrorAnswer() else quiz?.rightAnswer
        views.setTextViewText(R.id.notification_id_style_2_btn_text_a, answerA)
        views.setTextViewText(R.id.notification_id_style_2_btn_text_b, answerB)
        views.setOnClickPendingIntent(R.id.notification_id_style_2_btn_a, answerIntent(answerA, 1))
        views.setOnClickPendingIntent(R.id.notification_id_style_2_btn_b, answerIntent(answerB, 2))
    }

    private fun answerIntent(answer: String?, index: Int) = PushNotifyManager.createIntent(Utils.getApp(), message, msgData).let {
        // The extras are cloned before the answer is added, so the message's own Bundle is not
        // changed and the two buttons do not share one Bundle.
        it.putExtra("push_other_params", (msgData.extras?.clone() as Bundle?)?.apply { putString("key_quiz_sel_answer", answer) })
        // The last argument is notificationId plus index. For example, an id of 100 gives 101 for
        // button A and 102 for button B, so each button gets a different value.
        PushNotifyManager.createPendingIntent(Utils.getApp(), message, msgData, it, msgData.notificationId + index)
    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
        setAppIcon(remoteViews)
        setQuizButtons(remoteViews)
    }

    override fun applyLargeContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
        setAppIcon(remoteViews)
        setQuizButtons(remoteViews)
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        applyTitleContent(remoteViews)
        setAppIcon(remoteViews)
        setQuizButtons(remoteViews)
    }
}
