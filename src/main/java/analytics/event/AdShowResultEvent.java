/*
 * Reports the outcome of a show attempt as event type 16, adding instance, network, scene, timing,
 * revenue and request fields to the base JSON.
 */
package analytics.event;

import com.google.gson.JsonObject;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;

public final class AdShowResultEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public String sceneName;
    public OptAdSceneType sceneType;
    public long showTime;
    public int success;
    public String requestId;
    /**
     * subAdnId and subInstanceId start at -1 rather than 0, so a sub-network that was never set
     * differs from id 0.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    /** Per impression (eCPM / 1000). */
    public double ecpm;
    public String currency;
    public int precision;

    public AdShowResultEvent() {
        eventType = 16;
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
        // The scene type is written as its code and left out when none was set, since getCode
        // cannot be called on null.
        if (sceneType != null) {
            putIfValid(json, "scene_type", sceneType.getCode());
        }
        putIfValid(json, "show_time", showTime);
        putIfValid(json, "success", success);
        putIfValid(json, "request_id", requestId);
        putIfValid(json, "sub_adn_id", subAdnId);
        putIfValid(json, "sub_instance_id", subInstanceId);
        // An eCPM of 2.5 is stored here as 0.0025.
        putIfValid(json, "ecpm", ecpm);
        putIfValid(json, "currency", currency);
        putIfValid(json, "precision", precision);
        return json;
    }
}
