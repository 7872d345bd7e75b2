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
        /** The platform's collect rule (AES-encrypted) and the ad types it is enabled for. */
        public String rule;
        public List<Integer> enableAdType;
    }
}
