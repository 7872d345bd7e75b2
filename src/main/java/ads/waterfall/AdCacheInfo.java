package ads.waterfall;

/**
 * What the bidding flow reads of one cached ad: its network, price and id (AdCacheUtils.toInfoList
 * takes it from the ad's OptAdInfoInner).
 */
public final class AdCacheInfo {
    public final int platformId;
    public final boolean isSubstitute;
    public final double ecpm;
    public final double bidUpFactor;
    public final int subPlatformId;
    public final String adId;
    public final boolean isS2S;

    public AdCacheInfo(int platformId, boolean isSubstitute, double ecpm, double bidUpFactor, int subPlatformId,
                       String adId, boolean isS2S) {
        this.platformId = platformId;
        this.isSubstitute = isSubstitute;
        this.ecpm = ecpm;
        this.bidUpFactor = bidUpFactor;
        this.subPlatformId = subPlatformId;
        this.adId = adId;
        this.isS2S = isS2S;
    }
}
