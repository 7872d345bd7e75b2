package ads.config;

/**
 * A placement the config enables for an ad type (-1: every type).
 */
public class PlacementSetting {
    public String placementId;
    public int adType;
}
