/*
 * Pairs one restored Play purchase with the PurchaseInfo built for it and the pay server's verdict
 * on it. Every field starts null and is filled through its setter.
 */
package paymodel;

import com.android.billingclient.api.Purchase;

/** One restored purchase with its verification. */
public class PurchaseRecord {
    private Purchase purchase;
    private PurchaseInfo purchaseInfo;
    /**
     * Null until the verification result is set, so it may be absent on a record that is still
     * being built.
     */
    private PayResultInfo payResult;

    public Purchase getPurchase() { return purchase; }

    public void setPurchase(Purchase purchase) { this.purchase = purchase; }

    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) { this.purchaseInfo = purchaseInfo; }

    public PayResultInfo getPayResult() { return payResult; }

    public void setPayResult(PayResultInfo payResult) { this.payResult = payResult; }

    @Override
    public String toString() { return "PurchaseRecord{" + purchaseInfo + ", " + payResult + "}"; }
}
