/*
 * Singleton cache of InterstitialAd2 ads keyed by placement and guarded by its own lock. Both poll
 * methods pick a ready ad through AdCacheUtils and unlink it from every list in the same locked
 * step, and setConfig swaps the config map.
 */
package ad.cache;

import java.util.HashMap;
import java.util.Map;

import ads.mediation.InterstitialAd2;

/**
 * description：Bid广告缓存池
 */
public final class BidCache {

    public static volatile BidCache instance = null;

    public final Object lock = new Object();

    public final HashMap entries = new HashMap<>();

    public Map config = new HashMap<String, Map>();

    public final HashMap pending = new HashMap<>();

    public static BidCache getInstance() {
        if (instance == null) {
            synchronized (BidCache.class) {
                if (instance == null) {
                    instance = new BidCache();
                }
            }
        }
        return instance;
    }

    public final InterstitialAd2 pollByPlatform(int platform, String placement) {
        synchronized (lock) {
            // Returns null when no ready ad of the platform is cached; removeFromAll then does
            // nothing.
            InterstitialAd2 ad = (InterstitialAd2) AdCacheUtils.findByPlatform(this.lock, this.entries, platform, placement);
            AdCacheUtils.removeFromAll(lock, entries, ad);
            return ad;
        }
    }

    public final InterstitialAd2 pollByPlacement(String placement) {
        synchronized (lock) {
            InterstitialAd2 ad = (InterstitialAd2) AdCacheUtils.findFirstAvailable(this.lock, this.entries, placement);
            AdCacheUtils.removeFromAll(lock, entries, ad);
            return ad;
        }
    }

    public final void setConfig(Map config) {
        synchronized (lock) {
            this.config = config;
        }
    }

}
