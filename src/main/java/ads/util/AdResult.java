package ads.util;

/**
 * What the collector read from a network's ad: the advertised package, the links it leads to,
 * the source network and extra info.
 */
public class AdResult {
    public String packageName;
    public String clickUrl;
    public String deepLink;
    public String fallbackUrl;
    public String appUrl;
    public String storeUrl;
    public String sourceName;
    public String extraInfo;
    public String adUnitId;
    public String placementId;
    public String requestId;
    public String errorMessage;
}
