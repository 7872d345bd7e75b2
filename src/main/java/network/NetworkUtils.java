package network;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Network facts for requests and reports. The type is blankj's NetworkType written as
 * "ethernet", "wifi", "5g", "4g", "3g", "2g", "unknown" or "no".
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String getNetworkType(Context context) {
        return com.blankj.utilcode.util.NetworkUtils.getNetworkType().name()
                .substring("NETWORK_".length()).toLowerCase(Locale.ROOT);
    }

    /** The SIM operator's MCC+MNC, or "" when there is none. */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }
}
