/*
 * Serializes event type 11 as buildBaseJson plus request time and status. Both are written when 0
 * or above, so their defaults of 0 are always sent.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdRequestStatusEvent extends BaseAdEvent {
    public long requestTime;
    public int status;

    public AdRequestStatusEvent() {
        eventType = 11;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "request_time", requestTime);
        putIfValid(json, "status", status);
        return json;
    }
}
