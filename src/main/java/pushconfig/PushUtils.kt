package pushconfig

/** Text helpers for push contents. */
object PushUtils {
    /** One part of a "text--author" entry, without the spaces around the separator. */
    @JvmStatic
    fun formatJustify3(text: String): String = text.trim()
}
