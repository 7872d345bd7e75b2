/*
 * Serializes event type 28 as buildBaseJson plus instance, network, bid, close time and scene
 * fields, with a request id when one is set.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdCloseEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public long closeTime;
    public String sceneName;
    /**
     * Sub ids start at -1 and stay out of the JSON until they get a non-negative value. A
     * closeTime of 0 is still written.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public String requestId;

    public AdCloseEvent() {
        eventType = 28;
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
        putIfValid(json, "close_time", closeTime);
        putIfValid(json, "scene_name", sceneName);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        // 扩展字段
        putIfValid(json, "request_id", requestId);
        return json;
    }
}
