package ads.util;

/**
 * The ad formats the collector reads.
 */
public enum AdType {
    TYPE_BANNER(1),
    TYPE_INTER(2),
    TYPE_NATIVE(3),
    TYPE_REWARD(4),
    TYPE_OPEN(5);

    /** The format's id in com.jalvator.ads.optAdApi.bean.OptAdType, which the pick event reports (ads/topon, ads/tradplus). */
    public final int typeId;

    AdType(int typeId) {
        this.typeId = typeId;
    }
}
