package payutil;

import android.text.TextUtils;

import paycore.PayConfig;

/** Which purchases belong to whom, by the obfuscated account id the purchase was made with. */
public final class PurchaseUtils {
    private PurchaseUtils() {
    }

    /** Made through this app's purchase flow (it carries an account id). */
    public static boolean isRestorable(String accountId) {
        return !TextUtils.isEmpty(accountId);
    }

    /** Made by the current user (PayConfig's app id). */
    public static boolean isValidAccount(String accountId) {
        return !TextUtils.isEmpty(accountId) && accountId.equals(String.valueOf(PayConfig.INSTANCE.getAppId()));
    }
}
