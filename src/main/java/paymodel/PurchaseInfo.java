/*
 * Holds one purchase to acknowledge: the pay type, token and product id are fixed when it is
 * built, and the Play Purchase is attached afterwards.
 */
package paymodel;

import com.android.billingclient.api.Purchase;

/** A verified purchase to acknowledge: pay type, token, product and the Play purchase itself. */
public class PurchaseInfo {
    private final String payType;
    private final String purchaseToken;
    private final String productId;
    /**
     * Null until setPurchase is called, because the constructor leaves it unset; toString does not
     * print it.
     */
    private Purchase purchase;

    public PurchaseInfo(String payType, String purchaseToken, String productId) {
        this.payType = payType;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
    }

    public String getPayType() { return payType; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getProductId() { return productId; }

    public Purchase getPurchase() { return purchase; }

    public void setPurchase(Purchase purchase) { this.purchase = purchase; }

    @Override
    public String toString() { return "PurchaseInfo{" + payType + ", " + productId + ", " + purchaseToken + "}"; }
}
