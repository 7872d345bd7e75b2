package strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedInterstitialAdShower;

import ad.cache2.AdCacheLoader;
import ad.cache2.AdCacheManager;

import ads.load.AdPool;

import ads.base.AdCache2;

/**
 * The rewarded-interstitial strategy manager: the shape of ads.jalvator2.JalvatorLoaderA on AdPool.
 */
public final class MixLiteStrategy extends AdCacheLoader implements AdCacheManager {
    public MixLiteStrategy(String str) {
        super(str);
    }

    @Override
    public final AdCache2 getCacheManager() {
        return AdPool.getInstance();
    }

    @Override
    public final OptAdLoadListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final int getCacheCount() {
        // Returns the shared STRATEGY_MODE constant, the same for every instance.
        return AdCacheLoader.STRATEGY_MODE;
    }

    @Override
    public final void putExtra(String str, Object obj) {
        this.extraParams.put(str, obj);
    }

    @Override
    public final boolean isLoadComplete() {
        return this.loadEnded.get();
    }

    @Override
    public final void load(boolean autoLoad, OptAdLoadListener optAdLoadListener) {
        // setAutoLoad is always called with false, whatever autoLoad is. The flag itself is only
        // stored in loaded.
        this.loaded = autoLoad;
        this.loadListener = optAdLoadListener;
        setAutoLoad(false);
    }

    @Override
    public final ActualAdHolder createLoader(Context context, String str, String str2, OptAdInfoInner optAdInfoInner) {
        // Every holder built here carries this loader's sessionId.
        return new RewardedInterstitialAdShower(str, str2, optAdInfoInner, this.sessionId);
    }

    @Override
    public final void stopAutoLoad() {
        // The flag is cleared before refresh, so refresh already runs with it false.
        this.loaded = false;
        refresh();
    }
}
