/*
 * Connects the AdCacheManager interface to the inherited AdCacheLoader logic for one ad unit. Its
 * cache is the shared AdLoadManager singleton, and it builds a NativeAdShower holder for each ad.
 * Extras go into the inherited extraParams map. load stores the auto-refresh flag in the loaded
 * field and keeps the listener, then calls startLoad(false). stopAutoLoad clears that field before
 * calling refresh().
 */
package adapter;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.ActualAdHolder;
import ads.cache.NativeAdShower;
import ads.base.AdCache2;
import ads.placement3.AdLoadManager;

import ad.cache2.AdCacheLoader;
import ad.cache2.AdCacheManager;

public final class RewardedAdAdapter extends AdCacheLoader implements AdCacheManager {
    public RewardedAdAdapter(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public final AdCache2 getCacheManager() {
        return AdLoadManager.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns the inherited STRATEGY_MODE constant, not a counted value.
        return AdCacheLoader.STRATEGY_MODE;
    }

    @Override
    public final void putExtra(String key, Object value) {
        extraParams.put(key, value);
    }

    @Override
    public final boolean isLoadComplete() {
        return loadEnded.get();
    }

    @Override
    public final void load(boolean isAutoRefresh, OptAdLoadListener loadListener) {
        this.loaded = isAutoRefresh;
        this.loadListener = loadListener;
        startLoad(false);
    }

    @Override
    public final ActualAdHolder createLoader(Context context, String adSource, String adUnit, OptAdInfoInner inner) {
        // Each holder is tagged with the inherited sessionId, along with the source, unit and ad
        // info.
        return new NativeAdShower(adSource, adUnit, inner, sessionId);
    }

    @Override
    public final void stopAutoLoad() {
        loaded = false;
        refresh();
    }
}
