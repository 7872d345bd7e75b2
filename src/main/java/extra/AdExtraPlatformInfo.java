package extra;

/**
 * Per-load key of an AdMob instance that is cached apart from the other AdMob instances.
 */
public class AdExtraPlatformInfo {
    public int sequence;
}
