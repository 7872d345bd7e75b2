/*
 * Stores boolean flags in the private lib_prems preferences file. A null context or a failed
 * lookup turns writes into no-ops and makes reads return false.
 */
package app.permissions

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

/**
 * Utility for storing permission-related flags in SharedPreferences.
 */
object PermissionPrefs {

    fun setFlag(context: Context?, key: String?, value: Boolean) {
        // Null or empty keys are skipped, which keeps the !! below from throwing.
        if (TextUtils.isEmpty(key)) return
        val prefs = getPrefs(context) ?: return
        prefs.edit().putBoolean(key!!, value).apply()
    }

    fun getFlag(context: Context?, key: String?): Boolean {
        val prefs = getPrefs(context)
        return prefs?.getBoolean(key, false) ?: false
    }

    private fun getPrefs(context: Context?): SharedPreferences? {
        return try {
            context?.getSharedPreferences("lib_prems", Context.MODE_PRIVATE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
