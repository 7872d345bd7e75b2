/*
 * Contract for a per-placement ad cache that loads, can auto-reload, reports whether an ad is
 * available and how many are cached, and is torn down with destroy.
 */
package ad.cache2;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public interface AdCacheManager {
    void setCacheCallback(CacheableAd ad);

    void putExtra(String key, Object value);

    void load(boolean loadDirect, OptAdLoadListener listener);

    boolean isAvailable();

    OptAdLoadListener getLoadListener();

    void startLoad(boolean autoLoad);

    void stopAutoLoad();

    int getCacheCount();

    void destroy();

    boolean isLoadComplete();

    void refresh();

    boolean isLoading();

    /**
     * The default does nothing, so implementers need not override it.
     */
    default void setItemCallback(AdCacheItem item) {
    }
}
