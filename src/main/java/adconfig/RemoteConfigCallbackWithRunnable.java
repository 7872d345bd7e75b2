/*
 * Handles the response to fetchRemoteConfig with the same update rules as RemoteConfigCallback:
 * code 10004 backdates the request time, and a successful response with placements replaces,
 * persists and applies the configuration. It never reads pendingCallbacks. Instead it runs
 * onFinished when that is set, then clears the loading flag in both outcomes.
 */
package adconfig;

import ad.load.AdLoadHelper;
import android.content.Context;

import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdConfigRsp;

import ad.report.AdEventUtil;
import ads.config.AdSdk;
import app.storage.MmkvStore;
import config.AdConfigHolder;
import app.context.AppContextProvider;
import debug.DebugFlags;
import http.HttpCallback;
import http.HttpError;
import util.AppInfoUtil;

public final class RemoteConfigCallbackWithRunnable implements HttpCallback {
    public final AdConfigManager manager;
    public final Runnable onFinished;

    public RemoteConfigCallbackWithRunnable(final AdConfigManager manager) {
        this.manager = manager;
        this.onFinished = null;
    }

    @Override
    public final void onFailure(final HttpError error) {
        if (DebugFlags.enabled) {
            AdLog.d("framework", "加载远程配置失败：" + error.toString());
        }
        if (onFinished != null) {
            onFinished.run();
        }
        this.manager.loading.set(false);
    }

    @Override
    public final void onSuccess(final Object resp) {
        AdConfigRsp rsp = (AdConfigRsp) resp;
        // The request time is backdated so the three-hour staleness check fires again 60,000 to
        // 299,999 ms from now; a random value of 0.25 gives a 120,000 ms delay.
        if (rsp != null && rsp.getCode() == 10004) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "加载远程配置10004");
            }
            double random = Math.random();
            long delayTimeInDebug = (new Double(240000 * random)).intValue() + 60000;
            long backdateMs = 10800000L - delayTimeInDebug;
            MmkvStore.putLong(System.currentTimeMillis() - backdateMs, "key_ad_request_time");
        } else if (rsp != null && rsp.isSuccess() && rsp.getAdConfigData() != null && rsp.getAdConfigData().getPlacements() != null && !rsp.getAdConfigData().getPlacements().isEmpty()) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "加载远程配置成功");
            }
            // The holder is installed before clearStaleCounters, so that call sees the new
            // configuration. The app version is saved so that loadCachedConfig and the staleness
            // checks accept this cache for the current version.
            manager.adConfig = new AdConfigHolder(rsp, false);
            MmkvStore.putObject("key_ad_request_data", rsp);
            MmkvStore.putLong(System.currentTimeMillis(), "key_ad_request_time");
            Context context = AppContextProvider.getInstance().getContext();
            AdLoadHelper.clearStaleCounters(context, manager.adConfig);
            String versionName = AppInfoUtil.getVersionName(context);
            MmkvStore.putString("key_config_loaded_app_version", versionName);

            AdEventUtil.reportUpdateConfig();
            OptLoaderHelper.resetAllAutoLoader();
            // Platforms from the config are registered only when the host has no custom platforms.
            if (!AdSdk.getInstance().hasCustomPlatforms()) {
                AdConfigManager.applyConfig(this.manager);
            }
        }
        if (onFinished != null) {
            onFinished.run();
        }
        this.manager.loading.set(false);
    }
}
