package ads.bidding;

import java.util.List;

import ads.config.ConfigResponse2;
import ads.config.GlobalSettings;
import ads.config.PlacementSetting;
import ads.fetch.ConfigManager;
import ads.fetch.GlobalConfig2;

public abstract class PlacementConfigChecker {
    /**
     * True when the config's placement settings list this scene for the ad type (-1 for every
     * type): a listed scene shows no ad. sceneId must be non-null; an empty id or no list gives
     * false.
     */
    public static boolean isSceneBlocked(int adType, String sceneId) {
        ConfigResponse2.ConfigInitData configInit = ConfigManager.getInstance().configInit;
        GlobalSettings globalSettings = configInit == null ? null : configInit.globalSettings;
        List<PlacementSetting> placements = globalSettings != null ? globalSettings.placementSettings : null;
        // Falls back only on a null list; an empty ConfigManager list is kept and yields false.
        if (placements == null) {
            placements = GlobalConfig2.getInstance().placementSettings;
        }

        if (placements == null || sceneId.isEmpty()) {
            return false;
        }

        // Same-id entries with another type are skipped, not rejected.
        for (PlacementSetting placement : placements) {
            if (sceneId.equals(placement.placementId)) {
                int configType = placement.adType;
                // -1 matches every ad type
                if (configType == -1 || configType == adType) {
                    return true;
                }
            }
        }

        return false;
    }
}
