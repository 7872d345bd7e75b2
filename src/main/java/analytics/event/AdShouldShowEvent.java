/*
 * Records, as event type 14, that a placement is about to show, adding its config type, position
 * id and cached ad count to the base JSON.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdShouldShowEvent extends BaseAdEvent {
    /** The placement's type in the config. */
    public int type;
    public String adPositionId;
    /** Ads cached for the placement. */
    public int count;

    public AdShouldShowEvent() {
        // EventTypeMapper reports 14 as ad_should_show.
        eventType = 14;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "type", type);
        putIfValid(json, "ad_position_id", adPositionId);
        putIfValid(json, "count", count);
        return json;
    }
}
