/*
 * Starts a load for one placement. It picks the config path from AdSdk availability and hands the
 * registry, listener, placement id and auto-load flag to a callback. Once config arrives, that
 * callback creates or reuses the placement's loader and starts it.
 */
package ads.placement;

import android.content.Context;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import app.context.AppContextProvider;
import adconfig.AdConfigManager;
import ads.fetch.ConfigManager;
import ads.config.AdSdk;

public final class AdLoadTask implements Runnable {
    public final boolean autoLoad;
    public final OptAdLoadListener listener;
    public final AdPlacement placement;

    public AdLoadTask(AdPlacement placement, boolean autoLoad, OptAdLoadListener listener) {
        this.placement = placement;
        this.autoLoad = autoLoad;
        this.listener = listener;
    }

    @Override
    public final void run() {
        PlacementAdRegistry registry = PlacementAdRegistry.getInstance();
        String placementId = this.placement.placementId;
        boolean shouldAutoLoad = this.autoLoad;
        OptAdLoadListener listener = this.listener;
        Context ctx = AppContextProvider.getInstance().getContext();
        // Available SDK: fetch per-placement config through ConfigManager. Otherwise request the
        // general config through AdConfigManager, whose callback also handles the failure case.
        if (AdSdk.getInstance().isAvailable()) {
            ConfigManager.getInstance().loadConfig(ctx, placementId, new ConfigReadyLoadCallback(registry, listener, placementId, shouldAutoLoad));
        } else {
            AdConfigManager.getInstance().requestConfig(ctx, new ConfigFailureLoadCallback(registry, listener, placementId, shouldAutoLoad));
        }
    }
}
