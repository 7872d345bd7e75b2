/*
 * Starts one placement load as a Runnable. It picks the config source by whether AdSdk is
 * available, then hands the placement id, listener and auto-load flag to the matching callback,
 * which loads once config arrives.
 */
package ads.placement3;

import android.content.Context;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import adconfig.AdConfigManager;

import app.context.AppContextProvider;

/**
 * 广告位加载任务（Runnable）。
 * <p>执行流程：
 * <ol>
 *     <li>Mediation SDK 模式：通过 {@link ConfigManager} 注册 {@link ConfigReadyLoader}，配置就绪后加载</li>
 *     <li>其他模式：通过 {@link AdConfigManager} 注册 {@link ConfigLoadCallback}，配置拉取完成后加载</li>
 * </ol>
 * </p>
 */
public final class LoadTask implements Runnable {

    public final AdPlacement placement;
    public final OptAdLoadListener listener;
    public final boolean autoLoad;

    public LoadTask(AdPlacement placement, boolean autoLoad, OptAdLoadListener listener) {
        this.placement = placement;
        this.autoLoad = autoLoad;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Both callbacks write into this singleton registry, so controllers created here are the
        // ones refreshControllers later walks.
        PlacementRegistry registry = PlacementRegistry.getInstance();
        String placementId = placement.placementId;
        Context context = AppContextProvider.getInstance().getContext();
        if (AdSdk.getInstance().isAvailable()) {
            ConfigManager.getInstance().loadConfig(context, placementId, new ConfigReadyLoader(listener, placementId, registry, autoLoad));
        } else {
            // This config request carries no placement id; ConfigLoadCallback looks up the
            // placement's rule after the fetch.
            AdConfigManager.getInstance().requestConfig(context, new ConfigLoadCallback(listener, placementId, registry, autoLoad));
        }
    }
}
