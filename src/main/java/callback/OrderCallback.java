package callback;

import com.android.billingclient.api.ProductDetails;

/** Gets the product details of an order, or null when none are cached. */
public interface OrderCallback {
    void onResult(ProductDetails details);
}
