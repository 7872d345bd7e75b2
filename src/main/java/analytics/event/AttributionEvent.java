/*
 * Serializes event type 6 as buildBaseJson plus media source and return value, each written only
 * when non-empty. returnValue goes out under the key "return".
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AttributionEvent extends BaseAdEvent {
    public String mediaSource;
    public String returnValue;

    public AttributionEvent() {
        eventType = 6;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "media_source", mediaSource);
        putIfValid(json, "return", returnValue);
        return json;
    }
}
