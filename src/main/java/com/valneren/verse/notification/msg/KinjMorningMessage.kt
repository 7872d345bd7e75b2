/*
 * Builds the daytime notification that shows a random verse with its author and a button.
 * isSendableAsync decides whether to send: the hour must pass isValidHour and isNotCurrent must
 * hold. When a Flutter engine is attached, it then suspends until Flutter answers
 * isTodayMorningAmen and sends only if that answer is false. ReplyCallback turns Flutter's
 * callback into a coroutine resume and uses a default when the answer is null. createMsgData fills
 * MsgData from PushConfigStore.dayAmenConfig, and buildNotification wraps it in a
 * ButtonStyleNotification.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.AppBootstrap
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import importance.Importance
import app.notification.style.ButtonStyleNotification
import kotlinx.coroutines.suspendCancellableCoroutine
import analytics2.AnalysisUtil
import kotlinx.coroutines.CancellableContinuation
import app.payhelper.BadgeReminder
import app.payhelper.PushConfigStore
import kotlin.coroutines.resume
import kotlin.reflect.typeOf

class KinjMorningMessage : AbsMessage(Importance.IMPOTENT, PigeonNotification.PageType.DAY, PigeonNotification.PushType.DAY) {
    override fun canSkip(): Boolean {
        return canUseFullScreen()
    }

    /**
     * onSent runs before Flutter is asked, so it takes effect even when Flutter's answer then
     * blocks this send.
     */
    override suspend fun isSendableAsync(p: Long, now: Long, previousAt: Long): Boolean {
        if (!isValidHour(now, 6, 16)) return false

        if (isNotCurrent()) {
            onSent()
            val flutterMain = AppBootstrap.flutterMain
            if (flutterMain != null) {
                // 需要询问flutter，当前情况是否适合发送
                val isTodayAmen = suspendCancellableCoroutine { c: CancellableContinuation<Boolean> ->
                    flutterMain.isTodayMorningAmen(ReplyCallback(c, false))
                }
                // A reply of true returns false and nothing is sent; a null reply resumes with the
                // default false, so the message goes out.
                return !isTodayAmen
            }
            // With no Flutter engine attached there is nothing to ask, so sending goes ahead.
            return true
        }
        return false
    }

    override fun needsRetry(): Boolean {
        return true
    }

    override fun buildNotification(data: MsgData): ButtonStyleNotification {
        return ButtonStyleNotification(this, data)
    }

    override suspend fun createMsgData(p: Any?): MsgData {
        val configStore = PushConfigStore
        val content = configStore.dayAmenConfig
        // each entry is "verse--author"
        val split = content.items!!.random().split("--")
        val verse = split.getOrElse(0) { "" }
        val author = split.getOrElse(1) { "" }
        val message = getString2(content.titleRes)
        val offset = content.icon
        val imagePath = fetchRandomImagePath()
        val extras = newBundle()
        extras.putString("KEY_BTN", getString2(content.btnRes))
        extras.putString("KEY_AUTHOR", author)
        return MsgData(this, message, verse, offset, imagePath, extras)
    }

    override suspend fun getMaxAttempts(): Int {
        return BadgeReminder.attemptsFor(1)
    }

    private class ReplyCallback<T>(
        private val cont: CancellableContinuation<T>,
        private val value: T
    ) : PigeonMain.FlutterMain.Reply<T> {
        /**
         * Boolean is not a nullable type, so this test is true exactly when o is null.
         */
        override fun reply(o: T?) {
            // a null answer falls back to the default value
            if (o == null && !typeOf<Boolean>().isMarkedNullable) {
                AnalysisUtil.trackSimpleEvent("kinj_Android_getfail_fromflutter")
                cont.resume(value)
            } else {
                @Suppress("UNCHECKED_CAST")
                cont.resume(o as T)
            }
        }
    }
}
