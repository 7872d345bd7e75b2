package payutil;

import com.android.billingclient.api.Purchase;

import bible.kjvbible.paysdk.core.model.AckModel;
import paycore.PayConfig;

/** Builds the verification payload of a Play purchase. */
public final class OrderBuilder {
    private OrderBuilder() {
    }

    /**
     * @param resumePurchase 1 when the purchase is restored, else 0
     * @param accountId      the buyer's account id ("" when unknown)
     */
    public static AckModel build(Purchase purchase, int resumePurchase, String payType, String accountId) {
        return new AckModel(purchase.getPackageName(), purchase.getProducts().get(0), purchase.getPurchaseToken(),
                purchase.getOriginalJson(), purchase.getOrderId(), purchase.getDeveloperPayload(), resumePurchase,
                payType, accountId, PayConfig.INSTANCE.getAppId());
    }
}
