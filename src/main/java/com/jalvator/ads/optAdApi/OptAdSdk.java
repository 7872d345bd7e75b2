/*
 * Static entry point that forwards app calls to three singletons: AdSdk for configuration,
 * initialization, attribution values and reporting, UmpHelper for the consent check, form and
 * reset flows, and AppContextProvider for the current Application and Activity. The class keeps no
 * state of its own, so each method's effect depends only on the singleton it calls. Initialization
 * must come before ad loading: OptAppOpen.loadAd asks checkInitialize() first and fails with
 * ERROR_LOAD_NO_SDK_INIT while AdSdk.isConfigured() is false. activeMax is the one method that
 * builds anything itself, creating an adapter by reflection.
 */
package com.jalvator.ads.optAdApi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;
import com.jalvator.ads.optAdApi.listener.OptUmpLoadListener;

import ads.init.InitError;

import java.util.Map;

import ads.adapter2.BidAdapter;

import debug.DebugFlags;

import ads.config.AdSdk;

import app.consent.UmpHelper;

import app.context.AppContextProvider;

import ads.init.InitListener;

public class OptAdSdk {

    /**
     * Switches AdLog to verbose, hands AdSdk a new default OptAdSdkConfig, then creates the class
     * named in maxCls and starts it through BidAdapter.loadAd. The InitListener only writes debug
     * log lines, so callers get no result back; success or failure shows up only in the log, and
     * only when DebugFlags.enabled is set.
     */
    public static void activeMax() {
        try {
            AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
            AdSdk.getInstance().setConfig(new OptAdSdkConfig());
            final String maxCls = "com.jalvator.ads.adapter.max.MaxPlatform";
            // Class.newInstance() needs a public no-argument constructor; a missing class or a
            // failing constructor throws into the catch below, after the logging level and config
            // have already been changed.
            Object maxPlatform = Class.forName(maxCls).newInstance();
            // An object that is not a BidAdapter is dropped with no log line.
            if (maxPlatform instanceof BidAdapter) {
                ((BidAdapter) maxPlatform).loadAd(new InitListener() {
                    @Override
                    public void onInitFailure(int platform, @NonNull InitError error) {
                        if (DebugFlags.enabled) {
                            AdLog.d("framework", "激活Max失败");
                        }
                    }

                    @Override
                    public void onInitSuccess(int platform) {
                        if (DebugFlags.enabled) {
                            AdLog.d("framework", "激活Max成功");
                        }
                    }
                });
            }
        } catch (Throwable t) {
            // Throwable is caught so that an absent adapter class, a linkage error or an exception
            // from loadAd never reaches the caller; the stack trace is printed whether or not
            // debug logging is on.
            if (DebugFlags.enabled) {
                AdLog.d("framework", "激活Max失败");
            }
            t.printStackTrace();
        }
    }

    /**
     * @param adPlatform AdPlatform instance to add
     */
    public static void addAdPlatform(@NonNull BidAdapter adPlatform) {
        AdSdk.getInstance().addPlatform(adPlatform);
    }

    /**
     * Same query as isInitialize(): both return AdSdk.isConfigured().
     */
    public static boolean checkInitialize() {
        return AdSdk.getInstance().isConfigured();
    }

    /**
     * 启动UMP状态检测
     *
     * @param activity        Activity 类型
     * @param timeoutDuration 超时时间
     * @param listener        结果监听
     */
    public static void checkUmp(Activity activity, long timeoutDuration, OptUmpCheckListener listener) {
        if (DebugFlags.enabled) AdLog.d("UmpHelper", "UMP检测开始");
        UmpHelper.checkUmp(activity, timeoutDuration, listener);
    }

    /**
     * Initializes with an explicit platform config through initWithPlatforms; the two-argument
     * overload below goes through initMediation instead and has no guard against being called
     * again.
     */
    public static void initialize(Application application, OptAdSdkConfig config, OptAdPlatformConfig platformConfig) {
        AdSdk.getInstance().initWithPlatforms(application, config, platformConfig);
    }

    public static void initialize(Application application, OptAdSdkConfig config) {
        AdSdk.getInstance().initMediation(application, config);
    }

    /**
     * Calls initMediation only while isInitialize() is false, so once AdSdk reports itself
     * configured a second call returns without doing anything.
     */
    public static void initializeForcibly(Application application, OptAdSdkConfig config) {
        if (!isInitialize()) {
            AdSdk.getInstance().initMediation(application, config);
        }
    }

