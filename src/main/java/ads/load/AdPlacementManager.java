/*
 * Keeps one ad strategy object per placement id, built from the strategy mode configured for that
 * placement. LoadAdTask fills the map once configuration arrives. reloadAll later walks it, and
 * for each placement whose configured mode no longer equals the object's getCacheCount() value, it
 * stops the old object, builds a new one with the old listener, and reloads it if the old one had
 * an ad available. The manager itself is a lazily created singleton.
 */
package ads.load;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import adconfig.AdConfigManager;

import ad.cache2.AdCacheManager;

import ads.config.AdSdk;

import ads.foreground.ActivityTracker;

import strategy.MixStrategy;
import strategy.WaterfallStrategy;
import strategy.MixLiteStrategy;

import availability.AdAvailabilityChecker;

import app.context.AppContextProvider;

public final class AdPlacementManager {
    public static volatile AdPlacementManager instance;
    /**
     * Raw map from placement id String to AdCacheManager. Values are read back with casts, and an
     * entry is replaced only after createAd returns non-null.
     */
    public final HashMap ads = new HashMap();

    /**
     * Double-checked locking: the volatile field is read once on the fast path and read again
     * under the class lock, so concurrent first callers still create one instance.
     */
    public static AdPlacementManager getInstance() {
        AdPlacementManager manager = instance;
        if (manager == null) {
            synchronized (AdPlacementManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new AdPlacementManager();
                    instance = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Returns null when the placement has no rule or no setting. A mode matching none of the three
     * constants falls back to MixStrategy, the same result as STRATEGY_MODE_MIX.
     */
    public static AdCacheManager createAd(String placementId) {
        Context ctx = AppContextProvider.getInstance().getContext();
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(ctx, placementId);
        if (placementRule != null && placementRule.getSetting() != null) {
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                return new MixStrategy(placementId);
            }
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new WaterfallStrategy(placementId);
            }
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                return new MixLiteStrategy(placementId);
            }
            return new MixStrategy(placementId);
        }
        return null;
    }
    
    public void reloadAll() {
        Context ctx = AppContextProvider.getInstance().getContext();
        
        Set<Map.Entry> entry = (Set<Map.Entry>) ads.entrySet();
        
        for (Map.Entry en : entry) {
            AdCacheManager ad = (AdCacheManager) en.getValue();
            if (ad == null) {
                continue;
            }
            // Availability and listener are captured before the object may be replaced, so the
            // replacement inherits the listener and is reloaded only if an ad was ready
            // beforehand.
            final boolean isLoaded = ad.isAvailable();
            String placementId = (String) en.getKey();
            final OptAdLoadListener listener = ad.getLoadListener();
            
            AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(ctx, placementId);
            if (placementRule != null && placementRule.getSetting() != null) {
                if (placementRule.getSetting().getStrategyMode() != ad.getCacheCount()) {
                    ad.stopAutoLoad();
                    ad = createAd(placementId);
                    if (ad == null) {
                        if (listener != null) {
                            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        continue;
                    }
                    //重新设置
                    ads.put(placementId, ad);
                    // The key already exists, so the put just above only replaces a value and
                    // leaves the iterated entry set intact. The reload passes true as the
                    // auto-load flag, and refresh runs under the same SDK-config, availability and
                    // force-close gate used by LoadAdTask.
                    if (isLoaded) {
                        //重新加载广告
                        ad.load(true, listener);
                        if (AdSdk.getInstance().getConfig() != null
                                && AdAvailabilityChecker.isAvailable()
                                && !ActivityTracker.getInstance().isInterstitialForceClose()) {
                            ad.refresh();
                        }
                    }
                }
            }
        }
    }

}
