/*
 * Builds event type 46 with its own JSON layout instead of buildBaseJson. Rule, abt and placement
 * fields and the creation timestamp are therefore absent, and the timestamp is taken when
 * toJsonObject runs.
 */
package analytics.event;

import android.text.TextUtils;

import ads.config.AdSdk;
import analytics.mapper.EventTypeMapper;
import app.ads.core.AesCipher;

import com.google.gson.JsonObject;

/**
 * 广告分析事件（事件 46）。
 */
public final class AdAnalysisEvent extends BaseAdEvent {
    /**
     * -1 marks said as unset, and only that value keeps it out of the JSON.
     */
    public int said = -1;
    public int aid;
    public int ape;
    public String pnm;
    public double bta;
    public boolean bpe;
    public String requestId;
    public String mid;

    public AdAnalysisEvent() {
        eventType = 46;
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    /**
     * 事件 46 独立构造 JSON，不复用 buildBaseJson（无 instanceId / adnId / 广告位等字段）。
     */
    @Override
    public final JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        putIfValid(json, "event", EventTypeMapper.toEventName(eventType));
        putIfValid(json, "aid", aid);
        putIfValid(json, "ad_app_id", AdSdk.getInstance().getConfig() != null ? AdSdk.getInstance().getConfig().getAppId() : null);
        putIfValid(json, "ape", ape);
        if (!TextUtils.isEmpty(pnm)) {
            // pnm is encrypted only when non-empty. bta is always converted and encrypted, so an
            // unset 0.0 is still sent as the encrypted text of "0.0". Either key is dropped if the
            // encrypted result is null or empty.
            putIfValid(json, "pnm", AesCipher.encrypt(pnm));
        }
        putIfValid(json, "bta", AesCipher.encrypt(String.valueOf(bta)));
        putIfValid(json, "bpe", bpe ? 1 : 0);
        putIfValid(json, "rid", requestId);
        json.addProperty("timestamp", System.currentTimeMillis());
        if (said != -1) {
            putIfValid(json, "said", said);
        }
        if (!TextUtils.isEmpty(mid)){
            putIfValid(json, "mid",mid);
        }
        return json;
    }
}
