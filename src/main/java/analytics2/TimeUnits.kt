/*
 * Millisecond lengths of an hour, minute and second.
 */
package analytics2

import java.util.concurrent.TimeUnit

object TimeUnits {
    /**
     * That is 3_600_000, 60_000 and 1_000 ms.
     */
    val HOUR_MILLIS = TimeUnit.HOURS.toMillis(1L)
    val MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1L)
    val SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1L)
}
