/*
 * Base for event classes that serialize themselves to a Gson JsonObject. Each subclass sets
 * eventType in its constructor and usually starts toJsonObject from buildBaseJson. It then adds
 * its own fields through putIfValid, which drops nulls, empty strings and negative numbers.
 * copyFrom fills the shared ids from an AdLoadInfo beforehand, and the -1 defaults depend on that
 * filter to keep unset ids out.
 */
package analytics.event;

import android.text.TextUtils;

import ads.config.AdSdk;
import extra.AdLoadInfo;
import analytics.mapper.EventTypeMapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 广告相关埋点事件的父类
 */
public abstract class BaseAdEvent {
    // 事件类型
    public int eventType;
    // 本地配置
    public int localConfig = -1;
    /**
     * 事件发生时间戳（毫秒）
     */
    public final long timestamp = System.currentTimeMillis();
    // 各种id信息
    public long ruleId = -1;
    public long abtId = -1;
    public int placementAdType = -1;
    /**
     * 广告位 ID（string 原始字符串）
     */
    public String placementId = "";

    /**
     * 获取事件类型
     */
    public abstract int getEventType();

    /**
     * 转换为 JsonObject
     */
    public abstract JsonObject toJsonObject();

    /**
     * 构建包含基础字段（event/timestamp/广告相关 id）的 JsonObject，
     * 供各子事件在 toJsonObject() 中调用
     */
    public final JsonObject buildBaseJson() {
        JsonObject json = new JsonObject();
        // An eventType of 0 gives a null event value, which Gson's addProperty stores as JSON null
        // rather than omitting.
        json.addProperty("event", eventType != 0 ? EventTypeMapper.toEventName(eventType) : null);
        json.addProperty("timestamp", timestamp);
        // Likewise, without an SDK config ad_app_id is written as JSON null instead of being left
        // out, unlike fields that pass through putIfValid.
        json.addProperty("ad_app_id", AdSdk.getInstance().getConfig() != null ? AdSdk.getInstance().getConfig().getAppId() : null);
        putIfValid(json, "rule_id", ruleId);
        putIfValid(json, "abt_id", abtId);
        putIfValid(json, "placement_ad_type", placementAdType);
        putIfValid(json, "local_config", localConfig);
        // 取最后一个下划线之后的数字作为广告位 id，解析失败为 -1
        int pos = -1;
        if (!TextUtils.isEmpty(placementId)) {
            // For example, "banner_12" yields "12" and pos 12. An id with no underscore is parsed
            // whole, because lastIndexOf returns -1 and substring then starts at 0. "abc" fails to
            // parse, so pos stays -1 and putIfValid drops it.
            String posStr = placementId.substring(placementId.lastIndexOf("_") + 1);
            try {
                pos = Integer.parseInt(posStr);
            } catch (Exception ignored) {
            }
        }
        putIfValid(json, "placement_id", pos);
        return json;
    }

    /**
     * 仅在值有效时写入：跳过 null、空字符串和负数
     */
    public static void putIfValid(JsonObject json, String key, Object value) {
        if (value == null) return;
        if (value instanceof String) {
            if (!TextUtils.isEmpty((String) value)) {
                json.addProperty(key, (String) value);
            }
        } else if (value instanceof Number) {
            Number num = (Number) value;
            // The sign test uses longValue(), so zero is written, a long keeps its sign (2147483648L
            // is kept) and -0.5 truncates to 0 and is kept.
            if (num.longValue() >= 0) {
                json.addProperty(key, num);
            }
        } else if (value instanceof Boolean) {
            json.addProperty(key, (Boolean) value);
        } else if (value instanceof Character) {
            if (!TextUtils.isEmpty(value.toString())) {
                json.addProperty(key, (Character) value);
            }
        } else if (value instanceof JsonElement) {
            // JsonElement values are added as they are, with no emptiness check; any other type
            // falls back to its toString.
            json.add(key, (JsonElement) value);
        } else {
            json.addProperty(key, value.toString());
        }
    }

    public final void copyFrom(AdLoadInfo info) {
        if (info == null) return;
        this.ruleId = info.ruleId;
        this.abtId = info.abtId;
        this.placementAdType = info.placementAdType;
        this.localConfig = info.localConfig;
        this.placementId = info.placementId;
    }
}
