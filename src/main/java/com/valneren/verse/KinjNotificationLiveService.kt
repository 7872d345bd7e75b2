/*
 * Keeps a custom resident notification (install day, mood text and reminder dots) up to date. A
 * single-thread scheduler, started when the object is first used, runs a tick every minute. Each
 * tick calls showResidentNotification and reportPermissionEveryDay. showResidentNotification
 * checks app readiness, notification permission, a randomized daily time window and a two-hour gap
 * stored under KEY_RESIDENT_SHOW_TIME. It then launches a coroutine that gets resident data from
 * the Flutter side or a cached JSON copy, builds RemoteViews and either starts
 * KinjSpecialUseForegroundService or posts the notification directly. residentInfo remembers what
 * was last shown, so data that has not changed is not posted again.
 */
package com.valneren.verse

import analytics2.AnalysisUtil
import analytics2.CommonUtils
import analytics2.CoroutineScopes
import analytics2.KeyValueStore
import analytics2.NotificationHelper
import analytics2.TimeUnits.HOUR_MILLIS
import analytics2.TimeUnits.MINUTE_MILLIS
import analytics2.ResidentMood
import analytics2.TimeUtils
import app.analysis.AppAnalysis
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valneren.verse.data.KinjResidentInfo
import com.valneren.verse.pigeon.PigeonNotification
import com.blankj.utilcode.util.Utils
import datetime.TimeWindowCheck
import json.GsonHolder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.payhelper.PushConfigStore
import push.PushHostType

const val FOREGROUND_CHANNEL_ID = "foreground_notification"

/**
 * The direct post and the foreground service both use this id, so each replaces the same
 * notification. hasActiveNotification also looks for this id.
 */
const val FOREGROUND_NOTIFICATION_ID = 12001

object KinjNotificationLiveService {

    /**
     * With one thread, the scheduled ticks run one after another and never at the same time.
     */
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    private var scheduledTask: ScheduledFuture<*>? = null

    // Start of the daily display window (time of day), moved earlier by up to 10 minutes
    private val intervalStart =
        5 * HOUR_MILLIS - Random.nextLong(10 * MINUTE_MILLIS)

    // End of the daily display window (time of day), moved earlier by up to 10 minutes
    private val intervalEnd =
        HOUR_MILLIS * 22 - Random.nextLong(10 * MINUTE_MILLIS)

    /**
     * Written from coroutines and read from the scheduler thread. refreshForegroundNotification
     * compares it with a freshly built value and skips the repost when the two are equal.
     */
    @Volatile
    var residentInfo: KinjResidentInfo? = null

    /**
     * Runs once, on first access to the object. The first tick comes after 5 seconds and then one
     * every 60 seconds. If a tick throws, ScheduledExecutorService cancels all later runs.
     */
    init {
        if (scheduledTask == null || scheduledTask!!.isCancelled) {
            scheduledTask = executor.scheduleAtFixedRate(
                {
                    showResidentNotification()
                    reportPermissionEveryDay()
                }, 5000, 60000, TimeUnit.MILLISECONDS
            )
        }
        Log.d(
            "KinjNotificationLiveSer",
            "init ${TimeUtils.formatDuration(intervalStart)} - ${TimeUtils.formatDuration(intervalEnd)}"
        )
    }

    /**
     * Does something only when the notification is already posted but the service is not running.
     * It moves the existing notification into the service. The show time is recorded even if
     * startForegroundNotificationService returns early because the app is in the background.
     */
    @JvmStatic
    suspend fun checkAndBindForegroundServiceIfNeeded() {
        val context = Utils.getApp()
        if (!hasActiveNotification(context, FOREGROUND_NOTIFICATION_ID)) {
            return
        }

        if (KinjSpecialUseForegroundService.isRunning()) {
            return
        }

        val info = newResidentInfo()
        residentInfo = info
        val notification = buildForegroundNotification(context, info)
        startForegroundNotificationService(notification)
        KeyValueStore.putLong2("KEY_RESIDENT_SHOW_TIME", System.currentTimeMillis())
    }

    /**
     * Any exception from startService is swallowed, so the caller gets no sign of failure.
     */
    fun startServiceIfNeeded(context: Context) {
        if (startBlocked) return
        try {
            val intent = Intent(context, KinjSpecialUseForegroundService::class.java)
            context.startService(intent)
        } catch (_: Exception) {
        }
    }

    private var startBlocked = false

