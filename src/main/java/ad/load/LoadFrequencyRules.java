/*
 * Caps how many loads an ad instance may start within a time window. canLoadByFrequency reads a
 * stored "time,count" record for the instance and resolves the window and limit from instance,
 * platform or global config. It refuses loading once the count has reached the limit inside the
 * window. After the availability check, the outcome goes to updateLoadFrequencyLimit, which stores
 * it per instance and reports only when it changes.
 */
package ad.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.RequestFrequencyInterval;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.text.SimpleDateFormat;
import java.util.Locale;

import adconfig.AdConfigManager;
import ad.report.AdEventUtil;
import ads.config.AdSdk;
import ads.storage.LocalStore;

public abstract class LoadFrequencyRules {

    private static final String KEY_AD_LOAD_PERIOD = "key_ad_load_count_time_info,";
    private static final String KEY_AD_LOAD_LAST_LIMIT  = "key_ad_load_last_limit,";

    /**
     * Reports 1 when loading becomes blocked and 2 when it is allowed again, comparing with the
     * flag stored under the instance id, which reads false when absent; with no placement rule it
     * returns without storing.
     */
    public static void updateLoadFrequencyLimit(Context context,OptAdInfoInner optAdInfoInner, boolean maxRequestRetryLimit) {
        if (optAdInfoInner == null) {
            return;
        }
        String key = KEY_AD_LOAD_LAST_LIMIT + optAdInfoInner.getInstanceId();
        SharedPreferences preferences = LocalStore.getPreferences(context);
        boolean last = preferences != null ? preferences.getBoolean(key, false) : false;

        if (last != maxRequestRetryLimit) {
            AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context,
                    optAdInfoInner.getPlacementId());
            if (rule == null) {
                return;
            }
            // 重复请求次数限制
            AdEventUtil.reportInstanceNoopTwo(rule.getRuleId(), rule.getAdExtraInfo().extraInfo,
                    optAdInfoInner.getPlacementId(), optAdInfoInner, LimitType
                            .REQUEST_FREQUENCY_LIMITED, maxRequestRetryLimit ? 1 : 2);
            LocalStore.putBoolean(context, KEY_AD_LOAD_LAST_LIMIT + optAdInfoInner.getInstanceId(), maxRequestRetryLimit);
        }
    }
    public static boolean canLoadByFrequency(Context context, OptAdInfoInner optAdInfoInner) {
        boolean canLoad = true;

        // An available SDK bypasses the rule without touching the stored flag.
        if (AdSdk.getInstance().isAvailable()) {
            return canLoad;
        }

        String key = KEY_AD_LOAD_PERIOD + optAdInfoInner.getInstanceId();
        String adLoadPeriod = LocalStore.getString(context, key);
        // A missing record, or one that does not split into exactly two comma fields, leaves
        // loading allowed; a field that is not a number throws NumberFormatException out of this
        // method.
        if (!TextUtils.isEmpty(adLoadPeriod)) {
            String[] fields = adLoadPeriod.split(",");
            if (fields.length == 2) {
                long lastLoadTime = Long.parseLong(fields[0]);
                int currentLoadCount = Integer.parseInt(fields[1]);
                if (AdLog.isShowDLog()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
                    sdf.format(lastLoadTime);
                }

                // 优先取 实例级别配置
                RequestFrequencyInterval mFrequency = optAdInfoInner.getRequestFrequencyInterval();
                // 没有实例级别配置取 adn 平台配置，再取全局配置
                if (mFrequency == null) {
                    AdnData adnData = null;
                    if (AdConfigManager.getInstance().adConfig != null) {
                        adnData = AdConfigManager.getInstance().adConfig.adnDataMap.get(optAdInfoInner.getPlatformId());
                    }
                    if (adnData != null) {
                        mFrequency = adnData.getRequestFrequencyInterval();
                    }
                    if (mFrequency == null) {
                        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
                        if (globalConfig != null) {
                            mFrequency = globalConfig.getRequestFrequencyInterval();
                        }
                    }
                }

                // With no config found both values stay 0, and a limit of 0 never blocks.
                long frequency = 0;
                int requestTimes = 0;
                if (mFrequency != null) {
                    // 拿出来的时间是秒，要变成毫秒
                    frequency = mFrequency.getInterval() * 1000;
                    requestTimes = mFrequency.getLimit();
                    AdLog.isShowDLog();
                }
                long now = System.currentTimeMillis();
                AdLog.isShowDLog();
                long intervalTime = now - lastLoadTime;

                // All three conditions must hold. With interval 60 and limit 3, a last load 30 s
                // ago with count 3 blocks, while the same record 61 s later, or with count 2,
                // allows loading.
                if (requestTimes > 0 && (intervalTime < frequency) && currentLoadCount >= requestTimes) {
                    canLoad = false;
                }
            }
        }
        // The stored flag is the inverse of canLoad, so an allowed load clears an earlier block.
        updateLoadFrequencyLimit(context,optAdInfoInner,!canLoad);
        return canLoad;

    }

}
