/*
 * Process-wide AdCache2 singleton, created lazily with double-checked locking on the volatile
 * field; AdHolder searches it for cached ads.
 */
package ads.load;

import ads.base.AdCache2;

public final class AdPool extends AdCache2 {

    public static volatile AdPool instance;

    public static AdPool getInstance() {
        if (instance == null) {
            synchronized (AdPool.class) {
                if (instance == null) {
                    instance = new AdPool();
                }
            }
        }
        return instance;
    }
}
