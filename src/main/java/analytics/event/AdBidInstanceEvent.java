/*
 * Serializes event type 25 as buildBaseJson plus instance, network, ad type and bid type ids.
 */
package analytics.event;

import com.google.gson.JsonObject;

/**
 * 广告事件（事件 25）
 */
public final class AdBidInstanceEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * Sub ids default to -1, so putIfValid drops them unless they are set. The other ints default
     * to 0 and are always written, because putIfValid keeps zero.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdBidInstanceEvent() {
        eventType = 25;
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
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        return json;
    }
}
