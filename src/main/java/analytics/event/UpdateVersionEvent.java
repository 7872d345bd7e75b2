/*
 * Event type 10, reported as update_version, adds no fields, so toJsonObject returns the base JSON
 * unchanged.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class UpdateVersionEvent extends BaseAdEvent {

    public UpdateVersionEvent() {
        eventType = 10;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        return buildBaseJson();
    }
}
