package callback;

import java.util.List;

/** Gets the product ids of the account's purchased, auto-renewing products. */
public interface PurchaseQueryCallback {
    void onResult(List<String> productIds);
}
