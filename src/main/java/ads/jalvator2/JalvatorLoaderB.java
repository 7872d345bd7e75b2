/*
 * Binds the AdCacheManager2 machinery to rewarded ads. Its store is the RewardedAdCache singleton,
 * and each ad info becomes a RewardedAdShower carrying this manager's managerId. Extras go into
 * the inherited admobExtraArgs map, and completion is read from the finished flag. load sets
 * autoMode and the listener before startLoad, and stopAutoLoad clears autoMode before refresh.
 */
package ads.jalvator2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedAdShower;

import ad.cache2.AdCacheManager;
import ad.cache2.AdCacheManager2;

import ad.placement.RewardedAdCache;

import ads.base.AdCache2;

public class JalvatorLoaderB extends AdCacheManager2 implements AdCacheManager {
    public JalvatorLoaderB(String placementId) {
        super(placementId);
    }

    @Override
    public AdCache2 getCacheStore() {
        return RewardedAdCache.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns the shared STRATEGY_MODE_MIX constant of AdCacheManager2 rather than a count of
        // cached ads.
        return AdCacheManager2.STRATEGY_MODE_MIX;
    }

    @Override
    public final void putExtra(String key, Object value) {
        this.admobExtraArgs.put(key, value);
    }

    @Override
    public final boolean isLoadComplete() {
        return this.finished.get();
    }

    @Override
    public final void load(boolean autoLoad, OptAdLoadListener optAdLoadListener) {
        // startLoad is always called with false, whatever autoLoad is. The flag itself is only
        // stored in autoMode.
        this.autoMode = autoLoad;
        this.loadListener = optAdLoadListener;
        startLoad(false);
    }

    @Override
    public ActualAdHolder createAdInfo(Context context, String adExtraKey, String placementId, OptAdInfoInner optAdInfoInner) {
        // The Context argument is unused; the shower is built from the extra key, placement id, ad
        // info and managerId.
        return new RewardedAdShower(adExtraKey, placementId, optAdInfoInner, this.managerId);
    }

    @Override
    public final void stopAutoLoad() {
        this.autoMode = false;
        refresh();
    }
}
