/*
 * Loads and refreshes the ad configuration and answers placement lookups from it. A single shared
 * instance holds the current AdConfigHolder. loadCachedConfig fills it from the persisted server
 * response or, after an install or version change, from a bundled asset via loadLocalConfig.
 * requestConfig and getPlacementRule both read that holder. When it is older than three hours or
 * was stored under another app version, they refresh it through a remote request, either at once
 * or after a random delay. The loading flag keeps one remote request in flight, and queued
 * ConfigCallbacks are released by requestConfig or by RemoteConfigCallback.
 */
package adconfig;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdConfigReq;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.config.AdPlatformManager;
import ads.config.AdSdk;
import ads.foreground.ActivityTracker;
import app.ads.core.AdPlatformFactory;
import app.ads.core.BackgroundTimer;
import app.storage.MmkvStore;
import json.GsonHolder;
import config.AdConfigHolder;
import app.context.AppContextProvider;
import debug.DebugFlags;
import http.HttpClient;
import network.NetworkUtils;
import ads.adapter2.BidAdapter;
import ads.request.RequestFactory;
import debug.TestConfig;
import util.AppInfoUtil;

/**
 * 广告核心配置管理：拉取远程/本地配置，应用到平台管理与上报。
 */
public final class AdConfigManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    public static volatile AdConfigManager instance = null;
    /**
     * Current configuration; null until a loader succeeds. Every loader replaces the whole holder
     * rather than editing it.
     */
    public AdConfigHolder adConfig;
    /**
     * True while a remote request is in flight. It is set by compareAndSet before sending and
     * cleared by both response callbacks on success and on failure.
     */
    public volatile AtomicBoolean loading;
    /**
     * Callers waiting for a config result. It is also the lock used by requestConfig, and it is
     * drained either there or by RemoteConfigCallback.
     */
    public final ConcurrentLinkedQueue<ConfigCallback> pendingCallbacks;

    public AdConfigManager() {
        this.adConfig = null;
        new ArrayList();
        this.loading = new AtomicBoolean(false);
        this.pendingCallbacks = new ConcurrentLinkedQueue();
    }

    /**
     * Builds the server request from the SDK config and device state. Null custom dimensions
     * become an empty map and null tags an empty list, so neither is sent as null. The install
     * interval is whole days, truncated by integer division by 86,400,000 ms: a stored time 2.9
     * days ago gives 2. When no positive time is stored, the interval is left unset.
     */
    public static AdConfigReq buildRequest() {
        AdConfigReq req = new AdConfigReq();
        AdConfigReq.Dimensions dimensions = new AdConfigReq.Dimensions();
        req.setDimensions(dimensions);

        Map<String, String> customs = AdSdk.getInstance().getConfig().getCustomDimensions();
        if (customs == null) {
            dimensions.setCustoms(new HashMap(0));
        } else {
            dimensions.setCustoms(customs);
        }

        List<String> tags = AdSdk.getInstance().getConfig().getTags();
        if (tags == null) {
            req.setTags(Collections.emptyList());
        } else {
            req.setTags(tags);
        }

        Context context = AppContextProvider.getInstance().getContext();
        String networkType = NetworkUtils.getNetworkType(context);
        dimensions.setNetwork(networkType);

        long storedInstallTime = MmkvStore.getLong("key_install_interval");
        if (storedInstallTime > 0L) {
            int intervalDays = (int) ((System.currentTimeMillis() - storedInstallTime) / (24 * 60 * 60 * 1000));
            dimensions.setInstallInterval(intervalDays);
        }

        dimensions.setLmt(AdIdUtil.getLmt());
        dimensions.setChannel(AdSdk.getInstance().getConfig().getChannel());
        dimensions.setSubChannel(AdSdk.getInstance().getConfig().getSubChannel());
        dimensions.setBusinessLevel(AdSdk.getInstance().getConfig().getBusinessLevel());
        dimensions.setBusinessConsumeAmount(AdSdk.getInstance().getConfig().getBusinessConsumeAmount());
        return req;
    }

    /**
     * Registers one ad platform for each enabled network that the platform manager does not
     * already hold. A network must be present in adnDataMap, be a key of enabledAdnIds and have
     * non-null data; only the keys of enabledAdnIds are checked. Each platform is built from its
     * id and sdk key, and a null from the factory is skipped. Returns early when the holder or
     * either map is null.
     */
    public static void applyConfig(final AdConfigManager manager) {
        AdConfigHolder holder = manager.adConfig;
        if (holder == null) {
            return;
        }
        HashMap<Integer, AdnData> dataMap = holder.adnDataMap;
        HashMap<Integer, Integer> enabledIds = holder.enabledAdnIds;
        if (dataMap == null || enabledIds == null) {
            return;
        }

        for (Map.Entry<Integer, AdnData> entry : dataMap.entrySet()) {
            Integer adnId = entry.getKey();
            if (!enabledIds.containsKey(adnId)) {
                continue;
            }
            AdnData adnData = entry.getValue();
            if (adnData == null) {
                continue;
            }
            String sdkKey = adnData.getSdkKey();
            if (AdPlatformManager.getInstance().getPlatform(adnId) == null) {
                BidAdapter newPlatform = AdPlatformFactory.createPlatformById(adnId, sdkKey);
                if (newPlatform != null) {
                    AdPlatformManager.getInstance().addPlatform(newPlatform);
                }
            }
        }

        GlobalConfig globalConfig = getInstance().getGlobalConfig();
        if (globalConfig == null) {
            return;
        }
        // For test-mode network ids, a non-empty list switches logging to verbose. Any non-null
        // list, even an empty one, is passed to retainPlatforms.
        if (globalConfig.getTestModeAdnId() != null) {
            if (!globalConfig.getTestModeAdnId().isEmpty()) {
                AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
            }
            AdPlatformManager.getInstance().retainPlatforms(globalConfig.getTestModeAdnId());
        }
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the rule for a placement on the current network type. It returns null when
     * AdSdk.isAvailable is true or when adConfig is still null after trying the cache or asset and
     * then a remote fetch. With a configuration in hand, it starts a refresh when that
     * configuration is stale but still answers from the configuration it holds now.
     */
    public final AdPlacementData.AdPlacementRule getPlacementRule(final Context context, final String placement) {
        boolean adhost = AdSdk.getInstance().isAvailable();
        if (adhost) {
            return null;
        }
        if (this.adConfig == null) {
            this.loadCachedConfig(context);
        }
        if (this.adConfig == null) {
            this.fetchRemoteConfig();
        }
        if (this.adConfig != null) {
            String currentVersion = AppInfoUtil.getVersionName(context);
            boolean sameVersion = MmkvStore.getString("key_config_loaded_app_version").equals(currentVersion);
            long requestTime = MmkvStore.getLong("key_ad_request_time");
            // Stale means the config was recorded under a different app version, or more than
            // 10,800,000 ms (three hours) have passed since the stored request time.
            if (!sameVersion || System.currentTimeMillis() - requestTime > 10800000L) {
                boolean hourlyControl = AdSdk.getInstance().getConfig().isLoadHourlyControl();
                boolean inBackground = ActivityTracker.getInstance().isInBackground();
                // With hourly control on, the app in the background and the clock at the top of
                // the hour, the refresh is deferred. nextInt(39)+2 gives 2 to 40 minutes, so 7
                // becomes 420,000 ms; test mode uses 20,000 ms instead. Otherwise the fetch starts
                // now.
                if (hourlyControl && inBackground && BackgroundTimer.isTopOfHour()) {
                    Random random = new Random();
                    int minutes = random.nextInt(39) + 2;
                    long delayMillis = (long) minutes * 60000L;
                    if (TestConfig.isTestMode()) {
                        delayMillis = 20000L;
                    }
                    if (DebugFlags.enabled) {
                        AdLog.d("framework", "后台整点初始化控制，开始，delayTime: " + delayMillis);
                    }
                    HourlyInitTaskAlt task = new HourlyInitTaskAlt(this);
                    BackgroundTimer.backgroundHandler.postDelayed(task, delayMillis);
                } else {
                    this.fetchRemoteConfig();
                }
            }
            String network = NetworkUtils.getNetworkType(context);
            return this.adConfig.findPlacement(placement, network);
        }
        return null;
    }

    /**
     * Parses the asset named by the SDK config's local config path into a response and wraps it
     * with the local flag true. With no config or an empty path it returns without touching
     * adConfig. Any failure to open or parse is swallowed and also leaves adConfig as it was.
     */
    public final void loadLocalConfig(final Context context) {
        String assetPath = AdSdk.getInstance().getConfig() != null ? AdSdk.getInstance().getConfig().getLocalConfig() : null;
        if (TextUtils.isEmpty(assetPath)) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "无本地配置");
            }
            return;
        }

        InputStreamReader reader = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(assetPath);

            reader = new InputStreamReader(inputStream);
            Gson gson = GsonHolder.get();
            AdConfigRsp rsp = gson.fromJson(reader, AdConfigRsp.class);
            this.adConfig = new AdConfigHolder(rsp, true);
            if (DebugFlags.enabled) {
                AdLog.d("framework", "读取本地配置成功");
            }
        } catch (Exception exception) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "读取本地配置失败");
            }
        } finally {
            AppInfoUtil.closeQuietly(reader);
        }
    }

    /**
     * Queues the callback and settles it as soon as it can, all under the pendingCallbacks lock.
     * When AdSdk.isAvailable is true, every queued callback, older ones included, gets onFailure.
     * When a configuration is available from memory, cache or asset, every queued callback gets
     * onSuccess right away, even if a stale config also starts a refresh. With no configuration it
     * starts a remote load whose RemoteConfigCallback settles the queue. If a load is already in
     * flight, the callback simply stays queued.
     */
    public final void requestConfig(final Context context, final ConfigCallback callback) {
        synchronized (pendingCallbacks) {
            if (AdSdk.getInstance().isAvailable()) {
                pendingCallbacks.add(callback);
                ConfigCallback pending;
                while ((pending = this.pendingCallbacks.poll()) != null) {
                    pending.onFailure();
                }
                return;
            }
            this.pendingCallbacks.add(callback);
            if (this.adConfig == null) {
                this.loadCachedConfig(context);
            }
            if (this.adConfig != null) {
                String currentVersion = AppInfoUtil.getVersionName(context);
                boolean sameVersion = MmkvStore.getString("key_config_loaded_app_version").equals(currentVersion);
                long requestTime = MmkvStore.getLong("key_ad_request_time");
                // Same staleness test and deferred refresh as in getPlacementRule, but the delayed
                // task is HourlyInitTask.
                if (!sameVersion || System.currentTimeMillis() - requestTime > 10800000L) {
                    boolean hourlyControl = AdSdk.getInstance().getConfig().isLoadHourlyControl();
                    boolean inBackground = ActivityTracker.getInstance().isInBackground();
                    if (hourlyControl && inBackground && BackgroundTimer.isTopOfHour()) {
                        Random delayRandom = new Random();
                        int delayNumber = delayRandom.nextInt(39) + 2;
                        long delayTime = (long) delayNumber * 60000L;
                        if (TestConfig.isTestMode()) {
                            delayTime = 20000L;
                        }
                        if (DebugFlags.enabled) {
                            AdLog.d("framework", "后台整点初始化控制，开始，delayTime: " + delayTime);
                        }
                        HourlyInitTask task = new HourlyInitTask(this);
                        BackgroundTimer.backgroundHandler.postDelayed(task, delayTime);
                    } else {
                        this.fetchRemoteConfig();
                    }
                }
                ConfigCallback pending;
                while ((pending = pendingCallbacks.poll()) != null) {
                    pending.onSuccess();
                }
            } else if (this.loading.compareAndSet(false, true)) {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "开始加载远程配置");
                }
                AdConfigReq configReq = buildRequest();
                HttpClient.send(RequestFactory.getInstance().client.build(configReq), new RemoteConfigCallback(this));
            }
        }
    }

    public final GlobalConfig getGlobalConfig() {
        return this.adConfig != null ? this.adConfig.globalConfig : null;
    }

    /**
     * Chooses where the in-memory configuration comes from. If the current app version differs
     * from the one stored with the last remote config, which includes a fresh install, it skips
     * the cache and reads the asset. Otherwise it uses the cached response when that has config
     * data, and falls back to the asset when it does not.
     */
    public final void loadCachedConfig(final Context context) {
        String currentVersion = AppInfoUtil.getVersionName(context);
        String cachedVersion = MmkvStore.getString("key_config_loaded_app_version");
        boolean sameVersion = cachedVersion.equals(currentVersion);
        if (!sameVersion) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "新装或升级版本, 都直接先读取本地配置");
            }
            this.loadLocalConfig(context);
        } else {
            AdConfigRsp cachedResponse = (AdConfigRsp) MmkvStore.getObject("key_ad_request_data", AdConfigRsp.class);
            if (DebugFlags.enabled) {
                AdLog.d("framework", "读取缓存配置");
            }
            if (cachedResponse != null && cachedResponse.getAdConfigData() != null) {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "读取缓存配置成功");
                }
                this.adConfig = new AdConfigHolder(cachedResponse, false);
            } else {
                if (DebugFlags.enabled) {
                    AdLog.d("framework", "无缓存配置");
                }
                this.loadLocalConfig(context);
            }
        }
    }

    /**
     * Starts a remote load only when none is in flight; a concurrent call does nothing. Its
     * callback updates adConfig and storage but leaves pendingCallbacks untouched.
     */
    public final void fetchRemoteConfig() {
        if (this.loading.compareAndSet(false, true)) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "开始加载远程配置");
            }
            HttpClient.send(RequestFactory.getInstance().client.build(buildRequest()), new RemoteConfigCallbackWithRunnable(this));
        }
    }
}
