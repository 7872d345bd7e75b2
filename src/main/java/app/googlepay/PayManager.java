package app.googlepay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pay.OrderInfo;
import pay.PayListener;
import paycore.PayLog;
import paymodel.PayResultInfo;
import paymodel.PurchaseInfo;

/** Hands the pay client's outcomes to the listeners of the current pay request. */
public final class PayManager {
    private static final PayManager INSTANCE = new PayManager();
    private final List<PayListener> listeners = new CopyOnWriteArrayList<>();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void addListener(PayListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void reportPayResult(OrderInfo orderInfo, boolean isSuccess, PayResultInfo payResult, PurchaseInfo purchaseInfo) {
        for (PayListener l : listeners) l.onPayConfirmed(orderInfo, isSuccess, payResult, purchaseInfo);
    }

    /** Play reported the purchase; it is told to the listeners once the server has verified it. */
    public void reportPaySuccess(OrderInfo orderInfo, Purchase purchase) {
        PayLog.log("pay success " + (orderInfo != null ? orderInfo.getProductId() : "") + ": " + purchase);
    }

    /** A user cancel (Play's USER_CANCELED) reaches the listeners as a cancel, any other code as a failure. */
    public void onPayFail(OrderInfo orderInfo, int code, int subCode, String message) {
        for (PayListener l : listeners) {
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) l.onPayCanceled(orderInfo, null);
            else l.onPayFail(orderInfo, code, subCode, message);
        }
    }
}
