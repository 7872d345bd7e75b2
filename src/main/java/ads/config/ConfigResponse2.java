package ads.config;

import java.util.List;

/**
 * The ad config server's answer (read with Gson): the mediation config, the GA rules and the SC
 * section, each with its own version.
 */
public class ConfigResponse2 {
    public Wrapper wrapper;

    public static class Wrapper {
        public ConfigInitData configInit;
        public GaConfig gaConfig;
        public ScConfig scConfig;
    }

    public static class ConfigInitData {
        public String version;
        public List<PlacementRule> placements;
        public List<AdConfigEntry> thirdParty;
        public GlobalSettings globalSettings;
    }

    /** One placement with its units as the server sends it. */
    public static class PlacementRule {
        public String placementId;
        public int adType;
        public int cacheNum;
        /** 1: the units load in parallel; anything else: waterfall. */
        public double strategy;
        public List<UnitBean> units;
    }

    public static class UnitBean {
        public String unitId;
        /** The instance id the S2S bids are keyed by. */
        public long instanceId;
        public String name;
        public int platform;
        /** 1 high, 2 mid, otherwise low. */
        public int priority;
        public int serverBidding;
        public boolean dynamicFloor;
        public boolean preCache;
        /** From 100000 up the 100000s digit is a flag and the price sits in the lower digits. */
        public double rawPrice;
        public boolean replacement;
        public boolean persistent;
    }
}
