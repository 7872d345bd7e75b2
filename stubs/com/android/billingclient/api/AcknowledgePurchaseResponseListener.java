// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener, written for this project.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
