package ads.platform;

import java.util.HashMap;
import java.util.Map;

import ads.wrapper.InitManager;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * The one InitManager of each network, by platform id (the ids of app.ads.core.AdPlatformFactory:
 * 4 AdMob, 6 Pangle, 11 Meta, 14 Mintegral, 22 TradPlus, 26 TopOn). Each is created by class name
 * on first use, so a network whose classes are not in the build answers null.
 */
public final class AdCacheRegistry {
    private static final Map<Integer, String> CLASS_NAMES = new HashMap<>();
    private static final Map<Integer, InitManager> MANAGERS = new HashMap<>();

    static {
        CLASS_NAMES.put(OptAdPlatform.ADMOB, "ads.admob.AdmobBiddingAdapter");
        CLASS_NAMES.put(OptAdPlatform.PANGLE, "ads.pangle.PangleBiddingAdapter");
        CLASS_NAMES.put(OptAdPlatform.META, "app.ads.meta.MetaInitManager");
        CLASS_NAMES.put(OptAdPlatform.MINTEGRAL, "ads.mintegral.MintegralBidding");
        CLASS_NAMES.put(OptAdPlatform.TRADPLUS, "ads.tradplus.TradPlusProvider");
        CLASS_NAMES.put(OptAdPlatform.TOPON, "ads.topon.ToponInitializer2");
    }

    private AdCacheRegistry() {
    }

    /** The network's InitManager, or null when the id names none. */
    public static synchronized InitManager get(int platformId) {
        InitManager manager = MANAGERS.get(platformId);
        if (manager == null) {
            String name = CLASS_NAMES.get(platformId);
            if (name == null) {
                return null;
            }
            try {
                manager = (InitManager) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
            MANAGERS.put(platformId, manager);
        }
        return manager;
    }
}
