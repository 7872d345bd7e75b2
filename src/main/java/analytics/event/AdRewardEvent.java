/*
 * Serializes event type 18 as buildBaseJson plus instance, network, bid, scene and award count.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdRewardEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public String sceneName;
    /**
     * awardNum defaults to 0 and is written even when unset, while putIfValid drops a negative
     * count.
     */
    public int awardNum;
    public long subAdnId = -1;
    /**
     * Sub ids default to -1, so they are left out unless assigned.
     */
    public int subInstanceId = -1;

    public AdRewardEvent() {
        eventType = 18;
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
        putIfValid(json, "scene_name", sceneName);
        putIfValid(json, "award_num", awardNum);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        return json;
    }
}
