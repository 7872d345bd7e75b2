/*
 * Connects the AdCacheManager interface to the inherited WaterfallAdLoader logic for one ad unit.
 * Its cache is the shared AdLoadManager singleton, and it builds a NativeAdShower holder for each
 * ad. Extras go into the inherited pendingMap. load records the auto-refresh flag and the
 * listener, then calls startLoad(false). stopAutoLoad clears the flag before calling refresh().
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
import ad.cache2.WaterfallAdLoader;

public final class InterstitialAdAdapter extends WaterfallAdLoader implements AdCacheManager {
    public InterstitialAdAdapter(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public final AdCache2 getCache() {
        return AdLoadManager.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns the static WaterfallAdLoader.strategy value, not a counted value.
        return WaterfallAdLoader.strategy;
    }

    @Override
    public final void putExtra(String key, Object value) {
        pendingMap.put(key, value);
    }

    @Override
    public final boolean isLoadComplete() {
        return finished.get();
    }

    @Override
    public final void load(boolean isAutoRefresh, OptAdLoadListener loadListener) {
        autoRefresh = isAutoRefresh;
        this.loadListener = loadListener;
        startLoad(false);
    }

    @Override
    public final ActualAdHolder createAdLoader(Context context, String adSource, String adUnit, OptAdInfoInner inner) {
        // Each holder is tagged with the inherited requestId, along with the source, unit and ad
        // info.
        return new NativeAdShower(adSource, adUnit, inner, requestId);
    }

    @Override
    public final void stopAutoLoad() {
        autoRefresh = false;
        refresh();
    }
}
