package analytics2

import android.os.Bundle
import android.util.Log
import app.analysis.AppAnalysis
import app.analysis.BaseEvent

/**
 * The app's one event entry (also called as analytics.EventLogger and common.Analytics): every
 * call goes to [AppAnalysis], which batches and uploads it.
 */
object AnalysisUtil {
    private const val TAG = "AnalysisUtil"

    @JvmStatic
    fun logEvent(eventId: String) {
        AppAnalysis.getInstance().logEvent(eventId)
    }

    @JvmStatic
    fun trackSimpleEvent(eventId: String) = logEvent(eventId)

    /** Sends [eventId] with the sub-behavior [subId] ("sub_behavior_id"). */
    @JvmStatic
    fun trackSubBehavior(eventId: String, subId: String) {
        AppAnalysis.getInstance().logSubEvent(eventId, subId, null, false)
    }

    /** Sub-behavior named after the event with [key] appended, e.g. "kinj_push_activity_daily". */
    @JvmStatic
    fun trackAppendedEvent(eventId: String, key: String) = trackSubBehavior(eventId, "${eventId}_$key")

    /** Key of a push type: its name in lower case; [floatWindow] marks the overlay card. */
    @JvmStatic
    @JvmOverloads
    fun pushTypeToKey(type: Enum<*>, floatWindow: Boolean = false): String =
        type.name.lowercase() + if (floatWindow) "_float" else ""

    @JvmStatic
    fun trackNotifyEnabled(enabled: Boolean) =
        trackSubBehavior("notification_permission_granted", if (enabled) "1" else "0")

    /** An event object from the Flutter router; [name] and [params] are its name and fields. */
    fun trackEventWithBundle(event: BaseEvent, name: String, params: Bundle) {
        Log.d(TAG, "$name: $params")
        AppAnalysis.getInstance().onEvent(event)
    }
}
