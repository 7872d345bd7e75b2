/*
 * Fetches the Mintegral entry from AdCacheRegistry and returns it only when it is a
 * MintegralBidding; any other type, or a null result, yields null.
 */
package ads.mintegral;

import ads.platform.AdCacheRegistry;
import ads.wrapper.BiddingSdk;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * Looks up the cached Mintegral ad instance.
 */
public abstract class AdLookup {

    public static MintegralBidding getCachedAd() {
        BiddingSdk adapterBase = AdCacheRegistry.get(OptAdPlatform.MINTEGRAL);
        return adapterBase instanceof MintegralBidding ? (MintegralBidding) adapterBase : null;
    }
}
