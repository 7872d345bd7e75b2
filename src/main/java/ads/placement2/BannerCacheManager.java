/*
 * Provides one lazily created BannerCacheManager, an AdCache2 that the controller's second branch
 * reads and updates.
 */
package ads.placement2;

import ads.base.AdCache2;

public final class BannerCacheManager extends AdCache2 {
    public static volatile BannerCacheManager instance;

    public static BannerCacheManager getInstance() {
        // Double-checked locking on a volatile field builds exactly one instance.
        if (instance == null) {
            synchronized (BannerCacheManager.class) {
                if (instance == null) {
                    instance = new BannerCacheManager();
                }
            }
        }
        return instance;
    }
}
