/*
 * Binds JalvatorLoaderA to rewarded-interstitial ads, with the shared AdPool instance as its
 * cache.
 */
package strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedInterstitialAdShower;
import ads.jalvator2.JalvatorLoaderA;
import ads.load.AdPool;

import ads.base.AdCache2;

/**
 * The rewarded-interstitial strategy manager: ads.jalvator2.JalvatorLoaderA on AdPool.
 */
public final class MixLiteStrategy extends JalvatorLoaderA {
    public MixLiteStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public final AdCache2 getCacheManager() {
        return AdPool.getInstance();
    }

    @Override
    public final ActualAdHolder createLoader(Context context, String adGroupKey, String placementId, OptAdInfoInner optAdInfoInner) {
        // Each call builds a new holder from the group key, placement and ad info, plus the
        // sessionId inherited from JalvatorLoaderA; the context is not used.
        return new RewardedInterstitialAdShower(adGroupKey, placementId, optAdInfoInner, this.sessionId);
    }
}
