package ads.config;

import java.util.List;

/**
 * The config's global settings: load, retry and bid timing, the price ratio, the event switch,
 * the enabled placements and the block rules.
 */
public class GlobalSettings {
    public double priceRatio = 1.0;
    public long loadTimeout;
    public int retryCount;
    public long bidTimeout;
    public long cacheExpire;
    /** 0 drops the test events. */
    public int eventSwitch = 1;
    public List<PlacementSetting> placementSettings;
    public BlockSettings blockSettings;
    /** Bid floors by ad type and country, for S2S bids whose instance sets none. */
    public List<CountryFloorConfig> floorConfigs;
    /** Non-zero keeps Pangle out for US users; null (not in the config) counts as on. */
    public Integer pangleBlockUs;
}
