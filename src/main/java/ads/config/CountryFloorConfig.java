package ads.config;

/**
 * One bid floor of the config: the price an S2S bid for this ad type starts from in this country.
 */
public class CountryFloorConfig {
    public int adType;
    public String countryCode;
    public double floorPrice;
}
