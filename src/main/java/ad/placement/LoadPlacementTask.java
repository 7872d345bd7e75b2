/*
 * Starts a load for one RewardedPlacement by requesting config from one of two sources. The source
 * depends on whether AdSdk reports available. Each source gets a callback that carries the
 * listener, the placement id, the PlacementManager singleton and the auto-load flag. That callback
 * does the cache lookup and the load once the config answer arrives.
 */
package ad.placement;

import android.content.Context;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import app.context.AppContextProvider;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import adconfig.AdConfigManager;

public final class LoadPlacementTask implements Runnable {
    public final boolean autoLoad;
    public final OptAdLoadListener listener;
    public final RewardedPlacement placement;

    public LoadPlacementTask(RewardedPlacement rewardedPlacement, boolean autoLoad, OptAdLoadListener optAdLoadListener) {
        this.placement = rewardedPlacement;
        this.autoLoad = autoLoad;
        this.listener = optAdLoadListener;
    }

    @Override
    public final void run() {
        PlacementManager manager = PlacementManager.getInstance();
        String placementId = this.placement.placementId;
        boolean autoLoad = this.autoLoad;
        OptAdLoadListener optAdLoadListener = this.listener;
        manager.getClass();
        Context context = AppContextProvider.getInstance().getContext();
        // When available, the config is loaded per placement and answered through
        // ConfigResultCallback. Otherwise AdConfigManager's request, which takes no placement id,
        // answers through ConfigFetchCallback.
        if (AdSdk.getInstance().isAvailable()) {
            ConfigManager.getInstance().loadConfig(context, placementId, new ConfigResultCallback(optAdLoadListener, placementId, manager, autoLoad));
            return;
        }
        AdConfigManager.getInstance().requestConfig(context, new ConfigFetchCallback(optAdLoadListener, placementId, manager, autoLoad));
    }
}
