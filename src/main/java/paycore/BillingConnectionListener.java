package paycore;

import paymodel.RestoreResult;

/** Told when the pay client has connected to Google Play, failed to, or restored purchases on connect. */
public interface BillingConnectionListener {
    void onConnected();

    default void onConnectFailed(int code) {
    }

    default void onRestored(RestoreResult result) {
    }
}
