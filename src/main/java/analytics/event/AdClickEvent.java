/*
 * Serializes event type 15 as buildBaseJson plus instance, network, bid, click time and scene
 * fields, followed by loadTime and requestId.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdClickEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public long adClickTime;
    public String sceneName;
    /**
     * The -1 defaults hide the sub ids, and requestId is omitted when null or empty.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public long loadTime;
    public String requestId;

    public AdClickEvent() {
        eventType = 15;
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
        putIfValid(json, "ad_click_time", adClickTime);
        putIfValid(json, "scene_name", sceneName);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        // 扩展字段
        putIfValid(json, "show_time", adClickTime);
        // show_time above reuses adClickTime, so it always equals ad_click_time. loadTime, like
        // the other longs, is kept when it is 0.
        putIfValid(json, "load_time", loadTime);
        putIfValid(json, "request_id", requestId);
        return json;
    }
}
