package com.valneren.verse

import analytics2.PermissionReport
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import permission.guide.PermissionGuide

/** The app's Application: hands itself to the libraries that read the app context. */
class KinjApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        AnalyticsSettings.start(this)
        // Scheduled pushes and the resident notification: channels, the first alarm, the resident timer.
        com.valneren.verse.notification.PushNotifyManager.start(this)
        // The permission screens' events go to analytics; the granted states are reported once a day
        PermissionGuide.addCallback { event, extras -> PermissionReport().reportPermissionEvent(event, extras ?: Bundle.EMPTY) }
        PermissionReport.reportPermissionOnInit()
    }
}
