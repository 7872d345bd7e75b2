package ads.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.cache.ActualAdHolder;
import ads.cache.BannerOrNativeAdShower;
import ads.jalvator2.JalvatorLoaderA;
import ads.placement4.AdManager;

import ads.base.AdCache2;

/**
 * The loader of a mix banner/native placement (legacy config path): the AdCacheLoader flow of
 * ads.jalvator2.JalvatorLoaderA, its ads held as BannerOrNativeAdShower in AdManager. Every strategy mode of the
 * mix placements uses it.
 */
public final class MixStrategy extends JalvatorLoaderA {
    public MixStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public final AdCache2 getCacheManager() {
        return AdManager.getInstance();
    }

    @Override
    public final ActualAdHolder createLoader(Context context, String adGroupKey, String placementId, OptAdInfoInner optAdInfoInner) {
        return new BannerOrNativeAdShower(adGroupKey, placementId, optAdInfoInner, this.sessionId);
    }
}
