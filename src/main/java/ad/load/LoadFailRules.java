/*
 * Throttles an ad instance after repeated load failures. isLoadFailLimited reads the instance's
 * stored failure count and picks a wait in seconds from the count-to-interval table that
 * getRetryIntervals resolves. It blocks the instance until that wait has passed since the stored
 * last-failure time. Each outcome after the availability check goes to updateLoadFailLimit, which
 * stores it per instance and reports only when it changes.
 */
package ad.load;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

import adconfig.AdConfigManager;
import ad.report.AdEventUtil;
import ads.config.AdSdk;
import ads.storage.LocalStore;

public abstract class LoadFailRules {
    /**
     * Built-in default table, created and filled on first need by getRetryIntervals and shared by
     * every caller that falls back to it.
     */
    public static TreeMap defaultRetryIntervals;
    private static final String KEY_LOAD_FAIL_COUNT = "key_ad_load_fail_count,";
    private static final String KEY_LOAD_FAIL_TIME  = "key_ad_load_fail_time,";
    private static final String KEY_AD_LOAD_FAIL_LAST_LIMIT  = "key_ad_load_fail_last_limit,";

    /**
     * Uses the same report-on-change pattern as the consumption rule, but keyed by instance id
     * alone: 1 when the limit begins, 2 when it ends, and no report and no store when no placement
     * rule is found.
     */
    public static void updateLoadFailLimit(Context context, OptAdInfoInner optAdInfoInner, boolean maxConsecutiveFailure) {
        if (optAdInfoInner == null) {
            return;
        }
        String key = KEY_AD_LOAD_FAIL_LAST_LIMIT + optAdInfoInner.getInstanceId();
        SharedPreferences preferences = LocalStore.getPreferences(context);
        boolean last = preferences != null ? preferences.getBoolean(key, false) : false;

        if (last != maxConsecutiveFailure) {
            AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context,
                    optAdInfoInner.getPlacementId());
            if (rule == null) {
                return;
            }
            // 重复请求次数限制
            AdEventUtil.reportInstanceNoopTwo(rule.getRuleId(), rule.getAdExtraInfo().extraInfo,
                    optAdInfoInner.getPlacementId(), optAdInfoInner, LimitType
                            .REQUEST_RETRY_LIMITED, maxConsecutiveFailure ? 1 : 2);
            LocalStore.putBoolean(context, KEY_AD_LOAD_FAIL_LAST_LIMIT + optAdInfoInner.getInstanceId(), maxConsecutiveFailure);
        }
    }
    public static boolean isLoadFailLimited(Context context, OptAdInfoInner optAdInfoInner) {
        if (AdSdk.getInstance().isAvailable()) {
            return false;
        }
        long instanceId = optAdInfoInner.getInstanceId();

        // No recorded failures means no wait.
        int times = LocalStore.getInt(context, KEY_LOAD_FAIL_COUNT + instanceId);
        AdLog.isShowDLog();
        if (times == 0) {
            updateLoadFailLimit(context, optAdInfoInner, false);
            return false;
        }

        //刷新频率
        int refreshThreshold = 0;
        // 1、优先取实例配置
        // 2、取 adn 平台配置
        // 3、取全局配置
        // 4、取客户端默认配置
        try {
            // Any exception in this lookup, such as a key that is not a number, leaves the
            // threshold at 0, which means no limit.
            TreeMap<String, Integer> requestRetryInterval = getRetryIntervals(optAdInfoInner);
            // The map orders its string keys as text, so "10" sorts before "2"; the TreeSet of
            // Integer gives the numeric order this search needs.
            TreeSet<Integer> keys = new TreeSet<>();
            for (Map.Entry<String, Integer> entry : requestRetryInterval.entrySet()) {
                keys.add(Integer.parseInt(entry.getKey()));
            }
            Integer[] sortedKeys = keys.toArray(new Integer[0]);
            int maxKey = sortedKeys[sortedKeys.length - 1];
            // Uses the interval of the largest key that does not exceed the failure count: with
            // {"2":10, "5":60}, 3 failures give 10 seconds, 7 give 60, and 1 leaves 0.
            if (times >= maxKey) {
                refreshThreshold = requestRetryInterval.get(String.valueOf(maxKey));
            } else {
                for (Integer key : keys) {
                    if (times >= key) {
                        refreshThreshold = requestRetryInterval.get(String.valueOf(key));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AdLog.isShowDLog();

        // A zero threshold, which every built-in default gives, never blocks.
        if ( refreshThreshold <= 0) {
            updateLoadFailLimit(context, optAdInfoInner, false);
            return false;
        }

        // Converts seconds to milliseconds; casting to long before the multiply keeps large values
        // from overflowing int.
        long intervalTime = (long) refreshThreshold * 1000;

        String key = KEY_LOAD_FAIL_TIME + String.valueOf(instanceId);

        // With no stored failure time this stays 0, so the elapsed time is the whole clock value
        // and the wait has passed.
        long lastFailedAtTime = 0;
        SharedPreferences preferences = LocalStore.getPreferences(context);
        if (preferences != null) {
            lastFailedAtTime = preferences.getLong(key, 0L);
        }

        if (AdLog.isShowDLog()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
            sdf.format(lastFailedAtTime);
            sdf.format(lastFailedAtTime + intervalTime);
        }
        long currentTime = System.currentTimeMillis();
        long curIntervalTime = currentTime - lastFailedAtTime;
        AdLog.isShowDLog();

        // The block holds while the elapsed time is at most the interval, inclusive, so a
        // 10-second interval blocks until more than 10000 ms have passed.
        if (curIntervalTime <= intervalTime) {
            AdLog.isShowDLog();
            updateLoadFailLimit(context ,optAdInfoInner,true);
            return true;
        }
        AdLog.isShowDLog();
        updateLoadFailLimit(context, optAdInfoInner, false);
        return false;
    }

    /**
     * Takes the first non-empty table from the instance, then its platform config, then the global
     * config, and last the built-in defaults, which map counts 2, 5, 8 and 10 to 0 seconds.
     */
    public static TreeMap<String, Integer> getRetryIntervals(OptAdInfoInner optAdInfoInner) {

        if (optAdInfoInner.getRequestRetryInterval() != null && !optAdInfoInner.getRequestRetryInterval().isEmpty()) {
            return toSortedIntervals(optAdInfoInner.getRequestRetryInterval());
        }
        AdConfigManager configManager = AdConfigManager.getInstance();
        int platformId = optAdInfoInner.getPlatformId();
        AdnData adnData = null;
        if (configManager.adConfig != null) {
            adnData = configManager.adConfig.adnDataMap.get(platformId);
        }
        if (adnData != null && adnData.getRequestRetryInterval() != null && !adnData.getRequestRetryInterval().isEmpty()) {
            return toSortedIntervals(adnData.getRequestRetryInterval());
        }

        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
        if (globalConfig != null && globalConfig.getRequestRetryInterval() != null && !globalConfig.getRequestRetryInterval().isEmpty()) {
            return toSortedIntervals(globalConfig.getRequestRetryInterval());
        }

        // The table is refilled when empty as well as when null, so the shared default is never
        // returned empty.
        if (defaultRetryIntervals == null || defaultRetryIntervals.isEmpty()) {
            if (defaultRetryIntervals == null) {
                defaultRetryIntervals = new TreeMap<>();
            }
            defaultRetryIntervals.put("2", 0);
            defaultRetryIntervals.put("5", 0);
            defaultRetryIntervals.put("8", 0);
            defaultRetryIntervals.put("10", 0);
        }
        return defaultRetryIntervals;
    }

    /**
     * Copies the entries into a new TreeMap, so callers get string-key order. Null input gives an
     * empty map, a null value throws NullPointerException, and a key that is not an integer can
     * make the sort throw NumberFormatException.
     */
    public static TreeMap<String, Integer> toSortedIntervals(Map<String, Integer> intervals) {
        TreeMap<String, Integer> res = new TreeMap<>();
        if (intervals != null) {
            ArrayList<String> keys = new ArrayList<>(intervals.keySet());
            Collections.sort(keys, (o1, o2) -> Integer.parseInt(o1) - Integer.parseInt(o2));
            for (String key : keys) {
                Integer value = intervals.get(key);
                Objects.requireNonNull(value);
                res.put(key, value);
            }
        }
        return res;
    }

}
