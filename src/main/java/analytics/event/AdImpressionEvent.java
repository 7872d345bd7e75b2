/*
 * Serializes event type 23 as buildBaseJson plus instance, network, ad type, scene, revenue and
 * request id; there is no bid type field.
 */
package analytics.event;

import com.google.gson.JsonObject;

import com.jalvator.ads.optAdApi.bean.OptAdSceneType;

public final class AdImpressionEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public String sceneName;
    public double revenue;
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public String requestId;
    /**
     * dynamicFloorPrice defaults to 0 and is therefore always written. sceneType is optional and
     * is sent as its code only when set.
     */
    public int dynamicFloorPrice = 0;
    public OptAdSceneType sceneType = null;

    public AdImpressionEvent() {
        eventType = 23;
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
        putIfValid(json, "scene_name", sceneName);
        // revenue defaults to 0.0, which passes the filter, so an impression without revenue still
        // carries the key.
        putIfValid(json, "revenue", revenue);
        putIfValid(json, "request_id", requestId);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        // 扩展字段
        putIfValid(json, "dynamic_floor_price",dynamicFloorPrice);
        if (sceneType != null){
            putIfValid(json, "scene_type",sceneType.getCode());
        }
        return json;
    }
}
