/*
 * Starts a load for the placement held by a PlacementShower. It asks AdConfigManager for config
 * using the app context, and a PlacementLoadTask callback then reuses or creates that placement's
 * cache manager and loads into it.
 */
package ads.placement4;

import android.content.Context;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import adconfig.AdConfigManager;
import app.context.AppContextProvider;

/**
 * 广告位加载任务
 * 请求配置后，通过 PlacementLoadTask 触发广告位加载
 */
public final class LoadRunnable implements Runnable {

    public final PlacementShower handler;
    public final boolean preload;
    public final OptAdLoadListener listener;

    public LoadRunnable(PlacementShower handler, boolean preload, OptAdLoadListener listener) {
        this.handler = handler;
        this.preload = preload;
        this.listener = listener;
    }

    @Override
    public final void run() {
        PlacementStrategyManager manager = PlacementStrategyManager.getInstance();
        String placementId = handler.placementId;
        Context context = AppContextProvider.getInstance().getContext();
        // The preload flag becomes the task's autoLoad, which also decides whether a refresh
        // follows the load.
        AdConfigManager.getInstance().requestConfig(context, new PlacementLoadTask(manager, placementId, listener, preload));
    }
}
