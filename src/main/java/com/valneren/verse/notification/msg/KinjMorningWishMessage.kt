/*
 * Builds the morning-wish notification, whose button carries a randomly chosen mood icon and
 * label. isSendableAsync decides whether to send: the hour must pass isValidHour and isNotCurrent
 * must hold. When a Flutter engine is attached, it then asks Flutter through askMorningWish
 * whether the wish was already entered in the app today and sends only if the answer is false.
 * ReplyCallback resumes the waiting coroutine and uses false when the reply is null. createMsgData
 * draws its title and verse from PushConfigStore.happyPrayerConfig, and buildNotification wraps
 * the data in an IconButtonNotification.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.AppBootstrap
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import importance.Importance
import app.notification.style.IconButtonNotification
import kotlinx.coroutines.suspendCancellableCoroutine
import analytics2.AnalysisUtil
import analytics2.ResidentMood
import kotlinx.coroutines.CancellableContinuation
import app.payhelper.BadgeReminder
import app.payhelper.PushConfigStore
import kotlin.coroutines.resume
import kotlin.reflect.typeOf

class KinjMorningWishMessage : AbsMessage(Importance.IMPOTENT, PigeonNotification.PageType.WISH, PigeonNotification.PushType.MORNING_WISH) {
    companion object {
        /**
         * Passes the reply callback straight to isTodayEnterMorningWish, which keeps the Flutter
         * call out of isSendableAsync.
         */
        private fun askMorningWish(flutterMain: PigeonMain.FlutterMain, it: PigeonMain.FlutterMain.Reply<Boolean>) {
            flutterMain.isTodayEnterMorningWish(it)
        }
    }

    /**
     * onSent is called before the Flutter query, so it takes effect even when Flutter then reports
     * the wish as done and false is returned.
     */
    override suspend fun isSendableAsync(p: Long, now: Long, previousAt: Long): Boolean {
        if (!isValidHour(now, 7, 12)) return false
        if (isNotCurrent()) {
            onSent()
            val flutterMain = AppBootstrap.flutterMain
            if (flutterMain != null) {
                // 需要询问flutter，当前情况是否适合发送
                val isDoneInApp = suspendCancellableCoroutine { c: CancellableContinuation<Boolean> ->
                    askMorningWish(flutterMain, ReplyCallback(c, false))
                }
                // A reply of true means the wish was entered in the app today, so nothing is sent;
                // a null reply resumes with false and the message goes out.
                return !isDoneInApp
            }
            return true
        }
        return false
    }

    override fun buildNotification(data: MsgData): IconButtonNotification {
        return IconButtonNotification(this, data)
    }

    override suspend fun createMsgData(p: Any?): MsgData {
        val configStore = PushConfigStore
        val content = configStore.happyPrayerConfig
        // A single random mood supplies both the button icon and its text, so the two always
        // belong together.
        val resId = ResidentMood.values().random()
        val btnIcon = resId.iconRes
        val btnText = getString2(resId.textRes)
        val title = getString2(content.titleRes)
        // The verse is a string resource picked at random from banners, and random() throws if
        // banners is empty.
        val verse = getString2(content.banners.random())
        val offset = content.icon
        val imagePath: String = fetchRandomImagePath()
        val extras = newBundle()
        extras.putString("KEY_BTN", btnText)
        extras.putInt("KEY_BTN_ICON", btnIcon)
        return MsgData(this, title, verse, offset, imagePath, extras)
    }

    override suspend fun getMaxAttempts(): Int {
        return BadgeReminder.attemptsFor(7)
    }

    private class ReplyCallback<T>(
        private val cont: CancellableContinuation<T>,
        private val value: T
    ) : PigeonMain.FlutterMain.Reply<T> {
        /**
         * Boolean is not a nullable type, so the branch depends only on whether o is null; a null
         * reply is recorded as an analytics event before the continuation resumes with value.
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
