/*
 * Binds JalvatorLoaderB to rewarded-interstitial ads, with the shared AdPool instance as its cache
 * store.
 */
package strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedInterstitialAdShower;
import ads.jalvator2.JalvatorLoaderB;
import ads.load.AdPool;

import ads.base.AdCache2;

/**
 * The rewarded-interstitial strategy manager: ads.jalvator2.JalvatorLoaderB on AdPool.
 */
public final class MixStrategy extends JalvatorLoaderB {
    public MixStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public final AdCache2 getCacheStore() {
        return AdPool.getInstance();
    }

    @Override
    public final ActualAdHolder createAdInfo(Context context, String adExtraKey, String placementId, OptAdInfoInner optAdInfoInner) {
        // Each call builds a new holder from the extra key, placement and ad info, plus the
        // managerId inherited from JalvatorLoaderB; the context is not used.
        return new RewardedInterstitialAdShower(adExtraKey, placementId, optAdInfoInner, this.managerId);
    }
}
