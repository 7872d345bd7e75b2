package extra;

/**
 * What a load request carries about its placement rule, copied into the ad events.
 */
public class AdLoadInfo {
    public String placementId;
    public String placementKey;
    public String extraKey;
    public String extraInfo;
    public String adGroupKey;
    public long ruleId = -1;
    public long abtId = -1;
    public int adType;
    public int placementAdType = -1;
    public int localConfig = -1;
    public int networkId;
}
