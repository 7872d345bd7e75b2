package com.valneren.verse

import android.app.Application
import com.blankj.utilcode.util.Utils

/** The app's Application: hands itself to the libraries that read the app context. */
class KinjApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        AnalyticsSettings.start(this)
    }
}
