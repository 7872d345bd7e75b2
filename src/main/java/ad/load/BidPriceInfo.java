/*
 * Mutable holder for a bid price, its bounds and an active flag.
 */
package ad.load;

/**
 * 竞价价格信息
 * */
public final class BidPriceInfo {
    public boolean active = false;
    public double maxPrice = 0.0d;
    public double minPrice = 0.0d;
    public double bidPrice = 0.0d;
}
