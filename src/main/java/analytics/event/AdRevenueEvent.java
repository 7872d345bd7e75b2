/*
 * Adds instance, network, ad type, scene, revenue, currency and precision to buildBaseJson.
 */
package analytics.event;

import com.google.gson.JsonObject;

/**
 * 广告收益事件（事件 24）。
 */
public final class AdRevenueEvent extends BaseAdEvent {
    public long instanceId;
    public int adnId;
    public int adType;
    public String sceneName;
    public double revenue;
    public String currency;
    public int precision;
    /**
     * Sub ids default to -1 and are skipped, and a null currency is skipped. precision and revenue
     * are written even at 0.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdRevenueEvent() {
        eventType = 24;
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
        // The class has no bid type field, so bid_type is sent as the constant 0.
        putIfValid(json, "bid_type", 0);
        putIfValid(json, "scene_name", sceneName);
        putIfValid(json, "revenue", revenue);
        putIfValid(json, "currency", currency);
        putIfValid(json, "precision", precision);
        putIfValid(json, "sub_instance_id", subInstanceId);
        putIfValid(json, "sub_adn_id", subAdnId);
        return json;
    }
}
