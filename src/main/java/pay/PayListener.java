package pay;

import com.android.billingclient.api.Purchase;

import paymodel.PayResultInfo;
import paymodel.PurchaseInfo;

/** Outcome of one pay request, as PayManager reports it. */
public interface PayListener {
    /** The pay server answered on the purchase; status is whether it verified it. */
    default void onPayConfirmed(OrderInfo orderInfo, boolean status, PayResultInfo payResult, PurchaseInfo purchaseInfo) {
    }

    void onPayFail(OrderInfo orderInfo, int code, int subCode, String message);

    default void onPayCanceled(OrderInfo orderInfo, Purchase purchase) {
    }
}
