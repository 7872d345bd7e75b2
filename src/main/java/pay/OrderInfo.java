package pay;

import java.util.ArrayList;
import java.util.List;

/** What is bought: pay type ("subs" or "inapp"), product, operate type (1 = restore an owned product) and buyer. */
public final class OrderInfo {
    private final String payType;
    private final String productId;
    private final int operateType;
    String userId;

    private OrderInfo(Builder b) {
        payType = b.payType;
        productId = b.productId;
        operateType = b.operateType;
    }

    public String getPayType() { return payType; }

    public String getProductId() { return productId; }

    public List<String> getProductIds() {
        List<String> ids = new ArrayList<>();
        if (productId != null) ids.add(productId);
        return ids;
    }

    public int getOperateType() { return operateType; }

    /** No order brings its own selector, so the client's default one picks. */
    public OfferSelector getOfferSelector() { return null; }

    /** The buyer's account id, taken from the pay request that carries this order. */
    public String getUserId() { return userId; }

    public static final class Builder {
        private String payType;
        private String productId;
        private int operateType;

        public Builder setPayType(String payType) { this.payType = payType; return this; }

        public Builder setProductId(String productId) { this.productId = productId; return this; }

        public Builder setOperateType(int operateType) { this.operateType = operateType; return this; }

        public OrderInfo build() { return new OrderInfo(this); }
    }
}
