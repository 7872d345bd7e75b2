package ads.parse

import ads.hook.getAdUrlFromUri
import ads.hook.getIdFromUri

/** Reads the app id a landing link names: its own id parameter, else that of the URL it wraps. */
object ValueParser {

    @JvmStatic
    fun parseValue(url: String?): String? =
        getIdFromUri(url)?.takeIf { it.isNotBlank() } ?: getAdUrlFromUri(url)?.takeIf { it.isNotBlank() }
}
