/*
 * Serializes event type 13 as buildBaseJson plus instance, network, ad type, bid type and scene
 * name. Unlike the ad events beside it, it has no sub ids.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdSceneEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * A null or empty sceneName leaves the scene_name key out.
     */
    public String sceneName;

    public AdSceneEvent() {
        eventType = 13;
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
        return json;
    }
}
