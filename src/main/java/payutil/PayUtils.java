package payutil;

import com.android.billingclient.api.BillingClient;

/** Pay type and cache-key helpers. */
public final class PayUtils {
    private PayUtils() {
    }

    /** Play's product type for a pay type, or null for any other. */
    public static String toBillingType(String payType) {
        if (BillingClient.ProductType.SUBS.equals(payType)) return BillingClient.ProductType.SUBS;
        if (BillingClient.ProductType.INAPP.equals(payType)) return BillingClient.ProductType.INAPP;
        return null;
    }

    public static String cacheKey(String productType, String productId) {
        return productType + "/" + productId;
    }

    /** The order's product id as Play knows it: trimmed, empty for none. */
    public static String toProductId(String productId) {
        return productId == null ? "" : productId.trim();
    }
}
