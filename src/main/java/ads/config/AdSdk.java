/*
 * Serves as the SDK's entry point: it initialises storage, the context provider, SDK info, the ad
 * id, the remote config, the cache services and the ad platforms in a fixed order. It holds the
 * active OptAdSdkConfig, which the setters change and the getters read, falling back to defaults
 * while it is null. Attribution and version values are kept in MmkvStore, and a report is sent
 * when they change. Cache purges are fanned out to the same eight singleton services, either all
 * at once or by scene id.
 */
package ads.config;

import adconfig.WarmUpThread;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optUtils.AdIdUtil;

import ads.adapter2.BidAdapter;
import ads.fetch.ConfigManager;
import ads.placement2.BannerCacheManager;
import ad.report.AdEventUtil;
import ad.placement.PlacementAdCache;
import ads.load.AdPool;
import ads.loader.ImpressionTracker;
import ads.placement.AppOpenCacheSingleton;
import ads.placement3.AdLoadManager;
import ads.placement4.AdManager;
import app.ads.core.AdPlatformFactory;
import app.storage.MmkvStore;
import adconfig.AdConfigManager;
import adconfig.AfChannelHelper;
import adconfig.DebugIdGotCallback;
import adconfig.DebugInitListener;
import adconfig.IdGotCallback;
import adconfig.InitListener;
import adconfig.RunnableCallback;
import adconfig.SdkInitializer;
import config.AdConfigHolder;
import report.ReportConfig;
import report.ReportListener;
import report.TaskRunnable;
import sdkinfo.AdSdkInfo;
import util.AppInfoUtil;
import ads.storage.LocalStore;
import ads.revenue.RevenueTracker;
import app.context.AppContextProvider;
import debug.DebugFlags;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdSdk {

    public String cachedId;

    public OptAdPlatformConfig platformConfig;

    /**
     * Null until an init path or setConfig runs; most getters return a default while it is null.
     */
    public OptAdSdkConfig config;

    /**
     * Set only by initWithPlatforms, marking that the caller supplied the platforms instead of
     * loadPlatforms building them from the remote config.
     */
    public boolean customPlatforms = false;

    /**
     * Reset to false at the start of both init paths.
     */
    public boolean configLoaded = false;

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public volatile static AdSdk sInstance = null;

    /**
     * When true, isAdsAllowed returns false before the preload-channel check is reached.
     */
    public boolean restricted = false;

    public static AdSdk getInstance() {
        if (null == sInstance) {
            synchronized (AdSdk.class) {
                if (null == sInstance) {
                    sInstance = new AdSdk();
                }
            }
        }
        return sInstance;
    }

    public static OptAdSdkConfig configOf(AdSdk sdk) {
        return sdk.config;
    }

    /**
     * adUrl and adEventUrl are the config and event report servers the config then uses. When no
     * context is available, the callback runs at once and no config is loaded. When a context
     * exists, config must not be null, because its local config is read.
     */
    public void initWithCallback(String appId, String appKey, String adUrl, String adEventUrl, String language, boolean debug, OptAdSdkConfig config, final Runnable callback) {

        if (config != null) {
            config.setAdUrl(adUrl);
            config.setAdEventUrl(adEventUrl);
        }
        MmkvStore.init(AppContextProvider.getInstance().getContext());
        AdSdkInfo sdkInfo = AdSdkInfo.getInstance();
        sdkInfo.config = AdSdkInfo.createConfig(appId, appKey, language, debug);

        AdSdkInfo.applyConfig(appId, appKey, language, debug);
        AppContextProvider.getInstance().setDebug(AppContextProvider.getInstance().getApplication(), debug);

        this.config = config;
        Context context = AppContextProvider.getInstance().getApplication();
        if (null == context) {
            context = AppContextProvider.getInstance().getContext();
        }

        if (null != context) {
            String localConfig = config.getLocalConfig();
            ConfigManager.getInstance().defaultConfigPath = localConfig == null ? "" : localConfig;
            ConfigManager.getInstance().loadConfig(context,
                    null,
                    new RunnableCallback(callback));
        } else {
            if (null != callback) {
                callback.run();
            }
        }
    }

    /**
     * Reloads the remote config with no callback, preferring the application over the plain
     * context. setChannel and setSubChannel call it only when their value actually changes.
     */
    public final void syncContext() {

        Context context = AppContextProvider.getInstance().getApplication();
        if (null == context) {
            context = AppContextProvider.getInstance().getContext();
        }

        if (null != context) {
            ConfigManager.getInstance().loadConfig(context, null, null);
        }
    }

    /**
     * Drops the Admob ads from every service's cache. Keep this list in step with startServices,
     * dispatchState and reportEvent.
     */
    public void stopServices() {
        AppOpenCacheSingleton.getInstance().removeAdmob();
        BannerCacheManager.getInstance().removeAdmob();
        ImpressionTracker.getInstance().removeAdmob();
        AdLoadManager.getInstance().removeAdmob();
        PlacementAdCache.getInstance().removeAdmob();
        AdPool.getInstance().removeAdmob();
        AdManager.getInstance().removeAdmob();
        RevenueTracker.getInstance().removeAdmob();
    }

    /**
     * Drops the given platform's ads, and those of platforms not ready, from every service's cache.
     */
    public void dispatchState(int state) {
        AppOpenCacheSingleton.getInstance().removeExceptPlatform(state);
        BannerCacheManager.getInstance().removeExceptPlatform(state);
        ImpressionTracker.getInstance().removeExceptPlatform(state);
        AdLoadManager.getInstance().removeExceptPlatform(state);
        PlacementAdCache.getInstance().removeExceptPlatform(state);
        AdPool.getInstance().removeExceptPlatform(state);
        AdManager.getInstance().removeExceptPlatform(state);
        RevenueTracker.getInstance().removeExceptPlatform(state);
    }

    /**
     * Picks one cache by sceneId and forwards nameHashCode and msg to it. For example, sceneId 5
     * goes to the app-open cache, while ids with no branch, such as 8 or 9, do nothing.
     */
    public void reportEvent(int nameHashCode, int sceneId, String msg) {
        if (2 == sceneId) {
            ImpressionTracker.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (5 == sceneId) {
            AppOpenCacheSingleton.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (1 == sceneId) {
            BannerCacheManager.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (3 == sceneId) {
            AdLoadManager.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (4 == sceneId) {
            PlacementAdCache.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (6 == sceneId) {
            AdPool.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (7 == sceneId) {
            AdManager.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        } else if (10 == sceneId) {
            RevenueTracker.getInstance().removeForKeyExceptPlatform(nameHashCode, msg);
        }
    }

    /**
     * Queues a report task only once SdkInitializer is initialised; otherwise the call does
     * nothing.
     */
    public void runBackgroundTask() {

        SdkInitializer as = SdkInitializer.getInstance();
        if (as.initialized) {
            ReportListener listener = ReportConfig.instance.reportListener;
            TaskRunnable runnable = new TaskRunnable(listener);
            ads.foreground.TaskExecutor.execute(runnable);
        }
    }

    /**
     * Reports registration at once when the SDK is initialised and a context is given. Otherwise
     * it sets key_need_report_register to true in LocalStore, using the provider's context when
     * none is passed.
     */
    public void reportRegister(Context context) {
        SdkInitializer as = SdkInitializer.getInstance();
        if (as.initialized && null != context) {
            Context applicationContext = context.getApplicationContext();
            AdEventUtil.reportRegisterOnce(applicationContext);
        } else {
            String key_is_need_report_register = "key_need_report_register";
            LocalStore.putBoolean(context != null ? context : AppContextProvider.getInstance().getContext(), key_is_need_report_register, true);
        }
    }

    /**
     * A stored 0 means no time was saved yet, so the current time is written only then. Later
     * calls keep the first value.
     */
    public final void recordInstallTime() {
        String key_install_interval = "key_install_interval";
        long timeStamp = MmkvStore.getLong(key_install_interval);
        if (0L == timeStamp) {
            long currentTimeStamp = System.currentTimeMillis();
            MmkvStore.putLong(currentTimeStamp, key_install_interval);
        }
    }

    public void setExtras(Map<String, Object> map) {
        AfChannelHelper.applyConversionData(map);
    }

    public void setConsumeAmount(double amount) {
        if (null != config) {
            config.setBusinessConsumeAmount(amount);
        }
    }

    public void setBusinessLevel(int level) {
        if (null != config) {
            config.setBusinessLevel(level);
        }
    }

    public void setCampaign(String campaign) {
        if (null != config) {
            config.setCampaign(campaign);
            persistAttribution();
        }
    }

    public void setChannel(String channel) {

        // Null becomes "", so the equals test below cannot throw and null and empty count as the
        // same channel.
        channel = (null == channel ? "" : channel);

        if (null != config) {
            // The comparison is made before setting, so the config reload runs only on a real
            // change. Setting "a" twice reloads once at most.
            boolean equals = channel.equals(config.getChannel());
            config.setChannel(channel);
            if (!equals) {
                syncContext();
            }
        }
    }

    public void setRestricted(boolean isRestricted) {
        this.restricted = isRestricted;
    }

    public void setMediaSource(String mediaSource) {
        if (null != config) {
            config.setMediaSource(mediaSource);
            persistAttribution();
        }
    }

    public void setConfig(OptAdSdkConfig config) {
        this.config = config;
    }

    public void setSubChannel(String subChannel) {

        subChannel = (null == subChannel ? "" : subChannel);

        if (null != config) {
            boolean equals = subChannel.equals(config.getSubChannel());
            config.setSubChannel(subChannel);
            if (!equals) {
                syncContext();
            }
        }
    }

    /**
     * Unlike AdPlatformManager.addPlatform, this neither creates the config nor starts the SDK.
     * Before loadPlatforms or initWithPlatforms sets platformConfig, the adapter is simply
     * dropped.
     */
    public void addPlatform(BidAdapter adPlatform) {
        if (null != platformConfig) {
            platformConfig.addAdPlatform(adPlatform);
        }
    }

    /**
     * Stores mediaSource and campaign in MmkvStore and sends one customer-channel report if either
     * differs from its stored copy. It returns early only when both are empty; a single empty
     * value is still compared and stored. Example: stored campaign "a", new campaign "b" and an
     * unchanged media source give num 1, so one report is sent.
     */
    public void persistAttribution() {

        if (null != config) {

            String mediaSource = config.getMediaSource();
            String campaign = config.getCampaign();

            if (TextUtils.isEmpty(mediaSource) && TextUtils.isEmpty(campaign)) {
                return;
            }

            int num = 0;

            String original_campaign = "";
            String original_media_source = "";

            String key_campaign = "key_campaign";
            original_campaign = MmkvStore.getString(key_campaign);
            if (!original_campaign.equals(campaign)) {
                MmkvStore.putString(key_campaign, campaign);
                num++;
            }

            String key_media_source = "key_media_source";
            original_media_source = MmkvStore.getString(key_media_source);
            if (!original_media_source.equals(mediaSource)) {
                MmkvStore.putString(key_media_source, mediaSource);
                num++;
            }

            if (num > 0) {
                AdEventUtil.reportCustomerChannel(mediaSource, campaign);
            }
        }
    }

    /**
     * Calls getInstance on each service only to create the eight singletons up front;
     * stopServices, dispatchState and reportEvent address the same eight.
     */
    public final void startServices() {
        AppOpenCacheSingleton.getInstance();
        BannerCacheManager.getInstance();
        ImpressionTracker.getInstance();
        AdLoadManager.getInstance();
        PlacementAdCache.getInstance();
        AdPool.getInstance();
        AdManager.getInstance();
        RevenueTracker.getInstance();
    }

    /**
     * Compares the API level, OS release, app version name and SDK version string with their
     * stored copies and updates each one that differs. It sends a single update report if any
     * changed. On the first run the stored values are 0 or empty, so all four differ and a report
     * goes out.
     */
    public final void checkVersionChange(Context context) {
        int apiLevel = Build.VERSION.SDK_INT;
        String systemVersion = Build.VERSION.RELEASE;
        String appVersionName = AppInfoUtil.getVersionName(context);

        String key_api_level = "key_api_level";
        String key_system_version = "key_system_version";
        String key_app_version = "key_app_version";
        String key_sdk_version = "key_sdk_version";

        int reportCode = 0;

        int oldApiLevel = 0;
        // If getInt fails, oldApiLevel stays 0, which counts as a change for any real API level
        // and rewrites the stored value.
        try {
            oldApiLevel = MmkvStore.getKv().getInt(key_api_level, 0);
        } catch (Exception ignored) {
        }
        if (apiLevel != oldApiLevel) {
            reportCode++;
            try {
                MmkvStore.getKv().putInt(key_api_level, apiLevel);
            } catch (Exception ignored) {
            }
        }

        String oldSystemVersion = "";
        oldSystemVersion = MmkvStore.getString(key_system_version);
        if (!oldSystemVersion.equals(systemVersion)) {
            reportCode++;
            MmkvStore.putString(key_system_version, systemVersion);
        }

        String oldAppVersion = "";
        oldAppVersion = MmkvStore.getString(key_app_version);
        if (!oldAppVersion.equals(appVersionName)) {
            reportCode++;
            MmkvStore.putString(key_app_version, appVersionName);
        }

        String oldSdkVersion = "";
        oldSdkVersion = MmkvStore.getString(key_sdk_version);
        if (!oldSdkVersion.equals("3.0.0.8")) {
            reportCode++;
            MmkvStore.putString(key_sdk_version, "3.0.0.8");
        }

        if (reportCode > 0) {
            AdEventUtil.reportUpdateVersion();
        }
    }

    /**
     * Builds a fresh platform config from the remote config. A network is used only if its id is a
     * key in both adnDataMap and enabledAdnIds, its data is non-null, and AdPlatformFactory
     * returns an adapter for it and its SDK key. When the config or either map is missing,
     * platformConfig keeps its earlier value.
     */
    public final void loadPlatforms() {
        AdConfigHolder config = AdConfigManager.getInstance().adConfig;
        if (null == config) {
            return;
        }
        HashMap<Integer, AdnData> adnSupport = config.adnDataMap;
        HashMap<Integer, ?> strategyEnabled = config.enabledAdnIds;
        if (null == adnSupport || null == strategyEnabled) {
            return;
        }

        OptAdPlatformConfig.Builder builder = new OptAdPlatformConfig.Builder();

        Set<Map.Entry<Integer, AdnData>> set = adnSupport.entrySet();
        Iterator<Map.Entry<Integer, AdnData>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AdnData> next = it.next();
            Integer key = next.getKey();

            /*只使用同时在strategyEnabled中存在的adn*/
            boolean enabled = strategyEnabled.containsKey(key);
            if (!enabled) {
                continue;
            }

            AdnData value = next.getValue();
            if (null == value) {
                continue;
            }

            String key_content = value.getSdkKey();
            BidAdapter adapter = AdPlatformFactory.createPlatformById(key, key_content);
            if (null != adapter) {
                builder.addAdPlatform(adapter);
            }
        }

        this.platformConfig = builder.build();
    }

    /**
     * Without a config the UI mode falls back to IMMERSIVE.
     */
    public OptAdAdmobUIMode getAdmobUIMode() {
        if (config == null) {
            return OptAdAdmobUIMode.IMMERSIVE;
        }
        return config.getAdAdmobUIMode();
    }

    public String getCachedId() {
        return cachedId;
    }

    /**
     * -1 means there is no config; isForceCloseActive treats any value not above 0 as off.
     */
    public Long getForceCloseShowTime() {
        if (config == null) {
            return -1L;
        }
        return config.getForceCloseShowTime();
    }

    public OptAdSdkConfig getConfig() {
        return config;
    }

    /**
     * Starts the collector's warm-up thread (a new one on every call).
     */
    public void startTracking(Context context) {
        WarmUpThread thread = new WarmUpThread(context);
        thread.start();
    }

    /**
     * The order of steps matters. MmkvStore is initialised before recordInstallTime and
     * checkVersionChange read it, and loadPlatforms runs before AdPlatformManager.init so that the
     * platformConfig it builds is the one installed. If loadPlatforms finds no remote config, the
     * earlier platformConfig, possibly null, is passed on, and AdPlatformManager turns null into
     * an empty config.
     */
    public void initMediation(Application application, OptAdSdkConfig config) {

        this.config = config;
        configLoaded = false;

        if (DebugFlags.useMediationStyle) {
            String TAG = "mediationSdk";
            String msg = "useMediationStyleConfigAndStrategy:" + DebugFlags.useMediationStyle;
            AdLog.d(TAG, msg);
        }

        boolean enableLog = this.config.isEnableLog();
        if (enableLog) {
            //开启日志时输出全部级别
            com.jalvator.ads.admanager.log.AdLog
                    .setLoggingLevel(com.jalvator.ads.admanager.log.AdLog.LOG_LEVEL.verbose);
        }

        Context applicationContext = application.getApplicationContext();

        if (this.config.isEnableLog()) {
            com.jalvator.ads.admanager.log.AdLog.setLoggingLevel(com.jalvator.ads.admanager.log.AdLog.LOG_LEVEL.verbose);//开启日志时输出全部级别
        }

        MmkvStore.init(applicationContext);
        AppContextProvider.getInstance().init(application, this.config);

        AdSdkInfo sdkInfo = AdSdkInfo.getInstance();
        sdkInfo.config = AdSdkInfo.createConfig(
                this.config.getAppId(),
                this.config.getAppKey(),
                this.config.getLanguage(),
                this.config.isDebug());
        AdSdkInfo.applyConfig(
                this.config.getAppId(),
                this.config.getAppKey(),
                this.config.getLanguage(),
                this.config.isDebug());

        // A caller-supplied id callback takes precedence; otherwise AdIdUtil.init is called with
        // the listener.
        if (this.config.getIdCallback() != null) {
            this.config.getIdCallback().getId(new DebugIdGotCallback(this, applicationContext));
        } else {
            AdIdUtil.init(application.getApplicationContext(),
                    new DebugInitListener(this, applicationContext));
        }

        String localConfig = this.config.getLocalConfig();
        ConfigManager.getInstance().defaultConfigPath = localConfig == null ? "" : localConfig;
        ConfigManager.getInstance().loadConfig(application, null, null);

        recordInstallTime();
        startServices();

        //查找可用广告平台
        loadPlatforms();
        //初始化广告sdk
        AdPlatformManager.getInstance().init(application, platformConfig);
        checkVersionChange(applicationContext);
        startTracking(applicationContext);

    }

    /**
     * Follows the same start-up order as initMediation, but with caller-given platforms: it sets
     * customPlatforms and skips loadPlatforms and startTracking. Its id callbacks are
     * IdGotCallback and InitListener rather than the debug variants.
     */
    public void initWithPlatforms(Application application, OptAdSdkConfig config, OptAdPlatformConfig platformConfig) {

        this.platformConfig = platformConfig;
        this.customPlatforms = true;
        this.config = config;
        configLoaded = false;
        Context applicationContext = application.getApplicationContext();

        if (this.config.isEnableLog()) {
            com.jalvator.ads.admanager.log.AdLog.setLoggingLevel(com.jalvator.ads.admanager.log.AdLog.LOG_LEVEL.verbose);//开启日志时输出全部级别
        }

        MmkvStore.init(applicationContext);
        AppContextProvider.getInstance().init(application, this.config);

        AdSdkInfo sdkInfo = AdSdkInfo.getInstance();
        sdkInfo.config = AdSdkInfo.createConfig(
                this.config.getAppId(),
                this.config.getAppKey(),
                this.config.getLanguage(),
                this.config.isDebug());
        AdSdkInfo.applyConfig(
                this.config.getAppId(),
                this.config.getAppKey(),
                this.config.getLanguage(),
                this.config.isDebug());

        if (this.config.getIdCallback() != null) {
            this.config.getIdCallback().getId(new IdGotCallback(this, applicationContext));
        } else {
            AdIdUtil.init(application.getApplicationContext(), new InitListener(this, applicationContext));
        }

        ConfigManager configManager = ConfigManager.getInstance();
        SparseArray<Integer> adPlatformIds = platformConfig.getAdPlatformIds();
        if (adPlatformIds != null && adPlatformIds.size() != 0) {
            // Copies the id pairs into a new SparseArray, so ConfigManager holds its own copy. A
            // null or empty id list sets ConfigManager.platformIds to null instead.
            SparseArray<Integer> ids = new SparseArray<>(adPlatformIds.size());
            for (int i = 0; i < adPlatformIds.size(); i++) {
                ids.put(adPlatformIds.keyAt(i), adPlatformIds.valueAt(i));
            }
            configManager.platformIds = ids;
        } else {
            configManager.platformIds = null;
        }

        String localConfig = this.config.getLocalConfig();
        ConfigManager.getInstance().defaultConfigPath = localConfig == null ? "" : localConfig;
        ConfigManager.getInstance().loadConfig(application, null, null);

        recordInstallTime();
        startServices();

        //初始化广告sdk
        AdPlatformManager.getInstance().init(application, this.platformConfig);
        checkVersionChange(applicationContext);
    }

    public boolean isDebugMode() {
        boolean ret = config != null && config.isDebug();
        return ret;
    }

    /**
     * Ads are allowed only when the SDK is not restricted and the stored conversion media source
     * does not mark a preload channel. The preload result is computed once and cached in
     * AfChannelHelper.isPreloadChannel, so later changes to the stored value are not seen while
     * that cache is set.
     */
    public boolean isAdsAllowed() {
        boolean ret = true;
        ret = !isRestricted();

        if (ret) {

            if (AfChannelHelper.isPreloadChannel == null) {
                String pid = MmkvStore.getString("key_media_source_af_conversion");
                String[] array = new String[]{
                        "onedigitalturbine_int",
                        "aura_int"
                };

                boolean isPreload = false;

                // A media source counts as preload if it contains either listed substring, for
                // example any value containing the second entry. The loop stops at the first
                // match.
                for (String item : array) {
                    if (pid.contains(item)) {
                        isPreload = true;
                        break;
                    }
                }

                AfChannelHelper.isPreloadChannel = isPreload;

            }

            //如果有预装渠道，则不允许发广告
            boolean isPreloadChannel = AfChannelHelper.isPreloadChannel;
            if (isPreloadChannel) {
                ret = false;
            }

        }

        return ret;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isForceCloseOnForeground() {
        if (this.config == null) {
            return false;
        }
        return this.config.isForceCloseBecomeForegroundSwitch();
    }

    public boolean isForceCloseOnClick() {
        if (this.config == null) {
            return false;
        }
        return this.config.isForceCloseClickSwitch();
    }

    public boolean isConfigured() {

        boolean ret = true;

        if (null == this.config) {
            ret = false;
        }

        return ret;
    }

    /**
     * A platform counts as enabled only if AdPlatformManager has it registered and its adapter
     * reports ready.
     */
    public boolean isPlatformEnabled(int platformId) {
        boolean ret = true;
        BidAdapter adPlatform = AdPlatformManager.getInstance().getPlatform(platformId);
        if (null == adPlatform) {
            ret = false;
        } else {
            ret = adPlatform.isReady();
        }
        return ret;
    }

    public boolean isLowEndOptimized() {
        if (this.config == null) {
            return false;
        }
        return this.config.isLowEndDeviceOptimizeEnable();
    }

    public boolean hasCustomPlatforms() {
        return customPlatforms;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Events go straight to the report server while the legacy config (AdConfigManager) is off,
     * which it is whenever isAvailable() holds.
     */
    public boolean isDirectReportEnabled() {
        return isAvailable();
    }

    public boolean isMuted() {
        return config != null && config.isMute();
    }

    /**
     * Active if either switch is on or the show time is positive. For example, both switches off
     * with a show time of 3000 still gives true, while no config gives false.
     */
    public boolean isForceCloseActive() {
        if (this.config == null) {
            return false;
        }
        return this.isForceCloseOnForeground() || this.isForceCloseOnClick() || this.getForceCloseShowTime() > 0;
    }

}
