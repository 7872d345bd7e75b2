/*
 * Declares the store operations that PaySdk drives: call init once with a Context, then pay and
 * query. init, pay and query return the client so calls can be chained. restore and acknowledge
 * report through their callbacks, while the report and onPayFail methods receive an order's
 * outcome.
 */
package pay;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import paycore.RestoreCallback;
import paymodel.PayResultInfo;
import paymodel.PurchaseInfo;

/** The store client behind PaySdk (Google Play: app.googlepay.GooglePayClient). */
public interface PayClient {
    PayClient init(Context context);

    PayClient pay(PayRequest request);

    PayClient query(QueryTask task);

    void restore(RestoreCallback callback, boolean allowRepair);

    void acknowledge(ProductType productType, PurchaseInfo info, AckCallback callback);

    void clear();

    void reportPayResult(OrderInfo orderInfo, boolean isSuccess, PayResultInfo payResult, PurchaseInfo purchaseInfo);

    void reportPaySuccess(OrderInfo orderInfo, Purchase purchase);

    void onPayFail(OrderInfo orderInfo, int code, int subCode, String message);
}
