package analytics2

/** Cause-chain checks. */
object ExceptionUtils {
    /** True when [throwable] or one of its causes is a [type]. */
    @JvmStatic
    fun hasCauseOfType(throwable: Throwable, type: Class<out Throwable>): Boolean {
        var t: Throwable? = throwable
        while (t != null) {
            if (type.isInstance(t)) return true
            t = if (t.cause === t) null else t.cause
        }
        return false
    }
}
