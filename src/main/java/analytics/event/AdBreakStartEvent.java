/*
 * Serializes event type 26 with the same fields as AdBreakEndEvent. breakTime is written as given,
 * so an unset value goes out as 0.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdBreakStartEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public long breakTime;
    public String sceneName;
    /**
     * Sub ids default to -1, which putIfValid skips; once set to zero or more, they are written.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdBreakStartEvent() {
        eventType = 26;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = buildBaseJson();
        putIfValid(json, "instance_id", instanceId);
        putIfValid(json, "adn_id", adnId);
        putIfValid(json, "ad_type", adType);
        putIfValid(json, "bid_type", bidType);
        putIfValid(json, "break_time", breakTime);
        putIfValid(json, "scene_name", sceneName);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        return json;
    }
}
