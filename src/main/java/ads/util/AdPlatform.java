package ads.util;

/**
 * The platforms the config reports a cache size and GA rule time for, with their config codes.
 */
public enum AdPlatform {
    PLATFORM_META(11),
    PLATFORM_ADMOB(4),
    PLATFORM_TRADPLUS(22),
    PLATFORM_TOPON(26);

    public final int code;

    AdPlatform(int code) {
        this.code = code;
    }

}
