/*
 * Checks PlacementConfigChecker.isSceneBlocked against placement settings written straight onto
 * the ConfigManager and GlobalConfig2 singletons, both reset to null after each test. The config's
 * own list takes precedence. The global defaults are read only while the config has none, and an
 * empty config list still counts as a list.
 */
package ads.bidding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ads.config.ConfigResponse2;
import ads.config.GlobalSettings;
import ads.config.PlacementSetting;
import ads.fetch.ConfigManager;
import ads.fetch.GlobalConfig2;

/** A placement is enabled for an ad type when the config's placement settings list it with that type or -1. */
public class PlacementConfigCheckerTest {

    private static PlacementSetting setting(String id, int adType) {
        PlacementSetting s = new PlacementSetting();
        s.placementId = id;
        s.adType = adType;
        return s;
    }

    @After
    public void tearDown() {
        ConfigManager.getInstance().configInit = null;
        GlobalConfig2.getInstance().placementSettings = null;
    }

    @Test
    public void configSettingsListThePlacementByTypeOrForAllTypes() {
        ConfigResponse2.ConfigInitData init = new ConfigResponse2.ConfigInitData();
        init.globalSettings = new GlobalSettings();
        init.globalSettings.placementSettings = new ArrayList<>(List.of(setting("open", 5), setting("any", -1)));
        ConfigManager.getInstance().configInit = init;

        // "open" is listed for type 5 only, so type 4 does not match.
        assertTrue(PlacementConfigChecker.isSceneBlocked(5, "open"));
        assertFalse(PlacementConfigChecker.isSceneBlocked(4, "open"));
        // -1 matches any type, here 3.
        assertTrue(PlacementConfigChecker.isSceneBlocked(3, "any"));
        // An empty placement id matches no entry.
        assertFalse(PlacementConfigChecker.isSceneBlocked(5, ""));
    }

    @Test
    public void globalDefaultsApplyOnlyWhenTheConfigHasNoList() {
        // No configInit is set here, so the global list decides.
        GlobalConfig2.getInstance().placementSettings = List.of(setting("reward", 4));
        assertTrue(PlacementConfigChecker.isSceneBlocked(4, "reward"));

        ConfigResponse2.ConfigInitData init = new ConfigResponse2.ConfigInitData();
        init.globalSettings = new GlobalSettings();
        // An empty list, not null, replaces the global defaults and matches nothing.
        init.globalSettings.placementSettings = new ArrayList<>();
        ConfigManager.getInstance().configInit = init;
        assertFalse(PlacementConfigChecker.isSceneBlocked(4, "reward"));
    }
}
