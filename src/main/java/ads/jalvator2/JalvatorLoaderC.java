/*
 * Binds the WaterfallAdLoader machinery to rewarded ads. Its cache is the RewardedAdCache
 * singleton, and each ad info becomes a RewardedAdShower carrying this loader's requestId. Extras
 * are stored in pendingMap, and completion is read from finished. load sets autoRefresh and the
 * listener before startLoad, and stopAutoLoad clears autoRefresh before calling refresh.
 */
package ads.jalvator2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedAdShower;

import ad.cache2.AdCacheManager;
import ad.cache2.WaterfallAdLoader;

import ad.placement.RewardedAdCache;

import ads.base.AdCache2;

public class JalvatorLoaderC extends WaterfallAdLoader implements AdCacheManager {
    public JalvatorLoaderC(String placementId) {
        super(placementId);
    }

    @Override
    public AdCache2 getCache() {
        return RewardedAdCache.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns WaterfallAdLoader's static strategy value, shared by all instances, rather than
        // a count of cached ads.
        return WaterfallAdLoader.strategy;
    }

    @Override
    public final void putExtra(String key, Object value) {
        this.pendingMap.put(key, value);
    }

    @Override
    public final boolean isLoadComplete() {
        return this.finished.get();
    }

    @Override
    public final void load(boolean autoLoad, OptAdLoadListener optAdLoadListener) {
        // startLoad is always called with false, whatever autoLoad is. The flag itself is only
        // stored in autoRefresh.
        this.autoRefresh = autoLoad;
        this.loadListener = optAdLoadListener;
        startLoad(false);
    }

    @Override
    public ActualAdHolder createAdLoader(Context context, String str, String str2, OptAdInfoInner optAdInfoInner) {
        // The Context argument is unused; str and str2 are passed on in order together with the ad
        // info and requestId.
        return new RewardedAdShower(str, str2, optAdInfoInner, this.requestId);
    }

    @Override
    public final void stopAutoLoad() {
        this.autoRefresh = false;
        refresh();
    }
}
