/*
 * Receives a list of Google Play Billing purchases in one call.
 */
package pay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseCallback {
    void onResult(List<Purchase> purchases);
}
