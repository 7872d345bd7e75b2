package ads.parser;

import com.google.gson.JsonObject;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.bidding.AdCandidate;
import ads.config.AdUnitItem;
import ads.config.Placement;
import json.GsonHolder;

import java.util.ArrayList;

/**
 * Turns a placement of ConfigManager's config into the candidate list the strategies load: one
 * AdCandidate per unit, its instance filled from the unit (as the config JSON fills it elsewhere).
 */
public final class ConfigParser {

    private ConfigParser() {
    }

    public static ArrayList<AdCandidate> parse(Placement placement) {
        ArrayList<AdCandidate> list = new ArrayList<>();
        if (placement == null || placement.units == null) return list;
        for (AdUnitItem unit : placement.units) {
            if (unit == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("adId", unit.unitId);
            o.addProperty("instanceId", unit.instanceId);
            o.addProperty("platformId", unit.platform);
            o.addProperty("adType", unit.adType);
            o.addProperty("placementAdType", placement.adType);
            o.addProperty("placementId", placement.placementId);
            // AdMob units carry the predicted eCPM once ConfigManager has one; others their price.
            o.addProperty("ecpm", unit.ecpm > 0 ? unit.ecpm : unit.price);
            o.addProperty("configEcpm", unit.price);
            o.addProperty("bidType", unit.serverBidding);
            o.addProperty("s2S", unit.serverBidding == 1);
            o.addProperty("substitute", unit.replacement);
            o.addProperty("persistent", unit.persistent);
            o.addProperty("instanceValue", unit.priority);
            AdCandidate candidate = new AdCandidate(GsonHolder.get().fromJson(o, OptAdInfoInner.class));
            candidate.setPreCache(unit.preCache ? 1 : 0);
            candidate.setDynamicFloor(unit.dynamicFloor ? 1 : 0);
            candidate.setBackup(unit.replacement ? 1 : 0);
            // MediationCacheLoader reads a TopOn rank above 0 as a backup (替补) instance and a
            // TradPlus rank above 0 as a dynamic-floor instance.
            candidate.setToponBidRank(unit.replacement ? 1 : 0);
            candidate.setTradplusBidRank(unit.dynamicFloor ? 1 : 0);
            list.add(candidate);
        }
        return list;
    }
}
