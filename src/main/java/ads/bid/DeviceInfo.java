/*
 * Serves bid-request device facts from one shared instance: screen size from the system resources'
 * display metrics, package and carrier from the Context each call is given.
 */
package ads.bid;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

/**
 * The device facts a bid request carries: screen size, package, carrier.
 */
public final class DeviceInfo {

    public static final DeviceInfo instance = new DeviceInfo();

    /**
     * Private, so the shared instance is the only one.
     */
    private DeviceInfo() {
    }

    public int getWidth() {
        // System resources need no Context, so these sizes come from the default display, not any
        // activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public String getBundle(Context context) {
        return context.getPackageName();
    }

    public String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Yields an empty string when no telephony service is returned.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public String getMccmnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is the numeric MCC followed by the MNC.
        return tm == null ? "" : tm.getNetworkOperator();
    }
}
