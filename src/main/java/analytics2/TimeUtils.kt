/*
 * Time helpers format durations, give the time of day in the device's zone, build integer date
 * keys, and compare calendar days in a fixed zone. Durations use the TimeUnits constants.
 * isSameDay builds a fresh Calendar for each call and passes it to getDateKey, with its zone
 * obtained from getTimeZone.
 */
package analytics2

import android.text.TextUtils
import android.util.Log
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max

object TimeUtils {
    fun formatDuration(millis: Long): String {
        // Negative input is clamped, so it prints 00:00:00.
        val m = max(0L, millis)
        // Hours are not wrapped at 24. For example, 3_725_000 ms gives 01:02:05, and 100 hours
        // gives 100:00:00.
        val hours = m / TimeUnits.HOUR_MILLIS
        val minutes = (m % TimeUnits.HOUR_MILLIS) / TimeUnits.MINUTE_MILLIS
        val seconds = ((m % TimeUnits.MINUTE_MILLIS) / TimeUnits.SECOND_MILLIS)

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun getMillisOfDay(timeMillis: Long): Long {
        val dayMillis = 24 * TimeUnits.HOUR_MILLIS
        // zoneMillis: 本地时区时间
        var zoneMillis = timeMillis

        val zoneOffset = TimeZone.getDefault().getOffset(timeMillis) // 获取默认时区偏移量
        // The offset includes daylight saving. Example: 12:30 UTC in a UTC+8 zone gives 20:30,
        // i.e. 73_800_000.
        zoneMillis += zoneOffset // 转换为本地时间

        // Taking the remainder by one day drops the date, leaving milliseconds since local
        // midnight.
        return zoneMillis % dayMillis
    }

    fun getCurrentDayMillis(): Long {
        return getMillisOfDay(System.currentTimeMillis())
    }

    /**
     * 获取日期的整数表示
     * 若要比较的话，请先使用[Calendar.setTimeZone]设置要比较的时区
     */
    fun getDateKey(calendar: Calendar, timeMillis: Long): Int {
        // This mutates the caller's calendar, and the key is read in whatever zone that calendar
        // already has.
        calendar.setTimeInMillis(timeMillis)

        // Calendar.MONTH is zero-based, hence the +1. Month index 2 with day 7 contributes 300 + 7
        // to the key.
        return calendar[Calendar.YEAR] * 10000 + (calendar[Calendar.MONTH] + 1) * 100 + calendar[Calendar.DAY_OF_MONTH]
    }

    fun isSameDay(timeMillis1: Long, timeMillis2: Long): Boolean {
        val calendar = Calendar.getInstance()
        // Both instants are compared in the fixed "GMT-5" zone, not the device zone.
        calendar.setTimeZone(getTimeZone("GMT-5"))

        return getDateKey(calendar, timeMillis1) == getDateKey(calendar, timeMillis2)
    }

    /**
     * 获取时区
     */
    fun getTimeZone(timezoneId: String?): TimeZone? {
        // A null or empty id returns null. Any exception from the lookup also ends in null.
        if (TextUtils.isEmpty(timezoneId)) return null

        return try {
            TimeZone.getTimeZone(timezoneId)
        } catch (e: Throwable) {
            Result.failure<Any>(e)
            null
        }
    }
}
