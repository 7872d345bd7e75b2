/*
 * Binds JalvatorLoaderC to rewarded-interstitial ads, with the shared AdPool instance as its
 * cache.
 */
package strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.cache.ActualAdHolder;
import ads.cache.RewardedInterstitialAdShower;
import ads.jalvator2.JalvatorLoaderC;
import ads.load.AdPool;

import ads.base.AdCache2;

/**
 * The rewarded-interstitial strategy manager: ads.jalvator2.JalvatorLoaderC on AdPool.
 */
public final class WaterfallStrategy extends JalvatorLoaderC {
    public WaterfallStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public final AdCache2 getCache() {
        return AdPool.getInstance();
    }

    @Override
    public final ActualAdHolder createAdLoader(Context context, String str, String str2, OptAdInfoInner optAdInfoInner) {
        // Each call builds a new holder from the two strings and the ad info, plus the requestId
        // inherited from JalvatorLoaderC; the context is not used.
        return new RewardedInterstitialAdShower(str, str2, optAdInfoInner, this.requestId);
    }
}
