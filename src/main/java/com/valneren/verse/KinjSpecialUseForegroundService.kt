/*
 * Runs as a started service that puts the notification passed in its start intent into the
 * foreground, using the special-use service type on API 34 and up. A start without a notification
 * stops the service. The running flag is set in onCreate and cleared in onDestroy, so other code
 * can ask isRunning without binding.
 */
package com.valneren.verse

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

/** Keeps the resident notification it is given ("extra_notification", id "extra_notification_id") in the foreground. */
class KinjSpecialUseForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing id extra falls back to FOREGROUND_NOTIFICATION_ID.
        val id = intent?.getIntExtra("extra_notification_id", FOREGROUND_NOTIFICATION_ID) ?: FOREGROUND_NOTIFICATION_ID
        val notification: Notification? = intent?.getParcelableExtra("extra_notification")
        if (notification == null) {
            // stopSelf(startId) stops only if this is the latest start, so a newer start that
            // carries a notification keeps the service alive.
            stopSelf(startId)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(id, notification)
        }
        // After the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    companion object {
        /**
         * Written on the service's lifecycle thread and possibly read from other threads, hence
         * volatile.
         */
        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running
    }
}
