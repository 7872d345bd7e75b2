/*
 * Sets one wake-up alarm that broadcasts to AlarmReceiver with FROM_ALARM set. The intent and
 * request code 0 are the same on every call, so each call replaces the pending alarm instead of
 * adding a second one.
 */
package com.valneren.verse.alarm

import analytics2.TimeUnits
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import analytics2.CommonUtils
import com.blankj.utilcode.util.Utils

/** Keeps the push alarm going: each alarm (and the app's start) sets the next one, [INTERVAL] later. */
object AlarmScheduler {
    /**
     * 15 times TimeUnits.MINUTE_MILLIS, measured from the moment of scheduling.
     */
    val INTERVAL = 15 * TimeUnits.MINUTE_MILLIS

    @JvmStatic
    fun scheduleNext(context: Context = Utils.getApp()) {
        val intent = Intent(context, AlarmReceiver::class.java).putExtra("FROM_ALARM", true)
        val pending = PendingIntent.getBroadcast(context, 0, intent, CommonUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val at = System.currentTimeMillis() + INTERVAL
        // The alarm uses wall-clock time, so changing the device clock moves it;
        // setAndAllowWhileIdle lets it fire in Doze on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
        else am.set(AlarmManager.RTC_WAKEUP, at, pending)
    }
}
