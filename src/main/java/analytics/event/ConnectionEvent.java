/*
 * Builds event type 47 without buildBaseJson. Only the event name, encrypted con, app id, request
 * id and a send-time timestamp are written.
 */
package analytics.event;

import ads.config.AdSdk;
import analytics.mapper.EventTypeMapper;
import app.ads.core.AesCipher;

import com.google.gson.JsonObject;

/**
 * 连接事件（事件 47）。
 */
public final class ConnectionEvent extends BaseAdEvent {
    public String con;
    public String requestId;

    public ConnectionEvent() {
        eventType = 47;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    /**
     * 事件 47 独立构造 JSON，不复用 buildBaseJson（无广告位等字段）。
     */
    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        putIfValid(json, "event", EventTypeMapper.toEventName(eventType));
        // con goes to AesCipher.encrypt even when null or empty; the key is left out only when the
        // encrypted result is null or empty.
        putIfValid(json, "con", AesCipher.encrypt(con));
        putIfValid(json, "ad_app_id", AdSdk.getInstance().getConfig() != null ? AdSdk.getInstance().getConfig().getAppId() : null);
        putIfValid(json, "rid", requestId);
        json.addProperty("timestamp", System.currentTimeMillis());
        return json;
    }
}
