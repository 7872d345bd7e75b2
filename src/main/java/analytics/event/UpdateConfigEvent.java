/*
 * Event type 8, reported as update_config, adds no fields of its own, so toJsonObject returns the
 * base JSON.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class UpdateConfigEvent extends BaseAdEvent {

    public UpdateConfigEvent() {
        eventType = 8;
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
