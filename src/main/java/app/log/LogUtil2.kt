/*
 * Logs long strings at error level in 4000-character chunks, and null or empty input logs nothing.
 * For example, 9000 characters give the tags VirtualUtil, VirtualUtil-1 and VirtualUtil-2, and the
 * last chunk holds 1000.
 */
package app.log

import android.util.Log

object LogUtil2 {
    @JvmStatic
    fun logLong(longStr: String?) {
        longStr ?: return
        if (longStr.isEmpty()) return
        val length = longStr.length
        val maxLogLength = 4000
        for (i in 0 until length step maxLogLength) {
            val start = i
            val end = minOf(i + maxLogLength, length)
            val logTag = "VirtualUtil${if (i == 0) "" else "-${i / maxLogLength}"}"
            // 打印子字符串
            Log.e(logTag, longStr.substring(start, end))
        }
    }
}
