/*
 * Values written by Flutter's shared_preferences plugin are read from its
 * "FlutterSharedPreferences" file, with the "flutter." prefix that plugin adds to every key. The
 * first-install time read here determines whether today is the first launch day.
 */
package analytics2

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import datetime.TimeWindowCheck

object FlutterPrefs {
    /**
     * The preferences are opened on first use, which requires Utils.getApp() to be available by
     * then.
     */
    private val prefs: Lazy<SharedPreferences> = lazy {
        createSharedPrefs()
    }

    fun getFirstAppInstallTime(): Long {
        return getLong2("FirstAppInstallTimeKey")
    }

    /**
     * For example, "FirstAppInstallTimeKey" becomes "flutter.FirstAppInstallTimeKey".
     */
    private fun addFlutterPrefix(key: String): String = "${"flutter."}$key"

    fun getLong2(key: String, defaultValue: Long = 0L): Long = getPrefs().getLong(addFlutterPrefix(key), defaultValue)

    private fun createSharedPrefs() = Utils.getApp().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    private fun getPrefs(): SharedPreferences {
        return prefs.value
    }

    fun isFirstLaunchDay(): Boolean {
        // A missing or non-positive install time reads as 0, and the method then answers that
        // today is the first launch day.
        if (this.getFirstAppInstallTime() <= 0L) {
            return true
        }
        return TimeWindowCheck.isToday(this.getFirstAppInstallTime())
    }
}
