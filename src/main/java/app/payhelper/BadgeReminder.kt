package app.payhelper

/** The state gate the notification code consults: state 1 (show), not active, no records; the record calls keep nothing. */
object BadgeReminder {
    @JvmStatic
    fun status(flag: Boolean): Int = 1

    @JvmStatic
    fun isEnabled(): Boolean = false

    @JvmStatic
    fun records(): List<Any> = emptyList()

    @JvmStatic
    fun recordInt(value: Int) {}

    @JvmStatic
    fun recordLong(value: Long) {}

    @JvmStatic
    fun recordString(value: String) {}

    /** Attempts allowed for a push kind: the given count. */
    @JvmStatic
    fun attemptsFor(count: Int): Int = count

    @JvmStatic
    fun format(text: String): String = text
}
