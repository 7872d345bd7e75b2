/*
 * Handles the result of ConfigManager.loadConfig for one placement. On failure the listener, if
 * set, receives ERROR_LOAD_NO_CONFIG. On success the placement's loader is taken from, or added
 * to, the owner's shared loaders map and loaded with the listener; for auto loads it may then be
 * refreshed.
 */
package ads.loader;

import ad.cache2.AdCacheManager;
import ads.appopen.InterstitialAdWorker;
import ads.config.AdSdk;
import ads.fetch.ConfigCallback;
import ads.foreground.ActivityTracker;
import ads.logging.LogHelper;
import availability.AdAvailabilityChecker;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import debug.DebugFlags;

public final class RemoteConfigCallback implements ConfigCallback {
   public final AdLoaderManager owner;
   public final boolean autoLoad;
   public final String placementId;
   public final OptAdLoadListener listener;

   public RemoteConfigCallback(AdLoaderManager owner, OptAdLoadListener listener, String placementId, boolean autoLoad) {
      this.owner = owner;
      this.autoLoad = autoLoad;
      this.placementId = placementId;
      this.listener = listener;
   }

   @Override
   public void onConfigReady(boolean success) {
      if (DebugFlags.enabled) {
         LogHelper.appendAndLog(new StringBuilder("[Inter]load onConfigReady,success:").append(success).append("_autoLoad:").append(this.autoLoad)
               .append("_placementId:"), this.placementId, "mediationSdk");
      }

      if (!success) {
         if (this.listener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
            this.listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(error.getCode(), 0, error.getMsg()));
         }

      } else {
         AdCacheManager oldLoader = (AdCacheManager)this.owner.loaders.get(this.placementId);
         AdCacheManager loader;
         // Unlike the local path, a missing loader is always created as an InterstitialAdWorker,
         // so there is no null-loader failure here.
         if (oldLoader == null) {
            loader = new InterstitialAdWorker(this.placementId);
            this.owner.loaders.put(this.placementId, loader);
         } else {
            loader = oldLoader;
         }

         // load is called with the listener whether or not the refresh below runs; the listener
         // may be null.
         loader.load(this.autoLoad, this.listener);
         // Every condition must hold; for example, autoLoad true with isInterstitialForceClose()
         // true skips refresh().
         if (this.autoLoad && AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
            loader.refresh();
         }

      }
   }
}
