/*
 * Serializes event type 22 as buildBaseJson plus session type, id and duration. type and duration
 * are written from 0 upward, and sessionId only when non-empty.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class SessionEvent extends BaseAdEvent {
    public int type;
    public String sessionId;
    public long sessionDuration;

    public SessionEvent() {
        eventType = 22;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "type", type);
        putIfValid(json, "session_id", sessionId);
        putIfValid(json, "session_duration", sessionDuration);
        return json;
    }
}
