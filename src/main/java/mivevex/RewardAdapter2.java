/*
 * Reward video loader that fits AdCacheLoader to the AdCacheManager interface: the cache manager
 * is the object RevenueTracker.getInstance() returns, the cache count is the base's STRATEGY_MODE
 * constant, extras live in extraParams, and completion is read from loadEnded. Each loader it
 * creates is a VideoAdShower tagged with sessionId.
 */
package mivevex;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheLoader;
import ad.cache2.AdCacheManager;
import ads.base.AdCache2;
import ads.cache.ActualAdHolder;
import ads.cache.VideoAdShower;
import ads.revenue.RevenueTracker;

public final class RewardAdapter2 extends AdCacheLoader implements AdCacheManager {

	public RewardAdapter2(String adId) {
		super(adId);
	}

	@Override
	public AdCache2 getCacheManager() {
		return RevenueTracker.getInstance();
	}

	@Override
	public OptAdLoadListener getLoadListener() {
		return loadListener;
	}

	@Override
	public int getCacheCount() {
		return AdCacheLoader.STRATEGY_MODE;
	}

	@Override
	public void putExtra(String key, Object value) {
		extraParams.put(key, value);
	}

	@Override
	public boolean isLoadComplete() {
		return loadEnded.get();
	}

	@Override
	public void load(boolean forceRefresh, OptAdLoadListener loadListener2) {
		// The flag goes into loaded and the listener is stored before startLoad(false) runs, so
		// whatever it triggers sees both.
		loaded = forceRefresh;
		loadListener = loadListener2;
		startLoad(false);
	}

	@Override
	public ActualAdHolder createLoader(
			Context context,
			String placementIdentifier,
			String interestIdentifier,
			OptAdInfoInner actualAdInfo
	) {
		return new VideoAdShower(placementIdentifier, interestIdentifier, actualAdInfo, sessionId);
	}

	@Override
	public void stopAutoLoad() {
		// The auto-load flag here is the base's loaded field; it is cleared before refresh() so
		// the refresh runs with it off.
		loaded = false;
		refresh();
	}
}
