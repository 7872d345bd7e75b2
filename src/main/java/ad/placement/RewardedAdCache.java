/*
 * Holds the lazily created, process-wide AdCache2 that RewardedPlacement searches for rewarded ad
 * holders when AdSdk reports unavailable. Creation uses double-checked locking on the class.
 */
package ad.placement;

import ads.base.AdCache2;

public final class RewardedAdCache extends AdCache2 {
    public static volatile RewardedAdCache instance;

    public static RewardedAdCache getInstance() {
        if (instance == null) {
            synchronized (RewardedAdCache.class) {
                if (instance == null) {
                    instance = new RewardedAdCache();
                }
            }
        }
        return instance;
    }
}
