package ads.config;

import java.util.List;

/**
 * The collector's rules per platform, with their version.
 */
public class GaConfig {
    public String version;
    public List<GaRule> rules;

    public static class GaRule {
        public int platform;
        public long updateTime;
    }
}
