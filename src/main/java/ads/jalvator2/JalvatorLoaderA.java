/*
 * Binds the AdCacheLoader machinery to rewarded ads. Its cache is the RewardedAdCache singleton,
 * and each ad info becomes a RewardedAdShower tagged with this loader's sessionId. Extras, the
 * listener and completion state live in inherited fields. load records the auto-load flag and
 * listener before startLoad so the run can see them, and stopAutoLoad clears the flag before
 * refresh.
 */
package ads.jalvator2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedAdShower;

import ad.cache2.AdCacheLoader;
import ad.cache2.AdCacheManager;

import ad.placement.RewardedAdCache;

import ads.base.AdCache2;

public class JalvatorLoaderA extends AdCacheLoader implements AdCacheManager {
    public JalvatorLoaderA(String placementId) {
        super(placementId);
    }

    @Override
    public AdCache2 getCacheManager() {
        return RewardedAdCache.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns AdCacheLoader's shared STRATEGY_MODE constant, the same for every instance, not
        // a count kept by this loader.
        return AdCacheLoader.STRATEGY_MODE;
    }

    @Override
    public final void putExtra(String key, Object value) {
        this.extraParams.put(key, value);
    }

    @Override
    public final boolean isLoadComplete() {
        return this.loadEnded.get();
    }

    @Override
    public final void load(boolean autoLoad, OptAdLoadListener optAdLoadListener) {
        // startLoad is always called with false, whatever autoLoad is. The flag itself is only
        // stored in loaded.
        this.loaded = autoLoad;
        this.loadListener = optAdLoadListener;
        startLoad(false);
    }

    @Override
    public ActualAdHolder createLoader(Context context, String adGroupKey, String placementId, OptAdInfoInner optAdInfoInner) {
        // The Context argument is unused; the shower receives the group key, placement id, ad info
        // and this loader's sessionId.
        return new RewardedAdShower(adGroupKey, placementId, optAdInfoInner, this.sessionId);
    }

    @Override
    public final void stopAutoLoad() {
        this.loaded = false;
        refresh();
    }
}
