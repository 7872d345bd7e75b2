package factory;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import ads.adapter2.BidAdapter;
import ads.config.AdPlatformManager;

/**
 * One actual-ad adapter per registered platform, made from the class its platform names and
 * kept for later calls.
 */
public final class AdapterFactory {
    private static final SparseArray<BaseActualAdAdapter> ADAPTERS = new SparseArray<>();

    private AdapterFactory() {
    }

    /** Null when the platform is not registered or its adapter cannot be made. */
    public static synchronized BaseActualAdAdapter getAdapter(int platformId) {
        BaseActualAdAdapter adapter = ADAPTERS.get(platformId);
        if (adapter != null) {
            return adapter;
        }
        BidAdapter platform = AdPlatformManager.getInstance().getPlatform(platformId);
        if (platform == null || platform.getAdapterClass() == null) {
            return null;
        }
        try {
            adapter = platform.getAdapterClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        ADAPTERS.put(platformId, adapter);
        return adapter;
    }
}
