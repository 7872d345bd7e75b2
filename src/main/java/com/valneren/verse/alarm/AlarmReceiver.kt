package com.valneren.verse.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.valneren.verse.notification.PushNotifyManager

/**
 * Receives the scheduled alarm broadcast and, when it really comes from the alarm,
 * triggers the follow-up work and the notification.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val isFromAlarm = intent?.getBooleanExtra("FROM_ALARM", false)
        Log.d("AlarmReceiver", "onReceive: isFromAlarm=$isFromAlarm")

        // A null intent gives null and a missing extra gives false, so only an explicit true extra
        // reaches the calls below.
        if (isFromAlarm == true) {
            AlarmScheduler.scheduleNext(context)
            PushNotifyManager.instance.checkAndNotify()
        }
    }
}
