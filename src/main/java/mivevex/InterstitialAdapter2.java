/*
 * Interstitial loader that fits the WaterfallAdLoader base to the AdCacheManager interface by
 * exposing its fields: the cache is whatever RevenueTracker.getInstance() returns, the cache count
 * is the base's strategy value, and extras go into pendingMap. Each created holder is a
 * VideoAdShower tagged with the base's requestId.
 */
package mivevex;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache2.AdCacheManager;
import ad.cache2.WaterfallAdLoader;
import ads.base.AdCache2;
import ads.cache.ActualAdHolder;
import ads.cache.VideoAdShower;
import ads.revenue.RevenueTracker;

public final class InterstitialAdapter2 extends WaterfallAdLoader implements AdCacheManager {

	public InterstitialAdapter2(String adId) {
		super(adId);
	}

	@Override
	public AdCache2 getCache() {
		return RevenueTracker.getInstance();
	}

	@Override
	public OptAdLoadListener getLoadListener() {
		return loadListener;
	}

	@Override
	public int getCacheCount() {
		return WaterfallAdLoader.strategy;
	}

	@Override
	public void putExtra(String key, Object args) {
		pendingMap.put(key, args);
	}

	@Override
	public boolean isLoadComplete() {
		return finished.get();
	}

	@Override
	public void load(boolean autoReloadInfo, OptAdLoadListener listener) {
		// The flag and listener are stored before startLoad(false), so anything it triggers
		// already sees them.
		autoRefresh = autoReloadInfo;
		loadListener = listener;
		startLoad(false);
	}

	@Override
	public ActualAdHolder createAdLoader(
			Context context,
			String placementId,
			String appIconUrl,
			OptAdInfoInner appName
	) {
		return new VideoAdShower(placementId, appIconUrl, appName, requestId);
	}

	@Override
	public void stopAutoLoad() {
		// Auto refresh is switched off before refresh() is called, so the refresh runs with auto
		// refresh already disabled.
		autoRefresh = false;
		refresh();
	}
}
