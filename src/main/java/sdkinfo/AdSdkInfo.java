/*
 * Keeps the app id, key, language and debug flag in one immutable Config. applyConfig replaces
 * that Config as a whole, so a reader of the volatile field sees either the old set or the new
 * set, never a mix.
 */
package sdkinfo;

/**
 * The app id, app key, language and debug switch the SDK was last set up with.
 */
public final class AdSdkInfo {
    public static final class Config {
        public final String appId;
        public final String appKey;
        public final String language;
        public final boolean debug;

        /**
         * Package-private, so outside code builds one through createConfig.
         */
        Config(String appId, String appKey, String language, boolean debug) {
            this.appId = appId;
            this.appKey = appKey;
            this.language = language;
            this.debug = debug;
        }
    }

    private static final AdSdkInfo INSTANCE = new AdSdkInfo();

    public volatile Config config;

    public static AdSdkInfo getInstance() {
        return INSTANCE;
    }

    public static Config createConfig(String appId, String appKey, String language, boolean debug) {
        return new Config(appId, appKey, language, debug);
    }

    public static void applyConfig(String appId, String appKey, String language, boolean debug) {
        INSTANCE.config = createConfig(appId, appKey, language, debug);
    }
}
