/*
 * Finishes a load once the local config request returns. A failure sends ERROR_LOAD_NO_CONFIG to
 * the listener, if there is one. A success reuses the placement's cache loader from the owner's
 * shared loaders map, or creates and stores one. It then starts the load and, for auto loads, may
 * refresh. ScheduledLoadTask uses this path when AdSdk reports it is not available.
 */
package ads.loader;

import ad.cache2.AdCacheManager;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import adconfig.ConfigCallback;
import availability.AdAvailabilityChecker;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public final class LocalConfigCallback implements ConfigCallback {
   public final AdLoaderManager owner;
   public final String placementId;
   public final OptAdLoadListener listener;
   public final boolean autoLoad;

   public LocalConfigCallback(AdLoaderManager owner, OptAdLoadListener listener, String placementId, boolean autoLoad) {
      this.owner = owner;
      this.placementId = placementId;
      this.listener = listener;
      this.autoLoad = autoLoad;
   }

   @Override
   public void onFailure() {
      if (this.listener != null) {
         OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
         this.listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(error.getCode(), 0, error.getMsg()));
      }
   }

   @Override
   public void onSuccess() {
      AdCacheManager oldLoader = (AdCacheManager)this.owner.loaders.get(this.placementId);
      AdCacheManager loader;
      if (oldLoader == null) {
         loader = AdLoaderManager.createLoader(this.placementId);
         // createLoader may return null; the listener then gets the same no-config error as a
         // failed config request, and nothing is put in the map.
         if (loader == null) {
            if (this.listener != null) {
               OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
               this.listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(error.getCode(), 0, error.getMsg()));
            }

            return;
         }

         // Storing the new loader lets later callbacks for this placement reuse it instead of
         // building another.
         this.owner.loaders.put(this.placementId, loader);
      } else {
         loader = oldLoader;
      }

      loader.load(this.autoLoad, this.listener);
      // Refresh only runs when all four conditions hold; a non-auto load stops after load().
      if (this.autoLoad && AdSdk.getInstance().getConfig() != null && AdAvailabilityChecker.isAvailable() && !ActivityTracker.getInstance().isInterstitialForceClose()) {
         loader.refresh();
      }

   }
}
