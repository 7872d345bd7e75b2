/*
 * Builds the quiz notification. createMsgData alternates between an attract quiz and an origin
 * quiz through a stored type, then places the chosen quiz and its answers into the launch bundle.
 * buildNotification uses quizState from that call to pick between the two quiz styles. canSkip
 * permits skipping only while full screen is usable and no full-screen quiz has been recorded
 * today.
 */
package com.valneren.verse.notification.msg

import analytics2.KeyValueStore
import analytics2.TimeUnits
import com.valneren.verse.pigeon.PigeonNotification
import importance.Importance
import app.payhelper.BadgeReminder
import app.payhelper.PushConfigStore
import app.notification.style.NotificationStyle
import app.notification.style.QuizNotification
import app.notification.style.QuizNotification2
import datetime.TimeWindowCheck

class KinjQuizMessage : AbsMessage(
    Importance.IMPOTENT,
    PigeonNotification.PageType.QUIZ, PigeonNotification.PushType.QUIZ
) {

    //false表示全屏消息已失效
    override fun canSkip(): Boolean {
        // A missing key reads as 0L, which is not today, so a fresh install can skip once full
        // screen is usable.
        return canUseFullScreen() && !TimeWindowCheck.isToday(
            KeyValueStore.getLong3(
                "KEY_LAST_SHOW_QUIZ_FSI_TIME",
                0L
            )
        )
    }

    override suspend fun isSendableAsync(lastSendTime: Long, now: Long, dayFirst: Long): Boolean {
        // Besides the hour window, at least two hours must pass since the last send.
        val sendable =
            isValidHour(now, 10, 22) && elapsedSince(lastSendTime) >= TimeUnits.HOUR_MILLIS * 2
        if (sendable) onSent()
        return sendable
    }

    private var quizState: Long = 0

    override suspend fun createMsgData(config: Any?): MsgData {
        //预处理:交替标题标签配置
        val pushCfg = PushConfigStore
        val quizCfg = pushCfg.quizConfig
        quizState = pushCfg.lastQuizType
        // Stored type 0 picks an attract quiz and any other value picks an origin quiz.
        var kinjQuiz = if(quizState == 0L){
            pushCfg.pickAttractQuiz()
        }else {
            pushCfg.pickOriginQuiz()
        }
        if (kinjQuiz == null) {
            // If no attract quiz exists, it falls back to an origin quiz and forces state 1. The
            // stored type then becomes 0, so the next call tries attract again.
            kinjQuiz = pushCfg.pickOriginQuiz()
            quizState = 1
        }
        pushCfg.lastQuizType = 1 - quizState

        // The quiz can still be null here. The title then becomes empty and the bundle values
        // null.
        val errorAnswer = kinjQuiz?.getErrorAnswer()
        //标题
        val bigTitle = getString2(quizCfg.titleRes)
        val title = kinjQuiz?.quizTitle ?: ""

        val showDay: Int = quizCfg.icon
        val drawablePath = fetchRandomImagePath()
        //跳转至Flutter的入参
        val params = newBundle().apply {
            //按钮标题
            putString("KEY_BTN", getString2(quizCfg.btnRes))
            putParcelable("KEY_QUIZ", kinjQuiz)
            putString("key_quiz_content", kinjQuiz?.quizTitle)
            putString("key_quiz_right_answer", kinjQuiz?.rightAnswer)
            putStringArrayList("key_quiz_answer_list", kinjQuiz?.quizAnswer?.let { ArrayList(it) })
        }
        return MsgData(
            this,
            bigTitle,
            title,
            showDay,
            drawablePath,
            params,
            extraText = quizState.toString()
        )
    }

    override fun buildNotification(data: MsgData): NotificationStyle {
        // State 0 uses QuizNotification2 and state 1 uses QuizNotification.
        return if (quizState == 0L) {
            val notification = QuizNotification2(this, data)
            notification
        } else {
            val notification = QuizNotification(this, data)
            notification
        }
    }

    override suspend fun getMaxAttempts(): Int {
        // The limit comes from BadgeReminder.attemptsFor with 3.
        return BadgeReminder.attemptsFor(3)
    }
}
