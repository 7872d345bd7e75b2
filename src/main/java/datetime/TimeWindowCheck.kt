package datetime

import analytics2.TimeUnits
import java.util.Calendar
import kotlin.math.abs

/** Checks a stored time against now: within the last 24 hours, or on today's local date. */
object TimeWindowCheck {
    @JvmStatic
    fun isWithinWindow(time: Long): Boolean = abs(System.currentTimeMillis() - time) < 24 * TimeUnits.HOUR_MILLIS

    @JvmStatic
    fun isToday(time: Long): Boolean {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return day[Calendar.YEAR] == now[Calendar.YEAR] && day[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]
    }
}
