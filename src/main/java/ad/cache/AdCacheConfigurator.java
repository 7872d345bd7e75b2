/*
 * Pushes one config map to the splash, interstitial, native, banner and bid cache singletons;
 * splash gets it assigned directly under its lock, the rest through setConfig.
 */
package ad.cache;

import java.util.HashMap;

public abstract class AdCacheConfigurator {

    public static void distributeConfig(HashMap config) {
        SplashCache splashCache = SplashCache.getInstance();
        synchronized (splashCache.lock) {
            splashCache.config = config;
        }
        InterstitialCache.getInstance().setConfig(config);
        NativeCache.getInstance().setConfig(config);
        BannerCache.getInstance().setConfig(config);
        BidCache.getInstance().setConfig(config);
    }
}