    /**
     * immediate skips the time-window and two-hour checks, but not the readiness or permission
     * checks.
     */
    @JvmStatic
    fun showResidentNotification(immediate: Boolean = false) {
        if (!AppBootstrap.isReady()) {
            Log.d("KinjNotificationLiveSer", "flutter not complete")
            return
        }
        val context = Utils.getApp()
        if (!NotificationHelper.isNotificationEnabled(context)) {
            Log.d("KinjNotificationLiveSer", "notification not open")
            return
        }
        // The fetch suspends while waiting for a Flutter callback, so it runs in a coroutine and
        // the scheduler thread is not blocked. The show time is written even when the refresh
        // finds unchanged data and posts nothing.
        val handle: () -> Job = {
            GlobalScope.launch {
                refreshForegroundNotification(Utils.getApp())
                KeyValueStore.putLong2("KEY_RESIDENT_SHOW_TIME", System.currentTimeMillis())
            }
        }
        if (immediate || shouldShowResidentNotification()) {
            handle()
        }
    }

    /**
     * If reading the active notifications throws, a non-null residentInfo counts as the
     * notification being present.
     */
    fun hasActiveNotification(context: Context, notificationId: Int): Boolean {
        try {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return nm.activeNotifications.any { it.id == notificationId }
        } catch (e: Exception) {
            if (residentInfo != null) return true
        }
        return false
    }

    fun shouldShowResidentNotification(): Boolean {
        val current = TimeUtils.getCurrentDayMillis()
        // A time is accepted only when intervalStart < time of day ≤ intervalEnd. Example: if
        // intervalStart works out to 04:55, then 04:55 itself is rejected and 04:56 passes.
        if (current > intervalEnd || current < intervalStart + 1) {
            Log.d(
                "KinjNotificationLiveSer",
                "time not in ${TimeUtils.formatDuration(intervalStart)} - ${TimeUtils.formatDuration(intervalEnd)}"
            )
            return false
        }

        val lastTime = KeyValueStore.getLong3("KEY_RESIDENT_SHOW_TIME", 0)
        // The default of 0 makes the first check pass. Example: a last show at 09:30 gives 2.5 h
        // at 12:00, so this returns true. At 11:00 the gap is 1.5 h, so it returns false. abs
        // means a stored time in the future is also judged by its distance from now.
        if (abs(lastTime - System.currentTimeMillis()) > HOUR_MILLIS * 2) {
            return true
        }
        Log.d("KinjNotificationLiveSer", "time interval < 2h")
        return false
    }

