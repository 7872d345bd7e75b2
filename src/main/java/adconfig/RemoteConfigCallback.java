/*
 * Handles the response to the remote config request started by requestConfig. A usable response
 * replaces the manager's configuration and persists it with its time and app version, then
 * refreshes dependent loaders and platforms. Code 10004 instead backdates the stored request time.
 * Either way it then settles every pending callback and clears the loading flag last.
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

public final class RemoteConfigCallback implements HttpCallback {
    public final AdConfigManager manager;
    public final boolean debugEnabled;

    public RemoteConfigCallback(final AdConfigManager manager) {
        this.manager = manager;
        // Always true, so both outcomes drain the pending queue.
        debugEnabled = true;
    }

    @Override
    public final void onFailure(final HttpError error) {
        if (DebugFlags.enabled) {
            AdLog.d("framework", "加载远程配置失败：" + error.toString());
        }
        if (debugEnabled) {
            ConfigCallback callback;
            while ((callback = this.manager.pendingCallbacks.poll()) != null) {
                callback.onFailure();
            }
        }
        // Cleared only after the queue is drained, so requestConfig cannot start another load
        // while these waiters are being settled.
        this.manager.loading.set(false);
    }

    @Override
    public final void onSuccess(final Object resp) {
        AdConfigRsp rsp = (AdConfigRsp) resp;
        // Code 10004 keeps the current config but makes it look stale again in 1 to 5 minutes. The
        // stored time is set so that now minus it equals 10,800,000 minus a delay of 60,000 to
        // 299,999 ms. With a random value of 0.5 the delay is 180,000 ms, so the three-hour test
        // trips three minutes later.
        if (rsp != null && rsp.getCode() == 10004) {
            if (DebugFlags.enabled) {
                AdLog.d("framework", "加载远程配置10004");
            }
            double random = Math.random();
            long delayTimeInDebug = (new Double(240000 * random)).intValue() + 60000;
            long backdateMs = 10800000L - delayTimeInDebug;
            MmkvStore.putLong(System.currentTimeMillis() - backdateMs, "key_ad_request_time");
        } else if (rsp != null && rsp.isSuccess() && rsp.getAdConfigData() != null && rsp.getAdConfigData().getPlacements() != null && !rsp.getAdConfigData().getPlacements().isEmpty()) {
            // Only a success with non-empty placements is accepted. Any other response keeps the
            // previous adConfig and the stored data.
            if (DebugFlags.enabled) {
                AdLog.d("framework", "加载远程配置成功");
            }
            manager.adConfig = new AdConfigHolder(rsp, false);
            MmkvStore.putObject("key_ad_request_data", rsp);
            MmkvStore.putLong(System.currentTimeMillis(), "key_ad_request_time");
            Context context = AppContextProvider.getInstance().getContext();
            AdLoadHelper.clearStaleCounters(context, manager.adConfig);
            String versionName = AppInfoUtil.getVersionName(context);
            MmkvStore.putString("key_config_loaded_app_version", versionName);

            AdEventUtil.reportUpdateConfig();
            OptLoaderHelper.resetAllAutoLoader();
            if (!AdSdk.getInstance().hasCustomPlatforms()) {
                AdConfigManager.applyConfig(this.manager);
            }
        }
        if (debugEnabled) {
            ConfigCallback callback;
            while ((callback = this.manager.pendingCallbacks.poll()) != null) {
                // Success depends only on some config being present, so a failed refresh still
                // reports success to waiters when an older config exists.
                if (manager.adConfig != null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }
        this.manager.loading.set(false);
    }
}
