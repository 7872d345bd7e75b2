/*
 * Base class for push messages: it carries a category, page type and push type, and subclasses
 * override how data is built, whether a send is allowed now, the attempt limit and the
 * notification style. The last push time for each push type is kept in PushConfigStore.
 * executeAndRecord writes that time, and elapsedSince and isNotCurrent read it. Parceling stores
 * the three enum names, and CREATOR reads them back in the same order. fetchRandomImagePath turns
 * the Flutter reply callback into a suspend call.
 */
package com.valneren.verse.notification.msg

import analytics2.AnalysisUtil
import analytics2.TimeUnits
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import importance.Importance
import com.valneren.verse.AppBootstrap
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import com.blankj.utilcode.util.Utils
import datetime.TimeWindowCheck
import kotlinx.coroutines.suspendCancellableCoroutine
import app.payhelper.PushConfigStore
import app.notification.style.NotificationStyle
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.reflect.typeOf

/**
 * 所有消息类型的基类。
 */
open class AbsMessage(
    val category: Importance,
    var pageType: PigeonNotification.PageType,
    val pushType: PigeonNotification.PushType
) : Parcelable, StringResources {
    /**
     * Starts at Int.MAX_VALUE and is mutable so callers can assign it.
     */
    var priority: Int = Int.MAX_VALUE
    /**
     * The NotificationManager is looked up through the application context on first access and
     * reused after that.
     */
    val notificationManager: NotificationManager by lazy {
        Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    //构建消息数据，需要在协程中调用
    open suspend fun createMsgData( value: Any?): MsgData {
        TODO()
    }

    open fun buildNotification(messageData: MsgData): NotificationStyle {
        TODO()
    }

    open fun canSkip(): Boolean {
        return false
    }

    open suspend fun isSendableAsync(firstTime: Long, now: Long, lastTime: Long): Boolean {
        TODO()
    }

    open fun needsRetry(): Boolean {
        return false
    }

    open fun isImmediate(): Boolean {
        return false
    }

    //执行动作后记录本类型的推送时间
    open fun executeAndRecord(creationTime: Long, action: (Any?) -> Unit) {
        // The action is invoked with null first, so if it throws, the push time below is not
        // recorded.
        action.invoke(null)

        // Stores creationTime as the last push time for this pushType, which elapsedSince and
        // isNotCurrent then read.
        PushConfigStore.setLastPushTime(creationTime, pushType)
    }

    open suspend fun getMaxAttempts(): Int {
        TODO()
    }

    fun canUseFullScreen(): Boolean {
        // Below Android 14 (UPSIDE_DOWN_CAKE) this returns true without a check. From 14 on,
        // NotificationManager decides.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) true else notificationManager.canUseFullScreenIntent()
    }

    fun onSent() {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match the reads in createFromParcel.
        dest.writeString(category.name)
        dest.writeString(pageType.name)
        dest.writeString(pushType.name)
    }

    fun elapsedSince(time: Long): Long {
        // abs gives the distance whichever time is later. For example, a stored 1000 and a time of
        // 400 both give 600.
        return abs(PushConfigStore.getLastPushTime(pushType) - time)
    }

    fun isNotCurrent(): Boolean {
        // True when the last recorded push for this type did not fall today.
        return !TimeWindowCheck.isToday(PushConfigStore.getLastPushTime(pushType))
    }

    //从 Flutter 端获取随机推送图片路径，Flutter 不可用时返回空串
    suspend fun fetchRandomImagePath(): String {
        val flutterMain = AppBootstrap.flutterMain
        // Lambda with a receiver that calls getRandomPushImgPath on the FlutterMain it is given,
        // passing the reply callback.
        val request: PigeonMain.FlutterMain.(PigeonMain.FlutterMain.Reply<String>) -> Unit = {
            getRandomPushImgPath(it)
        }

        // Without a FlutterMain the method returns "" at once without suspending.
        if (flutterMain != null) {
            // Suspends until Flutter calls the reply.
            return suspendCancellableCoroutine { cont ->
                request(
                    flutterMain,
                    PigeonMain.FlutterMain.Reply<String> { reply ->
                        if (reply == null && !typeOf<String>().isMarkedNullable) {
                            // A null reply is logged as an analytics event and replaced by "", so
                            // the caller gets a String.
                            AnalysisUtil.logEvent("kinj_Android_getfail_fromflutter")
                            cont.resume("")
                        } else {
                            cont.resume(reply)
                        }
                    }
                )
            }
        }

        return ""
    }

    fun newBundle(): Bundle {
        // The app class loader is set so custom Parcelable values put in the bundle can be
        // unmarshalled.
        return Bundle(Utils.getApp().classLoader)
    }

    //time 是否在 [begin 小时, end 小时) 区间内
    fun isValidHour(time: Long, begin: Int, end: Int): Boolean {
        // An inverted range such as begin 16, end 12 always gives false.
        if (begin > end) return false

        // Half-open check. With begin 12 and end 16, time must be at least 12 * HOUR_MILLIS and
        // below 16 * HOUR_MILLIS.
        return time >= begin * TimeUnits.HOUR_MILLIS && time < end * TimeUnits.HOUR_MILLIS
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AbsMessage> = object : Parcelable.Creator<AbsMessage> {
            override fun createFromParcel(source: Parcel): AbsMessage {
                // Always rebuilds a plain AbsMessage, never a subclass. A missing string fails on
                // !!, and an unknown name makes valueOf throw.
                return AbsMessage(
                    Importance.valueOf(source.readString()!!),
                    PigeonNotification.PageType.valueOf(source.readString()!!),
                    PigeonNotification.PushType.valueOf(source.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<AbsMessage?> {
                return arrayOfNulls<AbsMessage>(size)
            }
        }
    }
}
