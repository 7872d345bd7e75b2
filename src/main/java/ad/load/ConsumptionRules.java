/*
 * Decides whether an ad instance is held back because too few of today's successful loads were
 * shown. isShowRateExceeded reads a date stamp and per-instance success and show counters from
 * LocalStore, takes thresholds from findConsumptionConfig, and compares the show ratio with the
 * configured rate. Each outcome after the null check goes to updateConsumptionLimit, which stores
 * it per platform, type and instance and reports only when it flips.
 */
package ad.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ConsumptionConfig;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import adconfig.AdConfigManager;
import ad.report.AdEventUtil;
import ads.config.AdSdk;
import ads.storage.LocalStore;

public abstract class ConsumptionRules {
    private static final String KEY_CONSUMPTION_LAST_LIMIT        = "key_adn_last_limit,";
    private static final String KEY_CONSUMPTION_SHOW_RATE         = "key_adn_date_show_rate,";
    private static final String KEY_CONSUMPTION_LOAD_SUCCESS_COUNT = "key_adn_load_success_count,";
    private static final String KEY_CONSUMPTION_SHOW_COUNT        = "key_adn_show_count,";

    /**
     * Takes the first non-null match from four places in turn: the platform's entry for the type,
     * given as a string key; the platform's "global" entry; the global config's entry for the
     * type; then its "global" entry. Returns null if none exists.
     */
    public static ConsumptionConfig findConsumptionConfig(int platformId, int type) {
        ConsumptionConfig consumptionConfig = null;
        String key = String.valueOf(type);
        AdnData adnData = null;
        if (AdConfigManager.getInstance().adConfig != null) {
            adnData = AdConfigManager.getInstance().adConfig.adnDataMap.get(platformId);
        }
        if (adnData != null && adnData.getConsumptionConfig() != null) {
            if (adnData.getConsumptionConfig().containsKey(key)) {
                consumptionConfig = adnData.getConsumptionConfig().get(key);
            }
            if (consumptionConfig == null && adnData.getConsumptionConfig().containsKey("global")) {
                consumptionConfig = adnData.getConsumptionConfig().get("global");
            }
        }

        if (consumptionConfig == null) {
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            if (globalConfig != null && globalConfig.getConsumptionConfig() != null) {
                if (globalConfig.getConsumptionConfig().containsKey(key)) {
                    consumptionConfig = globalConfig.getConsumptionConfig().get(key);
                }
                if (consumptionConfig == null && globalConfig.getConsumptionConfig().containsKey
                        ("global")) {
                    consumptionConfig = globalConfig.getConsumptionConfig().get("global");
                }
            }
        }
        return consumptionConfig;
    }

