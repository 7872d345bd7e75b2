package ads.config;

/**
 * A network's SDK key in the config (thirdParty); the server sends it encrypted.
 */
public class AdConfigEntry {
    public int platform;
    public String sdkKey;
}
