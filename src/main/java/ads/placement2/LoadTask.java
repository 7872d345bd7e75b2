/*
 * Runs one load request for the controller's placement and passes autoLoad and the listener on to
 * a config callback. The callback, not this task, creates or reuses the worker in PlacementManager
 * and starts loading it. run reads only controller.placementId and chooses its branch at the
 * moment it runs.
 */
package ads.placement2;

import android.content.Context;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import adconfig.AdConfigManager;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import app.context.AppContextProvider;

/**
 * 负责具体的加载逻辑：
 * <p>
 * - 若 {@code AdSdk.getInstance().isAvailable()} 为 true，通过 ConfigManager 加载广告位配置；
 * - 否则通过 AdConfigManager 拉取策略配置后再创建并加载。
 */
public final class LoadTask implements Runnable {
    public final BannerAdController controller;
    public final boolean autoLoad;
    public final OptAdLoadListener listener;

    public LoadTask(BannerAdController controller, boolean autoLoad, OptAdLoadListener listener) {
        this.controller = controller;
        this.autoLoad = autoLoad;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Context context;
        String placementId = this.controller.placementId;

        if (AdSdk.getInstance().isAvailable()) {
            PlacementManager manager = PlacementManager.getInstance();

            context = AppContextProvider.getInstance().getContext();
            ConfigReadyCallback callback = new ConfigReadyCallback(manager, this.listener, placementId, this.autoLoad);
            // ConfigManager reports readiness to ConfigReadyCallback through onConfigReady.
            ConfigManager.getInstance().loadConfig(context, placementId, callback);
        } else {
            PlacementManager manager = PlacementManager.getInstance();

            context = AppContextProvider.getInstance().getContext();
            // ConfigFetchCallback receives onSuccess or onFailure for this request.
            AdConfigManager.getInstance().requestConfig(context, new ConfigFetchCallback(manager, this.listener, placementId, this.autoLoad));
        }
    }
}
