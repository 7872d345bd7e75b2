package com.valneren.verse

import android.app.Application
import app.analysis.AppAnalysis
import java.util.Locale

/**
 * The settings the app's start gives AppAnalysis. Each is a system property (analytics.*); an
 * empty upload URL keeps the one EventConfig stored on an earlier run.
 */
object AnalyticsSettings {
    /** The Flutter channel whose messages EventRouter dispatches. */
    const val EVENT_CHANNEL = "com.valneren.verse/event"

    @JvmStatic
    fun start(app: Application) {
        AppAnalysis.getInstance().init(
            app,
            System.getProperty("analytics.uploadUrl", ""),
            System.getProperty("analytics.coreUrl", ""),
            System.getProperty("analytics.lang", Locale.getDefault().language),
            System.getProperty("analytics.channel", "google_play"),
            Integer.getInteger("analytics.appId", 0),
            System.getProperty("analytics.appKey", ""),
            System.getProperty("analytics.gameId", app.packageName),
        )
    }
}
