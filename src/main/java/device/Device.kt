package device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.Utils

/** Device state that limits what the app's notifications may do. */
object Device {
    /** The user has restricted the app's background work (API 28+). */
    @JvmStatic
    fun isRestricted(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val am = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.isBackgroundRestricted
    }
}
