package ads.config;

import java.util.List;

/**
 * The config request: the versions the SDK holds and, per platform, its cache size and the time
 * of its newest GA rule.
 */
public class RemoteRequest {
    public String configVersion;
    public RequestApp app;
    public RequestPlacement placement;

    public static class RequestApp {
        public String version;
        public List<RequestPlatform> platforms;
    }

    public static class RequestPlacement {
        public String version;
    }

    public static class RequestPlatform {
        public int platform;
        public int cacheNum;
        public long ruleUpdateTime;
    }
}