    /**
     * Compares the flag with the one stored under the platform, type and instance key, which reads
     * false when absent, and acts only on a change: it reports 1 when the limit starts and 2 when
     * it ends. Without a placement rule it returns before storing, so the next call sees the same
     * change again.
     */
    public static void updateConsumptionLimit(Context context, OptAdInfoInner optAdInfoInner, boolean maxEcpmAdLimit) {
        if (optAdInfoInner == null) {
            return;
        }
        String lastLimitPrefix = KEY_CONSUMPTION_LAST_LIMIT;
        String key = lastLimitPrefix + optAdInfoInner.getPlatformId() + "," + optAdInfoInner.getAdType() + "," +
                optAdInfoInner.getInstanceId();
        SharedPreferences preferences = LocalStore.getPreferences(context);
        boolean last = preferences != null ? preferences.getBoolean(key, false) : false;

        if (last != maxEcpmAdLimit) {
            AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context,
                    optAdInfoInner.getPlacementId());
            if (rule == null) {
                return;
            }
            // 上报数据
            AdEventUtil.reportInstanceNoopTwo(rule.getRuleId(), rule.getAdExtraInfo().extraInfo,
                    optAdInfoInner.getPlacementId(), optAdInfoInner, LimitType
                            .CONSUMPTION_RATE_LIMITED, maxEcpmAdLimit ? 1 : 2);
            LocalStore.putBoolean(context, KEY_CONSUMPTION_LAST_LIMIT + optAdInfoInner.getPlatformId() + "," +
                    optAdInfoInner.getAdType() + "," + optAdInfoInner.getInstanceId(), maxEcpmAdLimit);
        }
    }

    public static boolean isShowRateExceeded(Context context, OptAdInfoInner optAdInfoInner) {
        // An available SDK bypasses the rule without touching the stored flag.
        if (AdSdk.getInstance().isAvailable()) {
            return false;
        }

        if (optAdInfoInner == null) {
            return false;
        }

        int platformId = optAdInfoInner.getPlatformId();
        int adType = optAdInfoInner.getAdType();
        long instanceId = optAdInfoInner.getInstanceId();

        // Today's date in the device time zone; the counters only apply when the stamp stored
        // under the show-rate key equals this string, so a missing stamp or a new day means no
        // limit.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String showRateDate = format.format(Calendar.getInstance().getTime());

        String key = buildShowRateKey(platformId, adType, instanceId);
        String lastShowRateDate = LocalStore.getString(context, key);
        if (TextUtils.isEmpty(lastShowRateDate)) {
            updateConsumptionLimit(context, optAdInfoInner, false);
            return false;
        }

        if (!TextUtils.equals(showRateDate, lastShowRateDate)) {
            updateConsumptionLimit(context, optAdInfoInner, false);
            return false;
        }
        int loadSuccessCount = LocalStore.getInt(context, loadSuccessCountKey(platformId, adType, instanceId));
        int showCount = LocalStore.getInt(context, showCountKey(platformId, adType, instanceId));
        // With no successful loads there is no ratio to measure, and the division below would
        // fail.
        if (loadSuccessCount == 0) {
            updateConsumptionLimit(context, optAdInfoInner, false);
            return false;
        }
        ConsumptionConfig consumptionConfig = findConsumptionConfig(platformId, adType);
        // A success count below the configured threshold, or below 3 when no config is found, is
        // too small to judge.
        int threshold = consumptionConfig != null ? consumptionConfig.getSuccessThreshold() : 3;
        if (loadSuccessCount < threshold) {
            updateConsumptionLimit(context, optAdInfoInner, false);
            return false;
        }

        consumptionConfig = findConsumptionConfig(platformId, adType);
        // A missing config or a rate of zero or less turns the check off.
        double showRate = consumptionConfig != null ? consumptionConfig.getSceneImprRate() : 0;
        if (showRate <= 0) {
            updateConsumptionLimit(context, optAdInfoInner, false);
            return false;
        }

        try {
            BigDecimal show = new BigDecimal(showCount);
            BigDecimal load = new BigDecimal(loadSuccessCount);
            // The ratio is rounded half-up to three decimals: 1 show over 4 loads gives 0.25, and
            // against a configured rate of 0.3 the difference is -0.05, so the instance is
            // limited.
            double curShowRate = show.divide(load, 3, BigDecimal.ROUND_HALF_UP).doubleValue();

            double diff = curShowRate - showRate;

            boolean showRateExceeded = false;

            // A ratio at or below the configured rate blocks the instance; only a ratio above it
            // lets loading go on.
            if (diff <= 0) {
                showRateExceeded = true;
            }
            updateConsumptionLimit(context, optAdInfoInner, showRateExceeded);
            return showRateExceeded;
        } catch (Exception e) {
            // Any arithmetic failure counts as not limited.
            updateConsumptionLimit(context, optAdInfoInner, false);
            return false;
        }
    }

    /**
     * Key for the date stamp; platform 3, type 1 and instance 42 give
     * "key_adn_date_show_rate,3,1,42".
     */
    public static String buildShowRateKey(int platformId, int adType, long instanceId) {
        return KEY_CONSUMPTION_SHOW_RATE + platformId + ',' + adType + ',' + instanceId;
    }

    /**
     * Key for the per-instance successful-load counter, laid out like the show-rate key.
     */
    public static String loadSuccessCountKey(int platformId, int adType, long instanceId) {
        return KEY_CONSUMPTION_LOAD_SUCCESS_COUNT + platformId + ',' + adType + ',' + instanceId;
    }

    /**
     * Key for the per-instance show counter, with the same layout.
     */
    public static String showCountKey(int platformId, int adType, long instanceId) {
        return KEY_CONSUMPTION_SHOW_COUNT + platformId + ',' + adType + ',' + instanceId;
    }
}
