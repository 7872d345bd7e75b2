package ads.config;

/**
 * A unit of a placement, as ConfigManager builds it from the server's unit.
 */
public class AdUnitItem {
    public String unitId;
    public long instanceId;
    public String name;
    public int platform;
    public int adType;
    public int priority;
    public int serverBidding;
    public boolean dynamicFloor;
    public boolean preCache;
    public double price;
    public double priceRatio;
    public boolean replacement;
    public boolean persistent;
    public boolean priceFlag;
    public double ecpm;
}
