/*
 * Keeps one process-wide registry of ad platform adapters and starts each platform's SDK. init
 * installs the platform config and, once per process, calls onSdkInit on the adapter that
 * AdapterFactory returns for each registered platform id. addPlatform registers later additions
 * and starts their SDK at once. getPlatform looks platforms up by id, and retainPlatforms cuts the
 * registry down to a chosen id set.
 */
package ads.config;

import android.app.Application;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.adapter2.BidAdapter;
import app.context.AppContextProvider;
import factory.AdapterFactory;

public class AdPlatformManager {

    /**
     * Null until init or addPlatform runs; getPlatform and retainPlatforms treat null as an empty
     * registry.
     */
    public OptAdPlatformConfig platformConfig;

    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    public static AdPlatformManager instance;

    /**
     * 初始化标志
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static AdPlatformManager getInstance() {
        if (null == instance) {
            synchronized (AdPlatformManager.class) {
                if (null == instance) {
                    instance = new AdPlatformManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the platform config on first use. The adapter is initialised right away with the
     * application from AppContextProvider, so platforms added after init() also get their SDK init.
     */
    public void addPlatform(BidAdapter adPlatform) {
        if (null == platformConfig) {
            platformConfig = new OptAdPlatformConfig();
        }
        platformConfig.addAdPlatform(adPlatform);
        BaseActualAdAdapter adapter = AdapterFactory.getAdapter(adPlatform.getPlatformId());
        if (adapter != null) {
            adapter.onSdkInit(AppContextProvider.getInstance().getApplication());
        }
    }

    /**
     * Returns null when there is no config or platform map; otherwise returns whatever the map
     * holds for the id.
     */
    public BidAdapter getPlatform(int platformId) {
        if (null != platformConfig && platformConfig.getAdPlatforms() != null) {
            BidAdapter ret = platformConfig.getAdPlatforms().get(platformId);
            return ret;
        } else {
            return null;
        }
    }

    /**
     * The config is replaced on every call, but compareAndSet lets only the first caller run the
     * SDK loop. A second init therefore swaps platformConfig without calling onSdkInit for its
     * platforms. A null config becomes an empty one, and the loop then does nothing.
     */
    public void init(Application application, OptAdPlatformConfig config) {

        if (null == config) {
            this.platformConfig = new OptAdPlatformConfig();
        } else {
            this.platformConfig = config;
        }

        // 初始化
        synchronized (initialized) {
            if (!initialized.compareAndSet(false, true)) {
                return;
            }
            for (int i = 0; i < platformConfig.getAdPlatforms().size(); i++) {
                BaseActualAdAdapter adapter = AdapterFactory.getAdapter(platformConfig.getAdPlatforms().keyAt(i));
                if (adapter != null) {
                    adapter.onSdkInit(application);
                }
            }
        }

    }

    //只保留指定的广告Platform，retainPlatforms会从已注册的Platform中进行筛选，只保留传入的广告Platform的ID数组中存在的广告Platform，其余的广告Platform会被删除。如果传入空数组，则不做任何处理。
    public void retainPlatforms(List<Integer> platformIdList) {
        if (null == this.platformConfig) {
            return;
        }

        if (null != this.platformConfig.getAdPlatforms() &&
                null != platformIdList &&
                !platformIdList.isEmpty()) {
            // Ids to drop are collected first and removed in a second pass, so the map is not
            // changed while keyAt walks it by index. Example: registered 1, 2, 3 and list [2]
            // gives temp [1, 3], leaving only platform 2.
            ArrayList<Integer> temp = new ArrayList<>();
            for (int i = 0; i < this.platformConfig.getAdPlatforms().size(); i++) {
                int pId = this.platformConfig.getAdPlatforms().keyAt(i);
                if (!platformIdList.contains(pId)) {
                    temp.add(pId);
                }
            }

            for (int platformId : temp) {
                platformConfig.removeAdPlatform(platformId);
            }
        }

    }
}
