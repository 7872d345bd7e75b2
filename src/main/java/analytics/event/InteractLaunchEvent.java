/*
 * Event type 7, reported as interact_launch, adds no fields, so its JSON is just the base JSON.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class InteractLaunchEvent extends BaseAdEvent {

    public InteractLaunchEvent() {
        eventType = 7;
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
