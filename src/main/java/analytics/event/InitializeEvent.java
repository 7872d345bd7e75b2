/*
 * Reports the SDK start as event type 1; its JSON is the base fields plus success.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class InitializeEvent extends BaseAdEvent {
    /** 1 when the SDK started, 0 when it failed. */
    public int success;

    public InitializeEvent() {
        // EventTypeMapper reports type 1 as initialize.
        eventType = 1;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "success", success);
        return json;
    }
}
