/*
 * Gives the process a single shared RevenueTracker, created on first request; all its cache
 * behaviour comes from AdCache2.
 */
package ads.revenue;

import ads.base.AdCache2;

/**
 * The process-wide ad cache of video ads (type 10).
 */
public final class RevenueTracker extends AdCache2 {
    public static volatile RevenueTracker instance;

    public static RevenueTracker getInstance() {
        if (instance == null) {
            synchronized (RevenueTracker.class) {
                // Checked again under the lock so that two racing threads cannot both construct
                // one.
                if (instance == null) {
                    instance = new RevenueTracker();
                }
            }
        }
        return instance;
    }
}
