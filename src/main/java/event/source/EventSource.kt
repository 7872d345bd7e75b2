/*
 * Maps a raw event-source string to a three-value enum, where "CUSTOM_APP_EVENTS" becomes CUSTOM
 * and any unmatched string becomes OTHER.
 */
package event.source

 enum class EventSource {
    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER;

    companion object {
        fun fromRawValue(rawValue:String):EventSource{
            return if (rawValue == "MOBILE_APP_INSTALL") {
                MOBILE_APP_INSTALL
            } else if (rawValue == "CUSTOM_APP_EVENTS") {
                CUSTOM
            } else {
                OTHER
            }
        }
    }
}
