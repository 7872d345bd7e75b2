/*
 * Runnable that starts a placement load when it runs. It chooses the config source by AdSdk
 * availability: the remote ConfigManager with a RemoteConfigCallback, or AdConfigManager with a
 * LocalConfigCallback. Each callback is bound to the AdLoaderManager singleton and carries the
 * same listener and autoLoad flag.
 */
package ads.loader;

import adconfig.AdConfigManager;
import ads.config.AdSdk;
import ads.fetch.ConfigManager;
import android.content.Context;
import app.context.AppContextProvider;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import debug.DebugFlags;

public final class ScheduledLoadTask implements Runnable {
   public final InterstitialAdController config;
   public final boolean autoLoad;
   public final OptAdLoadListener listener;

   public ScheduledLoadTask(InterstitialAdController config, boolean autoLoad, OptAdLoadListener listener) {
      this.config = config;
      this.autoLoad = autoLoad;
      this.listener = listener;
   }

   @Override
   public void run() {
      if (DebugFlags.enabled) {
         AdLog.d("framework", "后台整点加载控制，结束");
      }

      AdLoaderManager manager = AdLoaderManager.getInstance();
      // The placement id is read from the controller when the task runs, not when it is built.
      String placementId = this.config.placementId;
      boolean autoLoad = this.autoLoad;
      OptAdLoadListener listener = this.listener;
      // The application context comes from AppContextProvider, so the task holds no context of its
      // own.
      Context context = AppContextProvider.getInstance().getContext();
      if (AdSdk.getInstance().isAvailable()) {
         ConfigManager.getInstance().loadConfig(context, placementId, new RemoteConfigCallback(manager, listener, placementId, autoLoad));
      } else {
         AdConfigManager.getInstance().requestConfig(context, new LocalConfigCallback(manager, listener, placementId, autoLoad));
      }
   }
}
