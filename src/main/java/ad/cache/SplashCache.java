/*
 * Singleton cache of InterstitialSession objects keyed by placement, guarded by its own lock. The
 * poll methods pick a ready entry through AdCacheUtils and unlink it everywhere in one locked
 * step. It has no setConfig, so AdCacheConfigurator assigns config directly while holding this
 * lock.
 */
package ad.cache;

import java.util.HashMap;
import java.util.Map;

import ads.mediation.InterstitialSession;

/**
 * description：Splash广告缓存池
 */
public final class SplashCache {

    public static volatile SplashCache instance = null;

    public final Object lock = new Object();

    public final HashMap entries = new HashMap<>();

    public Map config = new HashMap<String, Map>();

    public final HashMap pending = new HashMap<>();

    public static SplashCache getInstance() {
        if (instance == null) {
            synchronized (SplashCache.class) {
                if (instance == null) {
                    instance = new SplashCache();
                }
            }
        }
        return instance;
    }

    public final InterstitialSession pollByPlatform(int platform, String placement) {
        synchronized (lock) {
            // Returns null when nothing of that platform is ready.
            InterstitialSession ad = (InterstitialSession) AdCacheUtils.findByPlatform(this.lock, this.entries, platform, placement);
            AdCacheUtils.removeFromAll(lock, entries, ad);
            return ad;
        }
    }

    public final InterstitialSession pollByPlacement(String placement) {
        synchronized (lock) {
            InterstitialSession ad = (InterstitialSession) AdCacheUtils.findFirstAvailable(this.lock, this.entries, placement);
            AdCacheUtils.removeFromAll(lock, entries, ad);
            return ad;
        }
    }

}
