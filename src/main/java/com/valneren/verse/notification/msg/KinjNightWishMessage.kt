/*
 * Decides whether the night wish push may go out and builds its content. isSendableAsync checks
 * the hour window and isNotCurrent, calls onSent, then asks Flutter through isTodayEnterNightWish
 * and suspends until it answers. A true answer suppresses the message. NightWishFlutterCall wraps
 * that callback for suspendCancellableCoroutine, and its ReplyHandler resumes with the reply, or
 * with the false fallback when the reply is null. createMsgData combines a random mood for the
 * button with a random configured banner for IconButtonNotification.
 */
package com.valneren.verse.notification.msg

import analytics2.AnalysisUtil
import analytics2.ResidentMood
import com.valneren.verse.AppBootstrap
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import importance.Importance
import app.payhelper.PushConfigStore
import app.payhelper.BadgeReminder
import app.notification.style.IconButtonNotification
import kotlin.coroutines.resume
import kotlin.reflect.typeOf

class KinjNightWishMessage :
    AbsMessage(Importance.IMPOTENT, PigeonNotification.PageType.WISH, PigeonNotification.PushType.NIGHT_WISH) {


    override suspend fun isSendableAsync(messageId: Long, currentTime: Long, nextTime: Long): Boolean {
        // Because of && short-circuiting, isNotCurrent runs only inside the hour window.
        val canShow = isValidHour(currentTime, 20, 24) && isNotCurrent()
        if (canShow) {
            // onSent is called before Flutter is asked, so it happens even if Flutter then blocks
            // the send.
            onSent()
        }
        if (!canShow) {
            return false
        }
        val flutterMain = AppBootstrap.flutterMain
        var isShow = false
        // Without a Flutter engine, isShow stays false and the message is treated as sendable.
        if (flutterMain != null) {
            isShow = suspendCancellableCoroutine(
                block = NightWishFlutterCall(
                    ::replyTodayEnterNightWish,
                    flutterMain,
                    false
                )
            )
        }
        // A true answer from isTodayEnterNightWish suppresses the message.
        return !isShow
    }

    private fun replyTodayEnterNightWish(flutterMain: PigeonMain.FlutterMain, reply: PigeonMain.FlutterMain.Reply<Boolean>) {
        flutterMain.isTodayEnterNightWish(reply)
    }


    override fun buildNotification(renderData: MsgData): IconButtonNotification {
        return IconButtonNotification(this, renderData)
    }

    override suspend fun createMsgData(nextTime: Any?): MsgData {
        val config = PushConfigStore.faithPrayerConfig
        // One random mood supplies both the button icon and its label, so the two always match.
        val moodTag = ResidentMood.values().random()
        val btnRes = moodTag.iconRes
        val btnText = getString2(moodTag.textRes)
        val textString = getString2(config.titleRes)
        // random() throws if banners is empty.
        val titleRes = config.banners.random()
        val titleString = getString2(titleRes)
        val verseResId = config.icon
        val avatarPath = fetchRandomImagePath()

        val extra = newBundle().apply {
            putString("KEY_BTN", btnText)
            putInt("KEY_BTN_ICON", btnRes)
        }

        return MsgData(this, textString, titleString, verseResId, avatarPath, extra)
    }


    override suspend fun getMaxAttempts(): Int {
        return BadgeReminder.attemptsFor(8)
    }

    private class NightWishFlutterCall(
        private val function: (PigeonMain.FlutterMain, PigeonMain.FlutterMain.Reply<Boolean>) -> Unit,
        private val flutterMain: PigeonMain.FlutterMain,
        private val fallback: Boolean
    ) :
        Function1<CancellableContinuation<Boolean>, Unit> {
        /**
         * Suspends the caller until ReplyHandler resumes the continuation or the coroutine is
         * cancelled.
         */
        override fun invoke(p1: CancellableContinuation<Boolean>) {
            function.invoke(
                flutterMain,
                ReplyHandler(
                    p1,
                    fallback
                )
            )
        }

        private class ReplyHandler(
            private val cancellableContinuation: CancellableContinuation<Boolean>,
            private val defaultValue: Boolean
        ) :
            PigeonMain.FlutterMain.Reply<Boolean> {

            override fun reply(reply: Boolean?) {
                // No value from Flutter: report it and resume with the default
                if (reply == null && !typeOf<Boolean>().isMarkedNullable) {
                    AnalysisUtil.logEvent("kinj_Android_getfail_fromflutter")
                    cancellableContinuation.resume(defaultValue)
                } else {
                    // Reached only with a non-null reply, so the !! cannot fail.
                    cancellableContinuation.resume(reply!!)
                }
            }
        }

    }
}
