package ads.fetch;

import java.util.List;

import ads.config.BlockSettings;
import ads.config.PlacementSetting;

/**
 * The global settings in effect: the last config's values (ConfigManager writes them) or the
 * defaults.
 */
public final class GlobalConfig2 {
    private static final GlobalConfig2 INSTANCE = new GlobalConfig2();

    public volatile long loadTimeout;
    public volatile int retryCount;
    public volatile long bidTimeout;
    public volatile long cacheExpire;
    public volatile List<PlacementSetting> placementSettings;
    public volatile BlockSettings blockSettings;
    /** Bid floors used when the config carries none. */
    public volatile List<ads.config.CountryFloorConfig> defaultFloorConfigs;
    /** Used when the config carries no global settings; 0 would drop the test events. */
    public final int defaultEventSwitch = 1;

    private GlobalConfig2() {
    }

    public static GlobalConfig2 getInstance() {
        return INSTANCE;
    }
}
