/*
 * Holds the single AdCache2 used by AdPlacement for app-open lookups when AdSdk is unavailable. It
 * is created lazily with double-checked locking on a volatile field.
 */
package ads.placement;

import ads.base.AdCache2;

public final class AppOpenCacheSingleton extends AdCache2 {
    public static volatile AppOpenCacheSingleton instance;

    public static AppOpenCacheSingleton getInstance() {
        if (instance == null) {
            synchronized (AppOpenCacheSingleton.class) {
                if (instance == null) {
                    instance = new AppOpenCacheSingleton();
                }
            }
        }
        return instance;
    }
}
