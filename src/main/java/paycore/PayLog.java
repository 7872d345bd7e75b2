package paycore;

import android.util.Log;

/** The pay SDK's log, written when the SDK is built for debugging. */
public final class PayLog {
    private PayLog() {
    }

    public static void log(String message) {
        if (PayConfig.INSTANCE.isDebug()) Log.d("PaySdk", message);
    }
}
