/*
 * Decides whether the night push may go out and builds its content. isSendableAsync checks the
 * hour window and isNotCurrent, calls onSent, then asks Flutter through isTodayNightAmen and
 * suspends until it answers. A true answer blocks the send. NightMessageFlutterCall turns that
 * callback into suspendCancellableCoroutine, and its ReplyHandler resumes with the reply, or with
 * the fallback when the reply is null. createMsgData picks a random configured entry and passes
 * its author and the button text to ButtonStyleNotification through the extras bundle.
 */
package com.valneren.verse.notification.msg

import analytics2.AnalysisUtil
import com.valneren.verse.AppBootstrap
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import importance.Importance
import app.payhelper.PushConfigStore
import app.payhelper.BadgeReminder
import app.notification.style.ButtonStyleNotification
import kotlin.coroutines.resume
import kotlin.reflect.typeOf

class KinjNightMessage : AbsMessage(Importance.IMPOTENT, PigeonNotification.PageType.NIGHT, PigeonNotification.PushType.NIGHT) {
    override fun canSkip(): Boolean {
        return canUseFullScreen()
    }

    override suspend fun isSendableAsync(messageId: Long, currentTime: Long, nextTime: Long): Boolean {
        // Because of && short-circuiting, isNotCurrent runs only when the hour check passes.
        val canShow = isValidHour(currentTime, 16, 24) && isNotCurrent()
        if (canShow) {
            // onSent runs before the Flutter query, so it is recorded even when Flutter later
            // blocks the send.
            onSent()
        }
        if (!canShow) {
            return false
        }
        val flutterMain = AppBootstrap.flutterMain
        var isShow = false
        // With no Flutter engine, isShow stays false and the message counts as sendable.
        if (flutterMain != null) {
            isShow = suspendCancellableCoroutine(
                block = NightMessageFlutterCall(
                    ::replyTodayNightAmen,
                    flutterMain,
                    false
                )
            )
        }
        // A true answer from isTodayNightAmen suppresses the message, while the false fallback
        // lets it through.
        return !isShow
    }

    private fun replyTodayNightAmen(flutterMain: PigeonMain.FlutterMain, reply: PigeonMain.FlutterMain.Reply<Boolean>) {
        flutterMain.isTodayNightAmen(reply)
    }


    override fun needsRetry(): Boolean {
        return true
    }
    override fun buildNotification(renderData: MsgData): ButtonStyleNotification {
        return ButtonStyleNotification(this, renderData)
    }

    override suspend fun createMsgData(nextTime: Any?): MsgData {
        val config = PushConfigStore.nightAmenConfig
        // A configured entry holds the content and its author, separated by "--"
        val options = config.items!!.random().split("--")
        // split always yields at least one element. For example, "Rest well--Ann" gives content
        // "Rest well" and author "Ann", while an entry without "--" gives author "".
        val content = if (options.isNotEmpty()) options[0] else ""
        val author = if (1 < options.size) options[1] else ""
        val textString = getString2(config.titleRes)
        val verseResId = config.icon
        val avatarPath = fetchRandomImagePath()

        val extra = newBundle().apply {
            putString("KEY_BTN", getString2(config.btnRes))
            putString("KEY_AUTHOR", author)
        }

        return MsgData(this, textString, content, verseResId, avatarPath, extra)
    }

    override suspend fun getMaxAttempts(): Int {
        return BadgeReminder.attemptsFor(2)
    }

    private class NightMessageFlutterCall(
        private val function: (PigeonMain.FlutterMain, PigeonMain.FlutterMain.Reply<Boolean>) -> Unit,
        private val flutterMain: PigeonMain.FlutterMain,
        private val fallback: Boolean
    ) :
        Function1<CancellableContinuation<Boolean>, Unit> {
        /**
         * Runs as the block of suspendCancellableCoroutine, so the caller stays suspended until
         * ReplyHandler resumes it or the coroutine is cancelled.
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
                    // typeOf<Boolean>() is not nullable, so this branch is reached only with a
                    // non-null reply.
                    cancellableContinuation.resume(reply!!)
                }
            }
        }

    }
}
