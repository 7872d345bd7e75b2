/*
 * Serializes event type 5, which has no fields of its own, so its JSON is exactly what
 * buildBaseJson produces.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class DefaultEvent5 extends BaseAdEvent {

    public DefaultEvent5() {
        eventType = 5;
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
