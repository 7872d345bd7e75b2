/*
 * Hands one adId-to-keys map to eight placement and tracking singletons, so all of them refer to
 * the same map object.
 */
package ads.base;

import ads.load.AdPool;
import ads.placement.AppOpenCacheSingleton;
import ads.placement2.BannerCacheManager;
import ads.placement3.AdLoadManager;
import ads.placement4.AdManager;
import ads.loader.ImpressionTracker;
import ad.placement.PlacementAdCache;
import ads.revenue.RevenueTracker;

import java.util.Map;

public abstract class CacheBinder {
    /**
     * Assigns by reference, not as a copy, so a change made to the map through any one of the
     * eight is seen by all of them. A null argument is stored as is.
     */
    public static void bindCaches(Map adIdGroups) {
        AppOpenCacheSingleton.getInstance().adIdGroups = adIdGroups;
        BannerCacheManager.getInstance().adIdGroups = adIdGroups;
        ImpressionTracker.getInstance().adIdGroups = adIdGroups;
        AdLoadManager.getInstance().adIdGroups = adIdGroups;
        PlacementAdCache.getInstance().adIdGroups = adIdGroups;
        AdPool.getInstance().adIdGroups = adIdGroups;
        AdManager.getInstance().adIdGroups = adIdGroups;
        RevenueTracker.getInstance().adIdGroups = adIdGroups;
    }
}
