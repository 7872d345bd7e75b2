package com.valneren.verse.notification

import analytics2.CommonUtils
import analytics2.CoroutineScopes
import analytics2.KeyValueStore
import analytics2.TimeUtils
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.payhelper.PushConfigStore
import com.blankj.utilcode.util.Utils
import com.valneren.verse.FOREGROUND_CHANNEL_ID
import com.valneren.verse.KinjMainActivity
import com.valneren.verse.KinjNotificationLiveService
import com.valneren.verse.alarm.AlarmScheduler
import com.valneren.verse.R
import com.valneren.verse.notification.msg.*
import datetime.TimeWindowCheck
import importance.Importance
import kotlinx.coroutines.launch
import push.PushHostType

/**
 * Posts the scheduled pushes: on each alarm the first message (in the order below) whose hour window is open and
 * whose daily attempts are not used up is built and posted in its style; the keep-live message comes last.
 */
object PushNotifyManager {
    @JvmStatic
    val instance: PushNotifyManager get() = this

    val messages: List<AbsMessage> = listOf(
        KinjMorningMessage(), KinjNightMessage(), KinjMorningWishMessage(), KinjNightWishMessage(),
        KinjPlanMessage(), KinjPlanOffMessage(), KinjQuizMessage(), KinjReadBibleMessage(),
        MorningMediaMsg(), DailyMediaMsg(), NightMediaMsg(), KinjDailyMessage()
    )

    /** At the app's start: the key-value store, the channels, the first alarm, and the resident notification's timer. */
    @JvmStatic
    fun start(app: Application) {
        KeyValueStore.initMmkv(app, true)
        createChannels(app)
        AlarmScheduler.scheduleNext(app)
        KinjNotificationLiveService.showResidentNotification()
    }

    /** The push channels and the resident notification's channel (API 26+). */
    @JvmStatic
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Importance.values().forEach { nm.createNotificationChannel(NotificationChannel(it.channelId, it.channelId, it.level)) }
        nm.createNotificationChannel(NotificationChannel(FOREGROUND_CHANNEL_ID, FOREGROUND_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
    }

    /** Called by the alarm: checks the messages on the main thread. */
    fun checkAndNotify() {
        CoroutineScopes.mainScope.launch { notifyMessage(System.currentTimeMillis()) }
    }

    /** Posts the first sendable message at [now]; returns it, or null when none is due. */
    suspend fun notifyMessage(now: Long): AbsMessage? {
        val dayMillis = TimeUtils.getMillisOfDay(now)
        val last = PushConfigStore.getLastPushTime()
        for (message in messages) {
            if (attemptsToday(message) >= message.getMaxAttempts()) continue
            if (!message.isSendableAsync(now, dayMillis, last)) continue
            post(message, message.createMsgData(null), now)
            return message
        }
        return null
    }

    private fun attemptsToday(message: AbsMessage): Int =
        if (TimeWindowCheck.isToday(PushConfigStore.getLastPushTime(message.pushType)))
            KeyValueStore.getLong3("KEY_PUSH_ATTEMPTS_${message.pushType.name}", 0).toInt() else 0

    private fun post(message: AbsMessage, data: MsgData, now: Long) {
        val app = Utils.getApp()
        val attempts = attemptsToday(message) + 1
        message.executeAndRecord(now) {
            val style = message.buildNotification(data)
            val builder = NotificationCompat.Builder(app, message.category.channelId)
                .setSmallIcon(R.drawable.ic_notice)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setCustomContentView(style.createNormalView() ?: style.createAdaptiveView())
                .setCustomBigContentView(style.createExpandView() ?: style.createLargeView())
                // The body's own request code: media buttons use notificationId, quiz buttons + 1 / + 2, plan rows + 1 to + 3.
                .setContentIntent(createPendingIntent(app, message, data, createIntent(app, message, data), data.notificationId + 4))
                .setAutoCancel(true)
            if (message is MediaMsg) {
                message.buildActions(message, data, data.notificationId).forEach { builder.addAction(it.icon, "", it.pendingIntent) }
            }
            // The card: full screen where the message may use it, else the overlay when the app may draw over others.
            val card = !message.isImmediate()
            if (card && message.canSkip()) {
                val show = KinjNotificationShowActivity.createIntent(app, message, data)
                builder.setFullScreenIntent(createPendingIntent(app, message, data, show, data.notificationId), true)
            }
            NotificationManagerCompat.from(app).notify(data.notificationId, builder.build())
            if (card && !message.canSkip() && Settings.canDrawOverlays(app)) FloatDialog.show(message, data)
        }
        PushConfigStore.setLastPushTime(now)
        KeyValueStore.putLong2("KEY_PUSH_ATTEMPTS_${message.pushType.name}", attempts.toLong())
    }

    /** A tap on the push opens KinjMainActivity with the push extras. */
    @JvmOverloads
    fun createIntent(app: Application, message: AbsMessage, data: MsgData, id: Int = data.notificationId): Intent =
        Intent(app, KinjMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("push_other_params", data.extras?.clone() as Bundle?)
            putExtra("push_host_type", PushHostType.SYS_FOREGROUND)
            putExtra("push_nav_from", message.pushType)
            putExtra("push_nav_to", message.pageType)
            putExtra("push_id", id)
        }

    @JvmStatic
    fun createPendingIntent(app: Context, message: AbsMessage, data: MsgData, intent: Intent, requestCode: Int): PendingIntent =
        PendingIntent.getActivity(app, requestCode, intent, CommonUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))

    @JvmStatic
    fun cancelNotification(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }
}