    fun buildPendingIntent(
        context: Context,
        from: PigeonNotification.PushType,
        to: PigeonNotification.PageType,
        requestCode: Int
    ): PendingIntent {
        // Adding this base gives request codes 11000–11003. Android keeps PendingIntents with
        // different request codes apart, so FLAG_UPDATE_CURRENT cannot overwrite one button's
        // extras with another's.
        val pushId = 11001
        val intent = Intent(context, KinjMainActivity::class.java)
        intent.putExtra("push_host_type", PushHostType.SYS_FOREGROUND)
        intent.putExtra("push_nav_from", from)
        intent.putExtra("push_nav_to", to)
        intent.putExtra("push_id", pushId)
        return PendingIntent.getActivity(
            context, requestCode + pushId, intent, CommonUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    fun buildResidentInfo(map: Map<String, Any?>): KinjResidentInfo {
        val lastClickDayTime = PushConfigStore.lastClickResidentDayBtnTime

        val lastClickAmendTime = PushConfigStore.lastClickResidentAmenBtnTime

        // Before 07:00 both flags count as clicked, which hides the circle and the red dot. After
        // 07:00 the day flag depends only on the stored click time.
        val isTodayClickedDay =
            if (TimeUtils.getCurrentDayMillis() > HOUR_MILLIS * 7)
                TimeWindowCheck.isWithinWindow(lastClickDayTime)
            else true


        // After 07:00 the amen flag is set by a click within the TimeWindowCheck window. Otherwise
        // it falls back to the map's key_resident_is_today_amened value, defaulting to false.
        val isTodayClickedAmend = if (TimeUtils.getCurrentDayMillis() > HOUR_MILLIS * 7)
            if (TimeWindowCheck.isWithinWindow(lastClickAmendTime)) true
            else (map["key_resident_is_today_amened"] ?: false) as Boolean
        else true

        // A mood name that does not match any ResidentMood constant becomes null instead of
        // failing.
        val mood = map["key_resident_mood"]?.let {
            try {
                ResidentMood.valueOf(it as String)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val moodText = try {
            (map["key_resident_mood_text"] as String?)?.takeIf { !it.isBlank() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Clamped so that 0 or a negative day shows as 1. A value in the map that is not an Int
        // throws ClassCastException out of this method, and so does a non-Int amen count.
        val defaultInstallDay = maxOf((map["key_resident_installed_day"] ?: 1) as Int, 1)
        val amenCount = (map["key_resident_amen_count"] ?: 0) as Int

        var newInfo = KinjResidentInfo(
            installDay = defaultInstallDay,
            isTodayClickedDay = isTodayClickedDay,
            curMood = mood,
            curMoodText = moodText,
            amenCount = amenCount,
            isTodayClickedAmend = isTodayClickedAmend
        )
        return newInfo
    }

    /**
     * Suspends until the Flutter callback answers. If the app is not ready or flutterMain is null,
     * the result is an empty map. A null reply is tracked and also treated as empty.
     */
    private suspend fun newResidentInfo(): KinjResidentInfo {
        val map: Map<String, Any?> = if (!AppBootstrap.isReady()) {
            emptyMap()
        } else {
            AppBootstrap.flutterMain?.let {
                suspendCancellableCoroutine { cont: CancellableContinuation<Map<String, Any?>> ->
                    it.queryResidentInfo { res ->
                        if (res == null) {
                            AnalysisUtil.trackSimpleEvent("kinj_Android_getfail_fromflutter")
                            cont.resume(emptyMap())
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            cont.resume(res as Map<String, Any?>)
                        }
                    }
                }
            } ?: emptyMap()
        }

        // For an empty map, the cached JSON from the last successful fetch is used. If the cache
        // is missing, empty or cannot be parsed, the result is built from defaults: day 1, no
        // mood, zero amens.
        if (map.isEmpty()) {
            val json = KeyValueStore.getString3("resident_info")
            val res = json?.takeIf { it.isNotEmpty() }
                ?.let {
                    runCatching {
                        GsonHolder.get().fromJson(json, KinjResidentInfo::class.java)
                    }.getOrNull()
                }
            return res ?: buildResidentInfo(map)
        } else {
            // A non-empty map is built into an info object and cached, so a later failed fetch can
            // still show real data. Errors while saving the cache are ignored.
            val defaultInfo = buildResidentInfo(map)
            runCatching {
                KeyValueStore.putString2("resident_info", GsonHolder.get().toJson(defaultInfo))
            }
            return defaultInfo
        }
    }

    @JvmStatic
    fun buildForegroundNotification(
        context: Context,
        info: KinjResidentInfo,
    ): Notification {
        val remoteViews = RemoteViews(context.packageName, R.layout.kinj_layout_foreground_notification)

        // INVISIBLE, not GONE, so the hidden circle and dot keep their space in the layout.
        val isTodayClick = if (info.isTodayClickedDay) View.INVISIBLE else View.VISIBLE
        val isAmendUnclicked = if (info.isTodayClickedAmend) View.INVISIBLE else View.VISIBLE
        val moodIcon = info.curMood?.iconRes ?: R.drawable.svg_add_to_wish

        val moodText = info.curMoodText ?: context.getString(R.string.kinj_me_txt_talktogod)
        val type = PigeonNotification.PushType.RESIDENT

        remoteViews.setViewVisibility(R.id.iv_circle, isTodayClick)
        // Clamped again because info read from the cached JSON skips the clamp in
        // buildResidentInfo.
        remoteViews.setTextViewText(R.id.tv_day, maxOf(info.installDay, 1).toString())
        remoteViews.setImageViewResource(R.id.iv_status_icon, moodIcon)
        remoteViews.setTextViewText(R.id.tv_status, moodText)
        remoteViews.setViewVisibility(R.id.iv_red_dot, isAmendUnclicked)

        remoteViews.setOnClickPendingIntent(
            R.id.fl_day,
            buildPendingIntent(context, type, PigeonNotification.PageType.HOME, 1)
        )
        remoteViews.setOnClickPendingIntent(
            R.id.ll_status,
            buildPendingIntent(context, type, PigeonNotification.PageType.WISH, 2)
        )
        remoteViews.setOnClickPendingIntent(
            R.id.ll_pray,
            buildPendingIntent(context, type, PigeonNotification.PageType.AMEN, 3)
        )
        // Also creates the base HOME pending intent; it is not attached to any view
        buildPendingIntent(context, type, PigeonNotification.PageType.HOME, 0)

        // The same RemoteViews serves both the collapsed and the expanded layout.
        return NotificationCompat.Builder(context, FOREGROUND_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notice)
            .setCustomContentView(remoteViews)
            .setCustomBigContentView(remoteViews)
            .setOngoing(false)
            .build()
    }

    private suspend fun refreshForegroundNotification(context: Context) {
        val info = newResidentInfo()
        // A failed post leaves residentInfo unchanged, so the next allowed tick tries again.
        if (residentInfo != info) {
            try {
                val notification = buildForegroundNotification(context, info)
                // In the foreground the service is started. startForegroundNotificationService
                // checks the foreground state again, so if the app moves to the background in
                // between, nothing is posted on this path.
                if (AppAnalysis.getInstance().isInForeground) {
                    startForegroundNotificationService(notification)
                } else {
                    val nc: NotificationManagerCompat = NotificationManagerCompat.from(context)
                    nc.notify(FOREGROUND_NOTIFICATION_ID, notification)
                }
                val enabled = NotificationHelper.isNotificationEnabled(context)
                // residentInfo is only updated while notifications are enabled. If permission was
                // revoked meanwhile, the next tick treats the data as new.
                if (enabled) {
                    residentInfo = info
                    trackForegroundShow()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AnalysisUtil.trackSimpleEvent("kinj_permanent_show_fail")
            }
        }
    }

    /**
     * Both events can fire in one call, and each writes the same key. Example: with no stored time
     * (0), both fire. If the last show was 3 h ago and still inside the TimeWindowCheck window,
     * only kinj_permanent_show fires.
     */
    fun trackForegroundShow() {
        val lastShownTime = KeyValueStore.getLong3("KEY_FOREGROUND_NOTIFICATION_SHOW_TIME", 0)
        val isLastShowWithin24Hours = TimeWindowCheck.isWithinWindow(lastShownTime)
        val now = System.currentTimeMillis()
        if (!isLastShowWithin24Hours) {
            AnalysisUtil.trackSimpleEvent("kinj_permanent_showonce")
            KeyValueStore.putLong2("KEY_FOREGROUND_NOTIFICATION_SHOW_TIME", System.currentTimeMillis())
        }
        if (abs(now - lastShownTime) > HOUR_MILLIS * 2) {
            AnalysisUtil.trackSimpleEvent("kinj_permanent_show")
            KeyValueStore.putLong2("KEY_FOREGROUND_NOTIFICATION_SHOW_TIME", System.currentTimeMillis())
        }
    }

    /**
     * Makes each report's read-check-write on its timestamp run in turn, one after another.
     */
    private val lock = Mutex()
    /**
     * Each permission is reported at most once while its stored timestamp stays inside the
     * TimeWindowCheck window. A report happens only when the permission is currently granted.
     */
    private fun reportPermissionEveryDay() {
        CoroutineScopes.mainScope.launch {
            lock.withLock {
                val context = Utils.getApp()
                if (Settings.canDrawOverlays(context)) {
                    val last = KeyValueStore.getLong3("KEY_ALERT_WINDOW_PERMISSION_REPORT", 0)
                    if (!TimeWindowCheck.isWithinWindow(last)) {
                        AnalysisUtil.trackSimpleEvent("kinj_float_on")
                        KeyValueStore.putLong2("KEY_ALERT_WINDOW_PERMISSION_REPORT", System.currentTimeMillis())
                    }
                }
                if (NotificationHelper.isNotificationEnabled(context)) {
                    val last = KeyValueStore.getLong3("KEY_NOTIFY_PERMISSION_REPORT", 0)
                    if (!TimeWindowCheck.isWithinWindow(last)) {
                        AnalysisUtil.trackSimpleEvent("kinj_notification_on")
                        KeyValueStore.putLong2("KEY_NOTIFY_PERMISSION_REPORT", System.currentTimeMillis())
                    }
                }
            }
        }

    }

    /**
     * Does nothing while the app is in the background unless ignoreForeground is true. From
     * Android O the service is started with startForegroundService.
     */
    fun startForegroundNotificationService(notification: Notification, ignoreForeground: Boolean = false) {
        if (!ignoreForeground && !AppAnalysis.getInstance().isInForeground) return
        val context = Utils.getApp()
        val serviceIntent = Intent(context, KinjSpecialUseForegroundService::class.java).apply {
            putExtra("extra_notification_id", FOREGROUND_NOTIFICATION_ID)
            putExtra("extra_notification", notification)
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val nc: NotificationManagerCompat = NotificationManagerCompat.from(context)
            nc.notify(FOREGROUND_NOTIFICATION_ID, notification)
        }
    }
}
