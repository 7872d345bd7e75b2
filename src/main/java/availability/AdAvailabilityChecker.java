package availability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.context.AppContextProvider;

/**
 * Gate for ad refresh and reload retries: ads can be fetched only while a network is connected.
 */
public final class AdAvailabilityChecker {

    private AdAvailabilityChecker() {
    }

    public static boolean isAvailable() {
        Context context = AppContextProvider.getInstance().getContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
