/*
 * Native loader that fits AdCacheManager2 to the AdCacheManager interface: the cache store comes
 * from RevenueTracker.getInstance(), the cache count is the base's STRATEGY_MODE_MIX constant,
 * extras are kept in admobExtraArgs, and each ad holder is a VideoAdShower carrying the base's
 * managerId.
 */
package mivevex;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import ad.cache2.AdCacheManager2;
import ads.base.AdCache2;
import ads.cache.ActualAdHolder;
import ads.cache.VideoAdShower;
import ads.revenue.RevenueTracker;

public final class NativeAdapter2 extends AdCacheManager2 implements AdCacheManager {

	public NativeAdapter2(String interactiveId) {
		super(interactiveId);
	}

	@Override
	public AdCache2 getCacheStore() {
		return RevenueTracker.getInstance();
	}

	@Override
	public OptAdLoadListener getLoadListener() {
		return loadListener;
	}

	@Override
	public int getCacheCount() {
		return AdCacheManager2.STRATEGY_MODE_MIX;
	}

	@Override
	public void putExtra(String interactionId, Object thirdPartyInstance) {
		admobExtraArgs.put(interactionId, thirdPartyInstance);
	}

	@Override
	public boolean isLoadComplete() {
		return finished.get();
	}

	@Override
	public void load(boolean enableFb, OptAdLoadListener loadListener) {
		// autoMode and the listener are stored before startLoad(false), so whatever it triggers
		// sees both.
		autoMode = enableFb;
		this.loadListener = loadListener;
		startLoad(false);
	}

	@Override
	public ActualAdHolder createAdInfo(
			Context context,
			String appId,
			String adId,
			OptAdInfoInner optAdInfo
	) {
		// The arguments go to VideoAdShower in the order received, with managerId appended as the
		// fourth.
		return new VideoAdShower(appId, adId, optAdInfo, managerId);
	}

	@Override
	public void stopAutoLoad() {
		// autoMode is cleared before refresh() so the refresh sees auto loading already off.
		autoMode = false;
		refresh();
	}
}
