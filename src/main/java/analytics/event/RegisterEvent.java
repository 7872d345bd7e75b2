/*
 * Event type 2, reported as register, adds no fields, so its JSON is exactly the base JSON.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class RegisterEvent extends BaseAdEvent {

    public RegisterEvent() {
        eventType = 2;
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
