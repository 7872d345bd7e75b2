package ads.util;

/**
 * The ad formats that ad collection and the block checks name, each with its id in
 * com.jalvator.ads.optAdApi.bean.OptAdType.
 */
public enum AdType {
    TYPE_BANNER(1),
    TYPE_INTER(2),
    TYPE_NATIVE(3),
    TYPE_REWARD(4),
    TYPE_OPEN(5);

    public final int typeId;

    AdType(int typeId) {
        this.typeId = typeId;
    }
}
