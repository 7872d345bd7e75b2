/*
 * Connects the AdCacheManager interface to the inherited AdCacheManager2 logic for one ad unit.
 * Its cache store is the shared AdLoadManager singleton, and it builds a NativeAdShower holder for
 * each ad. Extras go into the inherited admobExtraArgs map. load records the auto-refresh flag and
 * the listener, then calls startLoad(false). stopAutoLoad clears the flag before calling
 * refresh().
 */
package adapter;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.ActualAdHolder;
import ads.cache.NativeAdShower;
import ads.base.AdCache2;
import ads.placement3.AdLoadManager;

import ad.cache2.AdCacheManager;
import ad.cache2.AdCacheManager2;

public final class BannerAdAdapter extends AdCacheManager2 implements AdCacheManager {
    public BannerAdAdapter(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public final AdCache2 getCacheStore() {
        return AdLoadManager.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns the inherited STRATEGY_MODE_MIX constant, not a counted value.
        return AdCacheManager2.STRATEGY_MODE_MIX;
    }

    @Override
    public final void putExtra(String key, Object value) {
        admobExtraArgs.put(key, value);
    }

    @Override
    public final boolean isLoadComplete() {
        return finished.get();
    }

    @Override
    public final void load(boolean isAutoRefresh, OptAdLoadListener loadListener) {
        autoMode = isAutoRefresh;
        this.loadListener = loadListener;
        startLoad(false);
    }

    @Override
    public final ActualAdHolder createAdInfo(Context context, String adSource, String adUnit, OptAdInfoInner inner) {
        // Each holder is tagged with this manager's inherited managerId, along with the source,
        // unit and ad info.
        return new NativeAdShower(adSource, adUnit, inner, managerId);
    }

    @Override
    public final void stopAutoLoad() {
        autoMode = false;
        refresh();
    }
}
