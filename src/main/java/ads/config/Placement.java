package ads.config;

import java.util.List;

/**
 * A placement of the parsed config: its ad type, cache size, strategy (1 the bid strategy,
 * MediationBidCache; 0 the waterfall, MediationCacheLoader) and units.
 */
public class Placement {
    public String placementId;
    public int adType;
    public int cacheNum;
    public int strategy;
    public List<AdUnitItem> units;
    /** Load order among the placements the strategies run (1 when unset by the config). */
    public int priority = 1;
}
