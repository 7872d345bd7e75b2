package tracking;

import android.os.Bundle;

/**
 * Holds the event tracker the host app hands the ad SDK for its internal error events; without
 * one the events are dropped.
 */
public final class SdkInstanceHolder {
    private static final SdkInstanceHolder INSTANCE = new SdkInstanceHolder();

    public interface Tracker {
        void logEvent(String name, Bundle params);
    }

    private volatile Tracker tracker;

    public static SdkInstanceHolder getInstance() {
        return INSTANCE;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }
}