    public static boolean isCmpCountry(Context context) {
        return UmpHelper.isConsentRequired(context);
    }

    public static boolean isDebug() {
        return AdSdk.getInstance().isDebugMode();
    }

    public static boolean isInitialize() {
        return AdSdk.getInstance().isConfigured();
    }

    public static boolean isMute() {
        return AdSdk.getInstance().isMuted();
    }

    public static boolean isUmpPrivacyOptionsRequired(Context context) {
        return UmpHelper.isPrivacyOptionsRequired(context);
    }

    /**
     * All arguments, the callback included, go unchanged to AdSdk.initWithCallback, which decides
     * when the callback runs.
     */
    public static void loadConfig(String appId, String appKey, String adUrl,
                                  String adEventUrl, String language, boolean debug,
                                  OptAdSdkConfig config, Runnable callback) {
        AdSdk.getInstance().initWithCallback(appId, appKey, adUrl, adEventUrl, language, debug, config, callback);
    }

    /**
     * The four loadUmp variants all reach UmpHelper.loadUmp: the non-debug ones pass a null test
     * device id, and the ones without a listener pass a null listener.
     */
    public static void loadUmp(Activity activity) {
        UmpHelper.loadUmp(activity, null, null);
    }

    public static void loadUmp(Activity activity, OptUmpLoadListener listener) {
        UmpHelper.loadUmp(activity, null, listener);
    }

    public static void loadUmpDebug(Activity activity, String testDeviceId) {
        UmpHelper.loadUmp(activity, testDeviceId, null);
    }

    public static void loadUmpDebug(Activity activity, String testDeviceId, OptUmpLoadListener listener) {
        UmpHelper.loadUmp(activity, testDeviceId, listener);
    }

    /**
     * Only calls AdSdk.stopServices().
     */
    public static void removeAndReloadAdmobCaches() {
        AdSdk.getInstance().stopServices();
    }

    /**
     * Forwards the scene value to AdSdk.dispatchState; the three-argument overload below forwards
     * its values to AdSdk.reportEvent.
     */
    public static void removeCaches(int scene) {
        AdSdk.getInstance().dispatchState(scene);
    }

    public static void removeCaches(int code, int action, String detail) {
        AdSdk.getInstance().reportEvent(code, action, detail);
    }

    public static void reportImmediately() {
        AdSdk.getInstance().runBackgroundTask();
    }

    public static void reportRegister(Context context) {
        AdSdk.getInstance().reportRegister(context);
    }

    public static void resetUmp(Context context) {
        UmpHelper.resetConsent(context);
    }

    /**
     * The map is handed to AdSdk.setExtras as is.
     */
    public static void setAFConversionData(Map<String, Object> data) {
        AdSdk.getInstance().setExtras(data);
    }

    /**
     * 设置必要Context信息
     */
    public static void setBaseActivity(Activity activity) {
        // activity must not be null. Both its Application and the activity itself are stored in
        // AppContextProvider.
        Application application = activity.getApplication();
        AppContextProvider.getInstance().setApplication(application);
        AppContextProvider.getInstance().setActivity(activity);
    }

    /**
     * 设置消耗金额
     */
    public static void setBusinessConsumeAmount(double sum) {
        AdSdk.getInstance().setConsumeAmount(sum);
    }

    /**
     * 设置业务价值
     */
    public static void setBusinessLevel(int level) {
        AdSdk.getInstance().setBusinessLevel(level);
    }

    public static void setCampaign(String campId) {
        AdSdk.getInstance().setCampaign(campId);
    }

    public static void setChannel(String channel) {
        AdSdk.getInstance().setChannel(channel);
    }

    /**
     * The flag is passed straight to AdSdk.setRestricted.
     */
    public static void setEnablePreInstallMeta(boolean limit) {
        AdSdk.getInstance().setRestricted(limit);
    }

    public static void setMediaSource(String media) {
        AdSdk.getInstance().setMediaSource(media);
    }

    public static void setSubChannel(String code) {
        AdSdk.getInstance().setSubChannel(code);
    }

    public static void showUmpPrivacyOptions(Activity activity, OptUmpCheckListener listener) {
        if (DebugFlags.enabled) AdLog.d("UmpHelper", "UMP隐私表单开始");
        UmpHelper.showPrivacyOptionsFormFlow(activity, listener);
    }

}
