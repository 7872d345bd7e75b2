package ads.bidding;

/**
 * A network's answer to a bid request: price, currency, the payload the load must carry, and the
 * listener that sends the win or loss notice. A payload of "not init" marks a placeholder bid for
 * a network that was not ready to bid.
 */
public class BidInfo {
    private final double price;
    private final String currency;
    private final String payload;
    private final BidEventListener bidListener;

    public BidInfo(double price, String currency, String payload, BidEventListener bidListener) {
        this.price = price;
        this.currency = currency;
        this.payload = payload;
        this.bidListener = bidListener;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReason() {
        return payload;
    }

    public BidEventListener getBidListener() {
        return bidListener;
    }
}
