package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.optUtils.AdIdUtil;

/**
 * The user's customer id: the advertising id once it is known and not zeroed, else the Android id.
 */
public final class UserIdLoader {

    public static final class UserIdResult {
        public final String customerId;

        UserIdResult(String customerId) {
            this.customerId = customerId;
        }
    }

    public interface Callback {
        void onResult(UserIdResult result);
    }

    private UserIdLoader() {
    }

    /** Reads the advertising id, then gives the customer id to the callback (main thread). */
    public static void load(Context context, Callback callback) {
        AdIdUtil.init(context, () -> {
            if (callback != null) {
                callback.onResult(new UserIdResult(loadCustomerId(context)));
            }
        });
    }

    public static String loadCustomerId(Context context) {
        String adId = AdIdUtil.getAdId();
        if (!TextUtils.isEmpty(adId) && !adId.matches("[0-]+")) {
            return adId;
        }
        return AdIdUtil.getDeviceId();
    }
}
