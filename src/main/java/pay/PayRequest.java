/*
 * Built through PayRequestBuilder. The private constructor copies the builder's fields, wraps the
 * payload in PayExtras and gives the account id to the OrderInfo when it has no buyer yet. pay()
 * passes the request itself to the client from PaySdk, which reads the order, activity, ids and
 * listener back through the getters.
 */
package pay;

import android.app.Activity;

import sdk.PaySdk;

/** One purchase to make: the order, the activity that shows Play's purchase screen, the buyer and the listener. */
public final class PayRequest {
    private final OrderInfo orderInfo;
    private final PayListener listener;
    private final Activity activity;
    private final PayExtras extras;
    private final String accountId;
    private final String deviceId;

    private PayRequest(PayRequestBuilder b) {
        orderInfo = b.orderInfo;
        listener = b.listener;
        activity = b.activity;
        // A PayExtras is always created, even for a null payload, so getExtras never returns null.
        extras = new PayExtras(b.payload);
        accountId = b.accountId;
        deviceId = b.deviceId;
        // orderInfo must be set, or this line throws NullPointerException. An order that already
        // has a userId keeps it. So if one OrderInfo goes into two requests, it keeps the first
        // request's account id.
        if (orderInfo.getUserId() == null) orderInfo.userId = accountId;
    }

    public OrderInfo getOrderInfo() { return orderInfo; }

    public PayListener getListener() { return listener; }

    public Activity getActivity() { return activity; }

    public PayExtras getExtras() { return extras; }

    /** Sent to Play as the obfuscated account id. */
    public String getAccountId() { return accountId; }

    /** Sent to Play as the obfuscated profile id: the device id. */
    public String getProfileId() { return deviceId; }

    public void pay() {
        PaySdk.getClient().pay(this);
    }

    public static final class PayRequestBuilder {
        private OrderInfo orderInfo;
        private String payload;
        private PayListener listener;
        private Activity activity;
        private String accountId;
        private String deviceId;

        public PayRequestBuilder setOrderInfo(OrderInfo orderInfo) { this.orderInfo = orderInfo; return this; }

        public PayRequestBuilder setPayload(String payload) { this.payload = payload; return this; }

        public PayRequestBuilder setPayListener(PayListener listener) { this.listener = listener; return this; }

        public PayRequestBuilder setActivity(Activity activity) { this.activity = activity; return this; }

        public PayRequestBuilder setAccountId(String accountId) { this.accountId = accountId; return this; }

        public PayRequestBuilder setDeviceId(String deviceId) { this.deviceId = deviceId; return this; }

        public PayRequest build() { return new PayRequest(this); }
    }
}
