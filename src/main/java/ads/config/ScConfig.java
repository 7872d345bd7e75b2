package ads.config;

/**
 * The SC section of the config; only its version is read.
 */
public class ScConfig {
    public String version;
}
