/*
 * Serializes event type 9 as buildBaseJson plus instance, network and bid ids, request time and
 * status, with the request id when set.
 */
package analytics.event;

import com.google.gson.JsonObject;

public final class AdRequestEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public long requestTime;
    /**
     * status is written for any non-negative value, including the default 0, so the JSON cannot
     * tell an unset status from 0.
     */
    public int status;
    /**
     * Sub ids default to -1 and are skipped until set.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    public String requestId;

    public AdRequestEvent() {
        eventType = 9;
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
        putIfValid(json, "request_time", requestTime);
        putIfValid(json, "status", status);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        // 扩展字段
        putIfValid(json, "request_id", requestId);
        return json;
    }
}
