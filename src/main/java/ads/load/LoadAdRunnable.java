/*
 * Starts a load for one placement: it requests ad configuration using the app context and passes a
 * LoadAdTask as the callback, carrying the placement id, listener and auto-load flag, so the
 * strategy object is resolved inside that callback rather than here.
 */
package ads.load;

import android.content.Context;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import adconfig.AdConfigManager;

import app.context.AppContextProvider;

public final class LoadAdRunnable implements Runnable {
    public final AdHolder holder;
    public final boolean autoLoad;
    public final OptAdLoadListener listener;

    public LoadAdRunnable(AdHolder holder, boolean autoLoad, OptAdLoadListener listener) {
        this.holder = holder;
        this.autoLoad = autoLoad;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdPlacementManager manager = AdPlacementManager.getInstance();
        String placementId = holder.placementId;
        Context context = AppContextProvider.getInstance().getContext();
        AdConfigManager.getInstance().requestConfig(context, new LoadAdTask(manager, placementId, listener, autoLoad));
    }
}
