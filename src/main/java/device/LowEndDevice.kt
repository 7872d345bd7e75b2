package device

import android.app.ActivityManager
import android.content.Context
import app.context.AppContextProvider

/** Whether this device counts as low-end for the ad filters: Android marks it as a low-RAM device. */
object LowEndDevice {
    fun check(): Boolean {
        val context = AppContextProvider.getInstance().context ?: return false
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return am.isLowRamDevice
    }
}
