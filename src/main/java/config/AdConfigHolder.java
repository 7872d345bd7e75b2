package config;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The legacy ad config as the SDK reads it: networks by id, the networks the placement rules
 * use (id to count of instances), the global settings and the placements by id.
 */
public final class AdConfigHolder {
    public final HashMap<Integer, AdnData> adnDataMap = new HashMap<>();
    public final HashMap<Integer, Integer> enabledAdnIds = new HashMap<>();
    public final HashMap<String, AdPlacementData> placements = new HashMap<>();
    public final GlobalConfig globalConfig;
    /** The report codes of the event types the config lets through. */
    public final List<Integer> eventCodes = new ArrayList<>();
    /** 1 when the config came from the app's own file, else 0; reported with each event. */
    public final int localConfig;

    public AdConfigHolder(AdConfigRsp rsp, boolean local) {
        localConfig = local ? 1 : 0;
        AdConfigRsp.AdConfigData data = rsp == null ? null : rsp.getAdConfigData();
        globalConfig = data == null ? null : data.getGlobalConfig();
        if (data == null) {
            return;
        }
        if (data.getEventCodes() != null) {
            eventCodes.addAll(data.getEventCodes());
        }
        if (data.getAdnList() != null) {
            for (AdnData adn : data.getAdnList()) {
                if (adn != null) {
                    adnDataMap.put(adn.getAdnId(), adn);
                }
            }
        }
        if (data.getPlacements() != null) {
            for (AdPlacementData placement : data.getPlacements()) {
                if (placement == null || placement.getPlacementId() == null) {
                    continue;
                }
                placements.put(placement.getPlacementId(), placement);
                if (placement.getRules() == null) {
                    continue;
                }
                for (AdPlacementData.AdPlacementRule rule : placement.getRules()) {
                    countInstances(rule == null ? null : rule.getGroups());
                }
            }
        }
    }

    private void countInstances(List<GroupData> groups) {
        if (groups == null) {
            return;
        }
        for (GroupData group : groups) {
            if (group == null || group.getAdList() == null) {
                continue;
            }
            for (OptAdInfoInner info : group.getAdList()) {
                if (info != null) {
                    Integer count = enabledAdnIds.get(info.getPlatformId());
                    enabledAdnIds.put(info.getPlatformId(), count == null ? 1 : count + 1);
                }
            }
        }
    }

    /** The placement's first rule; null for an unknown placement or one without rules. */
    public AdPlacementData.AdPlacementRule findPlacement(String placementId, String network) {
        AdPlacementData placement = placements.get(placementId);
        if (placement == null || placement.getRules() == null || placement.getRules().isEmpty()) {
            return null;
        }
        return placement.getRules().get(0);
    }
}
